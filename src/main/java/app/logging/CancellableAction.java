package app.logging;

import m1.g;

import m1.n.a.a;

import org.jetbrains.annotations.NotNull;

public final class CancellableAction implements Runnable {

    @NotNull
    public final a<g> action;

    public boolean cancelled;

    public CancellableAction(final @NotNull a<g> action) {
        this.action = action;
    }

    @Override
    public void run() {
        if(cancelled) return;

        action.invoke();
    }
}
