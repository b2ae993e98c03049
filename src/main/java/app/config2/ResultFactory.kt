/*
 * Produces a new ProfileConfig each time it is invoked, typed as Any.
 */
package app.config2

object ResultFactory : () -> Any {
    override fun invoke(): Any {
        return ProfileConfig()
    }
}
