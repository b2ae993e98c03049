/*
 * Turns incoming Firebase Cloud Messaging notification payloads into a local system notification
 * that opens either the purchase screen or the main screen. The message's data map picks the
 * target activity, and the sender is added as an extra. The notification is posted on a channel
 * named from string resources, and on Android O and later that channel is created just before
 * posting.
 */
package calbevex.free.unblock.proxy.vpn.message

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity
import wifisecurity.ufovpn.android.R

class FCMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data-only messages have no notification block and are dropped here.
        val remoteNotification: RemoteMessage.Notification = remoteMessage.notification ?: return

        val data = remoteMessage.data
        val from = remoteMessage.from
        val notifyPage = data?.get("notify_page")

        // Only a notify_page of "buy" opens PurchaseActivity; a missing or different value opens
        // MainActivity.
        val intent = when (notifyPage) {
            "buy" -> Intent(this, PurchaseActivity::class.java)
            else -> Intent(this, MainActivity::class.java)
        }
        from?.let { intent.putExtra("notify_from", it) }
        // Brings an already running instance of the target activity to the front instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new message
        // overwrites the extras of the previous one; FLAG_IMMUTABLE is required on recent Android
        // versions.
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // A missing title or body falls back to fixed text.
        val channelTitle = remoteNotification.title ?: "UFO VPN Remote"
        val channelMsg = remoteNotification.body ?: "Click For More"
        val channelId = getString(R.string.default_notification_channel_id)
        val channelName = getString(R.string.default_notification_channel_name)
        val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.mipmap.ic_status_logo)
            setContentTitle(channelTitle)
            setContentText(channelMsg)
            setAutoCancel(true)
            setSound(notificationSound)
            setContentIntent(pendingIntent)
        }
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_DEFAULT
            )
            // On O and later the channel must exist before notify or nothing is shown; creating it
            // again with the same id on later messages is allowed.
            notificationManager.createNotificationChannel(channel)
        }
        // The fixed id 0 means each new message replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, builder.build())
    }
}
