package app.service.binder;

import com.calbevex.connect.aidl.ICalbeVexServiceCallback;

import org.jetbrains.annotations.Nullable;

import unnamed.ConnectionStateTask;
import unnamed.DispatchRunnable;

/**
 * Receives callbacks on a binder thread and reposts them to the owner's handler. Calls that arrive
 * after the listener is cleared are dropped.
 */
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

    public void rewardTimeTick(long elapsed, long stopTime) {
        UfoServiceConnection connection = this.owner;
        StateListener stateListener = connection.listener;
        if (stateListener != null) {
            connection.handler.post(new TickRunnable(stateListener, elapsed));
            // When elapsed reaches stopTime, a second task is posted after the final tick.
            if (elapsed == stopTime) {
                this.owner.handler.post(new DispatchRunnable(4, stateListener));
            }
        }
    }

    public void stateChanged(int state, @Nullable String profileName) {
        UfoServiceConnection connection = this.owner;
        StateListener stateListener = connection.listener;
        if (stateListener != null) {
            connection.handler.post(new ConnectionStateTask(0, state, stateListener, profileName));
        }
    }
}
