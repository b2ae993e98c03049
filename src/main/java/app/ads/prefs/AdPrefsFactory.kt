/*
 * Returns a new FeedbackConfig each time this function object is invoked.
 */
package app.ads.prefs

object AdPrefsFactory : () -> FeedbackConfig {
    override fun invoke(): FeedbackConfig = FeedbackConfig()
}
