/*
 * Holds the live state of the connection service: the current BaseService state, the primary and
 * secondary profile sessions, the launcher, the notifier and the job. It owns the binder handed to
 * clients and a broadcast receiver, and setState pushes state changes to the binder's registered
 * callbacks.
 */
package app.vpn.connect;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;

import com.calbevex.connect.bg.BaseService;
import com.calbevex.connect.utils.UtilsKt;

import java.util.Objects;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ActionReceiverLambda;

public final class ServiceState {
    public final ServiceContext bridge;
    @Nullable
    public ProcessLauncher launcher;
    @NotNull
    public BaseService.State state;
    @Nullable
    public ProfileSession primaryProcess;
    @Nullable
    public ProfileSession secondaryProcess;
    @Nullable
    public CountdownNotification notifier;
    @NotNull
    public final BroadcastReceiver receiver;
    @NotNull
    public final VpnServiceBinder binder;
    public boolean stopping;
    @Nullable
    public Job job;

    public ServiceState(@NotNull ServiceContext serviceContext) {
        this.bridge = serviceContext;
        // Each new instance starts Stopped, so the first setState to any other state broadcasts.
        this.state = BaseService.State.Stopped;
        ActionReceiverLambda actionReceiverLambda = new ActionReceiverLambda(0, this);
        // The receiver wraps a lambda that keeps a reference to this instance.
        this.receiver = UtilsKt.broadcastReceiver(actionReceiverLambda);
        // The binder keeps a reference back to this state for its queries until its close clears
        // it.
        this.binder = new VpnServiceBinder(this);
    }

    /**
     * Bit 2 of mask drops the message, so setting the current state again sends no broadcast.
     */
    public static void setStateDefault(ServiceState serviceState, BaseService.State state, String message, int mask) {
        int messageFlag = mask & 2;
        serviceState.setState(state, messageFlag != 0 ? null : message);
    }

    public final void setState(@NotNull BaseService.State state, @Nullable String message) {
        if (state != null) {
            // A broadcast is sent when the state changes or a message is given; for example
            // Stopped to Stopped with a null message does nothing, but with a message it
            // broadcasts again.
            if (this.state != state || message != null) {
                VpnServiceBinder vpnServiceBinder = this.binder;
                Objects.requireNonNull(vpnServiceBinder);
                vpnServiceBinder.broadcastCallbacks(new StateChangeNotifier(state, message));
                // The field is set after the broadcast, so callbacks run while it still holds the
                // old value; an Exception in a callback is logged by broadcastCallbacks and does
                // not stop the update.
                this.state = state;
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "s");
            throw null;
        }
    }
}
