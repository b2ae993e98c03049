/*
 * Click handler for one language entry: it applies the chosen locale to the app context. Only when
 * that succeeds does it save the locale as current, broadcast a language-change action and log the
 * switch with the locale. The hosting screen is finished either way.
 */
package app.slide.callbacks

import android.app.Activity
import android.view.View
import app.ads.prefs.MainConfig
import app.broadcast.IntentBroadcaster
import app.support.device.LocaleUtils
import analytics.EventTracker
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.slide.LanguageActivity

class LanguageSwitchListener(
    private val owner: LanguageActivity.LanguageAdapter,
    private val locale: String
) : View.OnClickListener {

    /**
     * The adapter's context is cast to Activity before finishing, so the adapter must hold an
     * Activity context or the cast throws.
     */
    override fun onClick(clickView: View?) {
        val context = CalbeVex.getAppContext()
        if (LocaleUtils.applyLanguage(context, locale)) {
            MainConfig.getInstance().setCurrentLanguage(locale)
            IntentBroadcaster.sendAction("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED")
            EventTracker.getInstance().logEventWithParam("languge_switch", "country", locale)
        }
        (owner.context as Activity).finish()
    }
}
