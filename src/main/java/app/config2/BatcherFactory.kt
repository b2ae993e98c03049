/*
 * Produces a new VideoConfig each time it is invoked, typed as Any.
 */
package app.config2

object BatcherFactory : () -> Any {
    override fun invoke(): Any {
        return VideoConfig()
    }
}
