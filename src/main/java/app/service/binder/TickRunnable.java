/*
 * Carries one reward-time tick to the presenter as a TimeUpdateAction; the listener must be a
 * ConnectPresenter.
 */
package app.service.binder;

import java.util.Objects;

import app.home.actions.ConnectPresenter;
import app.home.actions.TimeUpdateAction;

public final class TickRunnable implements Runnable {
    public final long timeLeft;
    public final StateListener listener;

    /**
     * Throws ClassCastException unless the listener is a ConnectPresenter. Forwards the time left
     * as a TimeUpdateAction.
     */
    public final void run() {
        StateListener stateListener = this.listener;
        ConnectPresenter presenter = (ConnectPresenter) stateListener;
        // A null listener passes the cast, so this check is what throws NullPointerException for
        // it.
        Objects.requireNonNull(presenter);
        presenter.runOnView(new TimeUpdateAction(this.timeLeft));
    }

    /**
     * Only stores the values; run does the cast, so a wrong listener type fails when the task
     * runs, not here.
     */
    public TickRunnable(StateListener stateListener, long timeLeft) {
        this.listener = stateListener;
        this.timeLeft = timeLeft;
    }
}
