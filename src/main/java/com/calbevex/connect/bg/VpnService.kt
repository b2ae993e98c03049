/*
 * Connects the platform VpnService to the ServiceContext jobs. onStartCommand puts a
 * ProfileSession and a notifier into the shared ServiceState, then launches ConnectVpnJob with
 * this service as its context. setStatus is the one stop path: it moves to Stopping, closes the
 * tun and heartbeat on IO, runs StopVpnJob, and can start again. The tun interface and the
 * heartbeat thread are created together in startVpn and torn down together in closeTun.
 */
package com.calbevex.connect.bg

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.heartbeat.Heartbeat
import app.heartbeat.HeartbeatHandler
import app.intents.AppState
import com.calbevex.connect.base.BootReceiver
import app.vpn.connect.ConnectVpnJob
import app.vpn.connect.CountdownNotification
import app.vpn.connect.ProfileSession
import app.vpn.connect.ProfileStore2
import app.vpn.connect.ServiceContext
import app.vpn.connect.ServiceState
import app.vpn.connect.StopVpnJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.InetAddress
import kotlin.coroutines.Continuation
import android.net.VpnService as AndroidVpnService

/**
 * The VPN service. Started by AppState.startVpnService, it loads the saved profile, shows its
 * notification and runs ConnectVpnJob: the engine serves the profile on local port 1080, the state
 * becomes Connected and the tun interface is set up. Clients bind with action
 * "com.github.shadowsocks.SERVICE" and get the VpnServiceBinder; the CLOSE/ERROR broadcasts, the
 * notification's Disconnect and the auto-disconnect delay stop it.
 */
class VpnService : AndroidVpnService(), ServiceContext {
    /** establish() gave no interface (VPN permission missing or revoked). */
    class NullConnectionException : NullPointerException("Failed to start VPN service")

    /**
     * Holds the state, binder, launcher, notifier and primary process that every job reads through
     * getController.
     */
    private val controller = ServiceState(this)
    private var tag: String? = null
    private var tun: ParcelFileDescriptor? = null
    /**
     * Main-thread handler, used only for the auto-disconnect timer.
     */
    private val handler = Handler(Looper.getMainLooper())
    /** The heartbeat's handler while the tun interface is up. */
    private var heartbeat: Handler? = null
    private var beatHandler: HeartbeatHandler? = null
    /**
     * When it fires in any state other than Connected, it does nothing.
     */
    private val autoDisconnect = Runnable {
        if (controller.state == BaseService.State.Connected) setStatus(false, "auto_disconnect")
    }

    /**
     * Other actions get the platform's default binding.
     */
    override fun onBind(intent: Intent): IBinder? {
        if (intent.action != "com.github.shadowsocks.SERVICE") return super.onBind(intent)
        val delay = intent.getLongExtra("auto_disconnect", 0L)
        // Each bind replaces any pending timer. A missing or non-positive delay leaves no timer; a
        // delay of 3600000 stops the connection an hour later unless a new bind resets it.
        handler.removeCallbacks(autoDisconnect)
        if (delay > 0) handler.postDelayed(autoDisconnect, delay)
        return controller.binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val state = controller
        // Only a Stopped or Idle service starts a connection; a start during Connecting or
        // Connected returns at once.
        if (state.state != BaseService.State.Stopped && state.state != BaseService.State.Idle) return START_NOT_STICKY
        val profile = AppState.loadProfile()
        // With no saved profile the service stops itself.
        if (profile == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        val session = ProfileSession(profile)
        state.primaryProcess = session
        // The flag is set right after registration, so later starts do not register the receiver
        // again.
        if (!state.stopping) {
            val filter = IntentFilter().apply {
                addAction("com.github.shadowsocks.RELOAD")
                addAction("com.github.shadowsocks.CLOSE")
                addAction("com.github.shadowsocks.ERROR")
                addAction(Intent.ACTION_SHUTDOWN)
            }
            // The app's own broadcasts only; from API 33 the receiver must say so.
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(state.receiver, filter, RECEIVER_NOT_EXPORTED)
            else registerReceiver(state.receiver, filter)
            state.stopping = true
        }
        // Set before any job runs, because getNotifier unwraps it with !! and throws before
        // onStartCommand has assigned it.
        state.notifier = CountdownNotification(this, profile.name)
        state.setState(BaseService.State.Connecting, null)
        // Lets a reboot restart the connection.
        BootReceiver.setEnabled(true)
        state.job = GlobalScope.launch(Dispatchers.Main) {
            ConnectVpnJob(this@VpnService, ProfileStore2(session), state).run()
        }
        // The system will not recreate the service on its own after killing it.
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        // A revoked VPN stops the connection without reconnecting.
        setStatus(false, null)
    }

    override fun onDestroy() {
        handler.removeCallbacks(autoDisconnect)
        controller.binder.close()
        super.onDestroy()
    }

    override fun bindScope(scope: CoroutineScope) {
        // With no launcher, nothing is bound.
        controller.launcher?.bindScope(scope)
    }

    /** Nothing to fetch beyond the saved profile, which onStartCommand has loaded. */
    override fun fetchConfig(continuation: Continuation<in Unit>): Any? = Unit

    /**
     * The command is returned unchanged.
     */
    override fun buildCommand(command: ArrayList<String>): ArrayList<String> = command

    /** Starts the engine for the primary profile with the connection's launcher. */
    override fun reconnect(continuation: Continuation<in Unit>): Any? {
        // With no launcher, no engine starts and the call still completes.
        val launcher = controller.launcher ?: return Unit
        controller.primaryProcess?.start(launcher)
        return Unit
    }

    override fun getController(): ServiceState = controller

    override fun getNotifier(): CountdownNotification = controller.notifier!!

    /**
     * Resolves on the calling thread and throws UnknownHostException for a name that cannot be
     * resolved.
     */
    override fun resolveHost(host: String, continuation: Continuation<in Array<InetAddress>>): Any? =
        InetAddress.getAllByName(host)

    override fun getProcess(): ProfileSession? = controller.primaryProcess

    override fun getLogTag(): String? = tag

    /** Kills the engine processes and keeps the service. */
    override fun stopProcess() {
        // The launcher is nulled, so a later stopProcess or bindScope does nothing until a new one
        // is set.
        controller.launcher?.cancel()
        controller.launcher = null
        closeTun()
    }

    /** Connects again with the saved profile. */
    override fun reset() {
        // Same path as disconnect, except that the service starts again afterwards.
        setStatus(true, null)
    }

    override fun disconnect() {
        setStatus(false, null)
    }

    override fun setTag(tag: String?) {
        this.tag = tag
    }

    /**
     * Stops the connection with the message; enabled keeps the service and connects again with the
     * saved profile, otherwise it stops itself.
     */
    override fun setStatus(enabled: Boolean, message: String?) {
        val state = controller
        // A second call while Stopping is ignored, so two stop sources run StopVpnJob only once.
        if (state.state == BaseService.State.Stopping) return
        state.setState(BaseService.State.Stopping, null)
        tag = message
        // Reward time is spent only while connected.
        state.binder.onStopClicked()
        // Runs on the main thread after setStatus returns.
        GlobalScope.launch(Dispatchers.Main) {
            // The heartbeat's last report writes the usage cache before Stopped reaches the home.
            withContext(Dispatchers.IO) { closeTun() }
            StopVpnJob(this@VpnService, "", enabled).run(this)
            // startVpnService only takes effect once the state is Stopped or Idle, as
            // onStartCommand requires.
            if (enabled) AppState.startVpnService()
        }
    }

    override fun startVpn() {
        val builder = Builder()
            .setSession(controller.primaryProcess?.profile?.name ?: "VPN")
            .setMtu(1500)
            .addAddress("172.19.0.1", 30)
            .addRoute("0.0.0.0", 0)
        // remoteDns is split on commas and trimmed: "a, b" adds a and b, and blank entries are
        // skipped.
        controller.primaryProcess?.profile?.remoteDns?.split(",")?.forEach {
            if (it.isNotBlank()) builder.addDnsServer(it.trim())
        }
        // Closing first releases any earlier interface and heartbeat before the new ones replace
        // them.
        closeTun()
        // A null from establish() throws, which leaves tun null.
        tun = builder.establish() ?: throw NullConnectionException()
        // Heartbeats every 30 s with the status the home delivers; the last one reports the session.
        val beat = HeartbeatHandler().apply {
            // statusTime marks when the tun came up.
            statusTime = System.currentTimeMillis()
            handlerThread = HandlerThread("heartbeat").apply { start() }
        }
        beatHandler = beat
        // beat is the handler's callback, and the first Heartbeat is posted at once.
        heartbeat = Handler(beat.handlerThread!!.looper, beat).also { it.post(Heartbeat(it)) }
    }

    /** Ends the heartbeat with its last report, here and now, then closes the tun interface. */
    private fun closeTun() {
        heartbeat?.run {
            // Queued beats are dropped, so the only report left is the one sent next.
            removeCallbacksAndMessages(null)
            // Message 119 is handled directly on the calling thread, not queued.
            beatHandler?.handleMessage(obtainMessage(119))
            // Quitting the looper ends the heartbeat HandlerThread.
            looper.quit()
        }
        heartbeat = null
        beatHandler = null
        tun?.close()
        tun = null
    }
}
