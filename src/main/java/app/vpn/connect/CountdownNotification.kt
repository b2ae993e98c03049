/*
 * Builds one notification through a shared builder, posts it with startForeground on construction,
 * and reposts it through show when the service callback reports Connecting, a reward tick or the
 * end of reward time. Because the builder is shared, every change to it persists into later posts.
 * The screen receiver pairs with listen, so the callback is registered only while the screen is
 * on.
 */
package app.vpn.connect

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.app.Notification
import android.os.PowerManager
import androidx.core.content.ContextCompat
import app.intents.AppState
import com.calbevex.connect.aidl.ICalbeVexServiceCallback
import com.calbevex.connect.bg.BaseService
import com.calbevex.connect.utils.broadcastReceiver
import wifisecurity.ufovpn.android.R

/**
 * The service's foreground notification (id 10010, channel "service-vpn"): the server, the state or
 * the reward time left, a Disconnect action, and a Watch action once the reward time runs out.
 * While the screen is off it stops listening to the service.
 */
class CountdownNotification(@JvmField val context: ServiceContext, private val profileName: String?) {
    /** True while [callbackLazy] is registered with the service. */
    @JvmField
    var stopped = false

    @JvmField
    val notificationManager: Lazy<NotificationManager> =
        lazy { ContextCompat.getSystemService(service, NotificationManager::class.java)!! }

    /**
     * The cast fails on first use unless the ServiceContext is a Service.
     */
    private val service get() = context as Service

    private val builder by lazy {
        // Created on first use and kept, so added actions and content text carry over into every
        // later post.
        Notification.Builder(service, "service-vpn")
            .setWhen(0)
            .setOngoing(true)
            .setShowWhen(false)
            .setSmallIcon(R.drawable.ic_connecting)
            .setContentTitle(profileName ?: service.getString(R.string.app_name))
            .setContentIntent(AppState.configureIntent(service))
            .addAction(Notification.Action.Builder(null, service.getString(R.string.disconnect), PendingIntent.getBroadcast(service, 0,
                Intent("com.github.shadowsocks.CLOSE").setPackage(service.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)).build())
    }

    @JvmField
    val callbackLazy: Lazy<ICalbeVexServiceCallback> = lazy {
        object : ICalbeVexServiceCallback.Stub() {
            override fun stateChanged(state: Int, profileName: String?) {
                // Every state other than Connecting is ignored here.
                if (state == BaseService.State.Connecting.ordinal) show(service.getString(R.string.connecting))
            }

            override fun rewardTimeTick(timeLeft: Long, threshold: Long) {
                // Example: 3,725,000 ms is 3725 s, shown as 01:02:05; the hours field is not
                // capped at 24.
                val seconds = timeLeft / 1000
                show(service.getString(R.string.reward_remain_time_acount,
                    String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)))
            }

            override fun rewardTimeElapses() {
                // The Watch action is added to the shared builder, so it stays on every later
                // post.
                builder.addAction(Notification.Action.Builder(null, service.getString(R.string.watch), AppState.rewardAdIntent(service, true, false)).build())
                show(service.getString(R.string.reward_remain_time_acount, "00:00:00"))
            }
        }
    }

    @JvmField
    val screenReceiver: BroadcastReceiver = broadcastReceiver { _, intent ->
        if (intent.action == Intent.ACTION_SCREEN_ON) {
            listen()
        } else if (stopped) {
            context.controller.binder.unregisterCallback(callbackLazy.value)
            stopped = false
        }
    }

    /** Registers [callbackLazy] with the service unless it already is. */
    fun listen() {
        if (!stopped) {
            context.controller.binder.registerCallback(callbackLazy.value)
            stopped = true
        }
    }

    init {
        service.registerReceiver(screenReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        })
        // != false treats a missing PowerManager as screen on.
        if (ContextCompat.getSystemService(service, PowerManager::class.java)?.isInteractive != false) listen()
        // The receiver and the first registration are set up before the service goes foreground
        // under id 10010.
        service.startForeground(10010, builder.build())
    }

    private fun show(text: String) {
        builder.setContentText(text)
        // Uses the same id as startForeground, so the foreground notification is replaced in
        // place.
        notificationManager.value.notify(10010, builder.build())
    }
}
