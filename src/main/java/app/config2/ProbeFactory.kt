/*
 * Produces a new MainConfig each time it is invoked, typed as Any.
 */
package app.config2

object ProbeFactory : () -> Any {
    override fun invoke(): Any {
        return MainConfig()
    }
}
