/*
 * Records in MainConfig that the buy-topic subscription succeeded. A false result writes nothing,
 * so this callback never resets an earlier true. One shared INSTANCE is used.
 */
package app.purchase.callbacks

import app.account.ui.MainConfig

public class FcmBuyTopicCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            MainConfig.getInstance().putBoolean("fcm_topic_buy", true)
        }
    }

    companion object {
        @JvmField
        val INSTANCE: FcmBuyTopicCallback = FcmBuyTopicCallback()
    }
}
