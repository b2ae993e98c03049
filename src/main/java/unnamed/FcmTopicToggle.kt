/*
 * Each shared instance, chosen by the integer given at construction, writes one flag to the shared
 * preferences when invoked with true and writes nothing on false. The argument must be a Boolean
 * or the cast throws, and a selector other than 0, 1 or 2 throws NullPointerException.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import app.config2.UserPrefs as MainConfig

/** Stores the FCM topic flags once the matching subscription call reports success. */
class FcmTopicToggle(@JvmField val switching_field: Int) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (switching_field) {
            // Selectors 0 and 1 write opposite values to the same key, so the last successful call
            // decides the stored flag.
            0 -> if (o as Boolean) {
                MainConfig.instance.prefs.edit().putBoolean("fcm_topic_charge", false).apply()
            }
            1 -> if (o as Boolean) {
                MainConfig.instance.prefs.edit().putBoolean("fcm_topic_charge", true).apply()
            }
            2 -> if (o as Boolean) {
                MainConfig.instance.prefs.edit().putBoolean("fcm_topic_buy", false).apply()
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val chargeTopicOff = FcmTopicToggle(0)

        @JvmField
        val chargeTopicOn = FcmTopicToggle(1)

        @JvmField
        val buyTopicOff = FcmTopicToggle(2)
    }
}
