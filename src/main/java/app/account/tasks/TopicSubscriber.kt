/*
 * Forwards a user status result to the wrapped callback on the main thread, then aligns the
 * device's Firebase Messaging user-state topic with the Pro flag. Pro users map to "PremiumUser"
 * and others to "FreeUser". When that differs from the topic stored under "fcm_topic_user_state",
 * FcmTopicSubscriber subscribes to the new one.
 */
package app.account.tasks

import app.account.ui.MainConfig
import app.config2.UserPrefs
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import unnamed.FcmTopicToggle
import unnamed.TaskResultListener
import unnamed.TopicSubscriptionHandler

class TopicSubscriber(private val callback:((ResultData<UserStatusInfo>?,Boolean)->Unit)?):(ResultData<UserStatusInfo>?,Boolean)->Unit {
    override fun invoke(status: ResultData<UserStatusInfo>?, notify: Boolean) {
        GlobalScope.launch(Dispatchers.Main) { callback?.invoke(status, notify) }
        var status = if (MainConfig.getInstance().isPro) {
            // Pro users with the "fcm_topic_buy" flag also leave "NoBuyUser", with
            // FcmTopicToggle.buyTopicOff handling completion.
            if (UserPrefs.instance.getBoolean("fcm_topic_buy")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("NoBuyUser").addOnCompleteListener(TaskResultListener<Void>(1,FcmTopicToggle.buyTopicOff))
            }
            "PremiumUser"
        } else {
            "FreeUser"
        }
        val topic2 = UserPrefs.instance.prefs.getString("fcm_topic_user_state", "") ?: ""
        // Example: a stored "FreeUser" and a Pro user lead to leaving FreeUser, then joining
        // PremiumUser; equal values do nothing.
        if (status != topic2) {
            val task = FcmTopicSubscriber(status)
            // leave the previous topic first, then subscribe to the new one
            if (!topic2.isNullOrEmpty()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic2).addOnCompleteListener(TaskResultListener<Void>(1,TopicSubscriptionHandler(1,task)))
            } else {
                // An empty stored value means there is no earlier topic, so subscribing starts at
                // once.
                task.subscribeTopic()
            }
        }
    }
}
