package app.service.binder;

import java.util.Objects;

import app.home.actions.ConnectPresenter;
import app.home.actions.TimeUpdateAction;

public final class TickRunnable implements Runnable {
    public final long elapsed;
    public final StateListener listener;

    /**
     * Throws ClassCastException unless the listener is a ConnectPresenter. Forwards the elapsed
     * time as a TimeUpdateAction.
     */
    public final void run() {
        StateListener stateListener = this.listener;
        long elapsed2 = this.elapsed;
        ConnectPresenter presenter = (ConnectPresenter) stateListener;
        Objects.requireNonNull(presenter);
        presenter.runOnView(new TimeUpdateAction(elapsed2));
    }

    public TickRunnable(StateListener stateListener, long elapsed2) {
        this.listener = stateListener;
        this.elapsed = elapsed2;
    }
}
