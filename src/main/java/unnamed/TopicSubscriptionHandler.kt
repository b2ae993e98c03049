/*
 * Reacts to a Boolean success flag in four ways. Cases 0 and 1 keep the stored
 * fcm_topic_user_state preference in step with an FcmTopicSubscriber. Cases 2 and 3 refresh the
 * choose screen through ChooseActivity.markLoadedAndRefresh.
 */
package unnamed

import app.config2.UserPrefs as PushConfig
import app.account.tasks.FcmTopicSubscriber
import app.choose.listener.ResetSpeedState
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity

class TopicSubscriptionHandler(private val switchId: Int, private val target: Any) :
    ((Boolean) -> Unit) {
    override fun invoke(success: Boolean) {
        when (switchId) {
            0 -> {
                if (success) {
                    PushConfig.instance
                        .putString("fcm_topic_user_state", (target as FcmTopicSubscriber).topic)
                }
            }

            // On success the stored topic is cleared to an empty string before subscribeTopic runs
            // again; on failure nothing changes.
            1 -> {
                if (success) {
                    PushConfig.instance.putString("fcm_topic_user_state", "")
                    (target as FcmTopicSubscriber).subscribeTopic()
                }
            }

            2 -> {
                // Refreshes whatever the outcome, passing success through as the third argument.
                val codeSpeedState = target as ResetSpeedState
                ChooseActivity.markLoadedAndRefresh(
                    codeSpeedState.holder, false, success, true, 1
                )
            }

            3 -> {
                val chooseHolder = target as ChooseHolder
                if (success) {
                    ChooseActivity.markLoadedAndRefresh(
                        chooseHolder.ufolatencyconnectactivity, false, true, false, 4
                    )
                } else {
                    // On failure only the pending object is marked, and no refresh happens.
                    chooseHolder.pending.markConnectNotified()
                }
            }

            else -> throw NullPointerException()
        }
    }
}
