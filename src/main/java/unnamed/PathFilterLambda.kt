/*
 * Tests a URL string for substrings, with switchId choosing the set to check: connection
 * endpoints, three ss/admin markers, or a host plus version and meta paths. invoke returns the
 * same Boolean, typed as Any.
 */
package unnamed

class PathFilterLambda(private val switchId: Int, private val argument: Any) : (() -> Any) {
    override fun invoke(): Any = matches()

    fun matches(): Boolean {
        // argument must be a String; the matching is a case-sensitive substring search.
        val url = this.argument as String
        return when (switchId) {
            0 ->
                url.contains("connection/heartbeat")
                        || url.contains("connection/stop")
                        || url.contains("connection/start")
                        || url.contains("connection/auth2")
            1 ->
                url.contains("ss_use") || url.contains("ss_delay") || url.contains("admin_failed")
            2 ->
                url.contains("api.vpn-host.example") || url.contains("/version") || url.contains("/meta")
            else -> throw NullPointerException()
        }
    }
}
