/*
 * One lazily created PreferenceStore over the "main_config" file, reached through instance.
 */
package app.config2

import app.prefs.PreferenceStore

/**
 * The user's push (FCM) topic flags: fcm_topic_buy, fcm_topic_charge and the subscribed
 * fcm_topic_user_state. Kept in "main_config", where the purchase screens set fcm_topic_buy.
 */
class UserPrefs private constructor() : PreferenceStore("main_config") {
    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still create one instance.
         */
        @JvmStatic
        val instance: UserPrefs by lazy { UserPrefs() }
    }
}
