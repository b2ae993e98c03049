/*
 * Delegates init to its session, which writes that session's config file.
 */
package app.vpn.connect

/** The service's profile files: init writes the config of the primary session. */
class ProfileStore2(private val session: ProfileSession) {
    fun init() {
        session.init()
    }
}
