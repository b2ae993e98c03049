/*
 * Extends the base activity delegate with three behaviors: it picks and applies the UI language
 * before the base onCreate runs, supplies a status bar color, and reacts to two broadcast actions
 * while the activity is resumed. onResume registers onReceive for the re-login and account tip
 * actions, and onPause unregisters it, so events are handled only between those calls. A re-login
 * event opens one tip dialog, guarded by hasTip. An account event opens the full-screen expired
 * tip with the event's integer extra.
 */
package calbevex.free.unblock.proxy.vpn.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.gallarel.framework.ui.activity.ActivityDelegateImpl
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import java.util.concurrent.atomic.AtomicBoolean
import app.util.FeedbackLog
import app.broadcast.IntentBroadcaster
import app.common.ColorUtils
import app.dialog.TipDialog
import app.support.device.LocaleUtils
import app.ads.prefs.MainConfig
import calbevex.free.unblock.proxy.vpn.account.NewAccountActivity
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseFullScreenTipActivity
import wifisecurity.ufovpn.android.R

/**
 * Activity delegate that applies the app language, shows the re-login tip
 * and listens for account tip events while the activity is resumed.
 */
class ProActivityDelegate(private val activity: Activity) : ActivityDelegateImpl(activity) {
    
    /** Whether the re-login tip dialog is currently showing */
    private var hasTip: AtomicBoolean = AtomicBoolean(false)
    
    /**
     * Shows a dialog whose confirm button starts sign-in. It is skipped on the welcome screen and
     * while a tip is already showing, so repeated events give at most one dialog at a time.
     */
    private fun toast2ForceLogin() {
        if (activity is WelcomeActivity) {
            return
        }
        
        if (hasTip.get()) {
            return
        }
        
        val title = activity.getString(R.string.alert)
        val detail = activity.getString(R.string.login_again_tip)
        val confirm = activity.getString(R.string.i_know)
        
        val tipDialog = TipDialog(activity, R.style.MyDialog)
        tipDialog.title = title
        tipDialog.titleColorRes = R.color.account_text
        tipDialog.titleIconRes = 0
        // Message
        tipDialog.detail = detail
        tipDialog.detailGravity = 1
        // Buttons
        tipDialog.showConfirm = true
        tipDialog.showCancel = false
        tipDialog.confirmText = confirm
        tipDialog.confirmColorRes = R.color.account_text
        tipDialog.cancelText = null
        tipDialog.cancelColorRes = R.color.account_text
        tipDialog.showClose = false
        tipDialog.listener = object : TipDialog.Listener {
            override fun onButtonClick(dialog: Dialog?, isConfirm: Boolean) {
                // On the main activity, each button click first calls the activity's onResume
                // through a new Instrumentation, and any exception is ignored.
                if (activity is MainActivity) {
                    try {
                        android.app.Instrumentation().callActivityOnResume(activity)
                    } catch (ignore: Exception) {
                    }
                }
                
                if (isConfirm) {
                    try {
                        NewAccountActivity.startSignIn(activity)
                    } catch (ignore: Exception) {
                    }
                }
            }
            
            override fun onDismiss() {
                // Clears the flag that was set after show(), so the next re-login event can open a
                // new dialog.
                hasTip.compareAndSet(true, false)
            }
            
            override fun onLinkClick(link: String?) {
            }
        }
        // Touches outside the dialog do not close it, so it stays open until the user acts on it.
        tipDialog.setCanceledOnTouchOutside(false)
        tipDialog.show()
        // The flag is set only after show() returns, and the check above reads it.
        hasTip.set(true)
    }
    
    override fun getStatusBarColor(): Int {
        // Uses the framework activity's own color when the activity is of that type, otherwise
        // colorPrimaryDark.
        return (activity as? DarkmagicAppCompatActivity)?.getStatusBarColor() ?: ColorUtils.getColor(activity, R.color.colorPrimaryDark)
    }
    
    override fun onCreate() {
        val context = activity
        val mainConfig = MainConfig.getInstance()
        val storedLanguage = mainConfig.currentLanguage
        
        if (FeedbackLog.isDebug()) {
            FeedbackLog.buildTag("LanguageUtils")
        }
        
        // A stored language is applied as it is. Otherwise one is derived from the system locale
        // and saved, so the search runs only until a language has been stored.
        if (storedLanguage != null) {
            LocaleUtils.applyLanguage(context, storedLanguage)
        } else {
            val resources = CalbeVex.getAppContext().resources
            val languageNames = resources.getStringArray(R.array.language_names)
            val languageValues = resources.getStringArray(R.array.language_code)
            // The first code in the array is the fallback when neither match succeeds or when the
            // two arrays differ in length.
            var targetLanguageValue = languageValues[0]     // default
            var found = false
            val length = languageValues.size
            if (length == languageNames.size) {
                val systemLocale = resources.configuration.locale
                val language = systemLocale.language
                val country = systemLocale.country
                
                // For example, language "pt" with country "BR" gives "pt_BR", and an empty country
                // gives just "pt".
                val fullLanguage = if (!TextUtils.isEmpty(country)) "${language}_$country" else language
                
                // full match
                for (i in 0 until length) {
                    if (languageValues[i] == fullLanguage) {
                        found = true
                        targetLanguageValue = languageValues[i]
                        break
                    }
                }
                
                // prefix match
                if (!found) {
                    // Fallback: if "pt_BR" is not listed, language "pt" picks the first code that
                    // starts with "pt", such as "pt_PT" if it comes first.
                    for (i in 0 until length) {
                        if (languageValues[i].startsWith(language)) {
                            found = true
                            targetLanguageValue = languageValues[i]
                            break
                        }
                    }
                }
            } else {
                FeedbackLog.logError("LanguageUtils", "Language array error")
            }
            
            LocaleUtils.applyLanguage(context, targetLanguageValue)
            // Saves the chosen code, so later creations take the stored-language branch.
            mainConfig.setCurrentLanguage(targetLanguageValue)
        }
        
        // The base onCreate runs only after the locale has been applied.
        super.onCreate()
    }
    
    override fun onPause() {
        super.onPause()
        
        IntentBroadcaster.unregister("com.darkmagic.android.framework.message.event.ACTION_tip_relogin", ::onReceive)
        IntentBroadcaster.unregister("com.darkmagic.android.framework.message.event.ACTION_tip_account", ::onReceive)
    }
    
    /**
     * Dispatches by action and ignores any other action. A missing "keyTip" extra yields 0.
     */
    fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "com.darkmagic.android.framework.message.event.ACTION_tip_relogin") {
            toast2ForceLogin()
        } else if (intent.action == "com.darkmagic.android.framework.message.event.ACTION_tip_account") {
            val tip = intent.getIntExtra("keyTip", 0)
            PurchaseFullScreenTipActivity.showExpiredTip(activity, tip)
        }
    }
    
    override fun onResume() {
        super.onResume()
        
        // Registration happens after the base onResume, and these two actions match the ones
        // unregistered in onPause.
        IntentBroadcaster.register("com.darkmagic.android.framework.message.event.ACTION_tip_relogin", ::onReceive)
        IntentBroadcaster.register("com.darkmagic.android.framework.message.event.ACTION_tip_account", ::onReceive)
    }
}
