/*
 * Binder that clients of the connection service talk to. It answers queries from the shared
 * ServiceState and keeps a list of remote callbacks that broadcastCallbacks walks. It runs a
 * reward-time countdown by posting a cancellable ticker on a main-looper handler. close tears all
 * of this down and detaches the state, after which queries return their idle defaults.
 */
package app.vpn.connect;

import kotlin.jvm.internal.Intrinsics;

import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteCallbackList;

import app.intents.AppPrefs;
import app.intents.ServerProfile;
import app.logging.CancellableAction;
import app.util.FeedbackLog;

import com.calbevex.connect.aidl.ICalbeVexService;
import com.calbevex.connect.aidl.ICalbeVexServiceCallback;
import com.calbevex.connect.bg.BaseService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VpnServiceBinder extends ICalbeVexService.Stub implements AutoCloseable {
    /**
     * The ticker currently posted; its cancelled flag is set before a new one replaces it.
     */
    public CancellableAction tickerAction;
    /**
     * True while a countdown runs; onUseRewardTime will not start a new one while it is set.
     */
    public boolean tickerActive;
    /**
     * Remaining reward time in milliseconds, loaded as the stored value times 1000.
     */
    public long trialTimeLeft;
    public ServiceState vpnState;
    @NotNull
    public final RemoteCallbackList<ICalbeVexServiceCallback> listeners;
    /**
     * Every ticker post goes to this main-thread handler, so removing its callbacks drops any
     * pending tick.
     */
    public final Handler uiRetryHandler;

    public VpnServiceBinder(@Nullable ServiceState serviceState) {
        this.vpnState = serviceState;
        this.listeners = new CallbackList();
        this.uiRetryHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void close() {
        // kill unregisters every callback and makes later register calls fail, so a closed binder
        // takes no new callbacks.
        this.listeners.kill();
        this.uiRetryHandler.removeCallbacksAndMessages((Object) null);
        // With the state dropped, getProfileName returns "Idle" and getState returns the Idle
        // ordinal from now on.
        this.vpnState = null;
        this.tickerActive = false;
    }

    @Override
    @NotNull
    public String getProfileName() {
        ServiceState serviceState = this.vpnState;
        if (serviceState != null) {
            // The reported name is the primary session's server host; a missing link anywhere in
            // that chain gives "Idle".
            ProfileSession session = serviceState.primaryProcess;
            if (session != null) {
                ServerProfile profile = session.profile;
                if (profile != null) {
                    String serverHost = profile.host;
                    if (serverHost != null) {
                        return serverHost;
                    }
                }
            }
        }
        return "Idle";
    }

    @Override
    public int getState() {
        BaseService.State state = BaseService.State.Idle;
        ServiceState vpnState = this.vpnState;
        if (vpnState != null) {
            if (vpnState.state != null) {
                state = vpnState.state;
            }
        }
        // Clients receive the enum position, so reordering BaseService.State changes what they
        // read.
        return state.ordinal();
    }

    @Override
    public void onDeliver(@Nullable String profileName) {
        // Stored in a static field of BaseService, so it is shared by every binder instance.
        BaseService.deliveredProfileName = profileName;
    }

    @Override
    public void onStopClicked() {
        // Only the flag is cleared; the posted ticker and its handler callbacks are left in place.
        this.tickerActive = false;
    }

    @Override
    public void onUseRewardTime(boolean updateOnly) {
        // A full start is ignored while a countdown is active; an update always goes through.
        if (!updateOnly && this.tickerActive) {
            return;
        }
        AppPrefs prefs = AppPrefs.getInstance();
        // For example, a stored reward time of 120 becomes 120000 ms.
        this.trialTimeLeft = prefs.getRewardTime() * 1000L;
        if (updateOnly) {
            // An update only refreshes the remaining time and leaves the running ticker untouched.
            return;
        }
        CancellableAction cancellableAction = this.tickerAction;
        if (cancellableAction != null) {
            // The old ticker is flagged cancelled, and every pending post on the handler is
            // removed before a new ticker is posted.
            cancellableAction.cancelled = true;
        }
        this.uiRetryHandler.removeCallbacksAndMessages((Object) null);

        ServiceState serviceState = this.vpnState;
        if (serviceState != null) {
            CountdownNotification countdownNotif = serviceState.notifier;
            if (countdownNotif != null) {
                // The notifier, if the state has one, is told to listen before the countdown
                // begins.
                countdownNotif.listen();
            }
        }
        // The warning threshold comes from config key "rttt" in seconds. The default 900 becomes
        // 900000 ms.
        long interval = prefs.getInt("rttt", 900) * 1000L;
        this.tickerActive = true;
        // The new ticker receives this binder and the warning interval, and is posted to run at
        // once on the main thread.
        CancellableAction cancellableAction2 = this.tickerAction = new CancellableAction(new RewardTimeTicker(this, interval));
        this.uiRetryHandler.post(cancellableAction2);
    }

    @Override
    public void registerCallback(@NotNull ICalbeVexServiceCallback iCalbeVexServiceCallback) {
        if (iCalbeVexServiceCallback != null) {
            // Registering the same callback binder twice keeps a single entry, and after close the
            // list refuses new registrations.
            this.listeners.register(iCalbeVexServiceCallback);
        } else {
            Intrinsics.checkNotNullParameter(null, "cb");
            throw null;
        }
    }

    public final void broadcastCallbacks(kotlin.jvm.functions.Function1<? super ICalbeVexServiceCallback, kotlin.Unit> action) {
        // beginBroadcast returns the number of live callbacks and must be paired with
        // finishBroadcast. Broadcasts cannot nest, so an action that starts another broadcast on
        // this binder throws IllegalStateException, which this loop then logs.
        int beginBroadcast = this.listeners.beginBroadcast();
        for (int index = 0; index < beginBroadcast; index++) {
            try {
                // lets the DeadObjectException catch below compile
                if (false) {
                    throw (DeadObjectException) null;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("broadcast ");
                sb.append(index);
                FeedbackLog.logDebug("connectLog", sb.toString());
                // Items are looked up by index within the snapshot taken by beginBroadcast.
                IInterface broadcastItem = this.listeners.getBroadcastItem(index);
                Intrinsics.checkExpressionValueIsNotNull(broadcastItem, "callbacks.getBroadcastItem(it)");
                ((kotlin.jvm.functions.Function1) action).invoke(broadcastItem);
            } catch (DeadObjectException ignored) {
            } catch (Exception e) {
                // An exception from one callback is printed and does not stop delivery to the
                // rest; dead clients are skipped silently by the catch above.
                e.printStackTrace();
            }
        }
        // Releases the snapshot so that the next beginBroadcast can run.
        this.listeners.finishBroadcast();
    }

    @Override
    public void unregisterCallback(@NotNull ICalbeVexServiceCallback iCalbeVexServiceCallback) {
        if (iCalbeVexServiceCallback != null) {
            // Unregistering a callback that was never registered returns false and changes
            // nothing.
            this.listeners.unregister(iCalbeVexServiceCallback);
        } else {
            Intrinsics.checkNotNullParameter(null, "cb");
            throw null;
        }
    }
}
