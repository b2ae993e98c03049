/*
 * Asks Firebase Messaging to subscribe to one topic and hands the asynchronous completion to a
 * listener chain.
 */
package app.account.tasks

import com.google.firebase.messaging.FirebaseMessaging
import unnamed.TaskResultListener
import unnamed.TopicSubscriptionHandler

/** Subscribes to the user-state push topic; on success the topic is stored as the current one. */
class FcmTopicSubscriber(val topic: String) {
    fun subscribeTopic() {
        // The handler is given this subscriber, so topic stays reachable when the task completes.
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(TaskResultListener<Void>(0, TopicSubscriptionHandler(0, this)))
    }
}
