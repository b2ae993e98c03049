/*
 * Wraps a Kotlin action as a Runnable that a flag can skip.
 */
package app.logging;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class CancellableAction implements Runnable {

    @NotNull
    public final Function0<Unit> action;

    public boolean cancelled;

    public CancellableAction(final @NotNull Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Setting cancelled only matters before run starts; an action already invoked is not
        // interrupted.
        if(cancelled) return;

        action.invoke();
    }
}
