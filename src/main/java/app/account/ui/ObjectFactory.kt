/*
 * A function object that builds a new MainConfig on each call.
 */
package app.account.ui

object ObjectFactory : ()->MainConfig {

    override fun invoke() = MainConfig()
}
