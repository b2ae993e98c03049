/*
 * Creates and returns a new MainConfig each time this function object is invoked.
 */
package app.ads.prefs

object SessionPrefsFactory : () -> MainConfig {
    override fun invoke(): MainConfig = MainConfig()
}
