/*
 * Receives service callbacks on binder threads and reposts each one to the owner's handler, so the
 * StateListener runs on the handler's thread. The listener is read when the callback arrives; when
 * it is null, as before bind or after unbind, the event is dropped.
 */
package app.service.binder;

import com.calbevex.connect.aidl.ICalbeVexServiceCallback;

import org.jetbrains.annotations.Nullable;

import unnamed.ConnectionStateTask;
import unnamed.DispatchRunnable;

public final class CallbackAdapter extends ICalbeVexServiceCallback.Stub {
    public final UfoServiceConnection owner;

    public CallbackAdapter(UfoServiceConnection ufoServiceConnection) {
        this.owner = ufoServiceConnection;
    }

    public void rewardTimeElapses() {
        UfoServiceConnection connection = this.owner;
        StateListener stateListener = connection.listener;
        if (stateListener != null) {
            connection.handler.post(new DispatchRunnable(3, stateListener));
        }
    }

    public void rewardTimeTick(long timeLeft, long threshold) {
        UfoServiceConnection connection = this.owner;
        StateListener stateListener = connection.listener;
        if (stateListener != null) {
            // The handler runs posts in order, so this tick reaches the listener before the task
            // posted below.
            connection.handler.post(new TickRunnable(stateListener, timeLeft));
            // When timeLeft reaches threshold, a second task is posted after this tick.
            if (timeLeft == threshold) {
                this.owner.handler.post(new DispatchRunnable(4, stateListener));
            }
        }
    }

    public void stateChanged(int state, @Nullable String profileName) {
        UfoServiceConnection connection = this.owner;
        StateListener stateListener = connection.listener;
        if (stateListener != null) {
            // The profile name may be null and is passed through unchanged.
            connection.handler.post(new ConnectionStateTask(0, state, stateListener, profileName));
        }
    }
}
