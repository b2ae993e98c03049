/*
 * Wraps a Kotlin no-argument function as a Runnable for Handler posting; run throws if the
 * function returns null.
 */
package app.service.binder;

import kotlin.jvm.internal.Intrinsics;

public final class ActionRunnable implements Runnable {
    public final kotlin.jvm.functions.Function0 action;

    public ActionRunnable(kotlin.jvm.functions.Function0 aVar) {
        this.action = aVar;
    }

    public final void run() {
        Intrinsics.checkExpressionValueIsNotNull(this.action.invoke(), "invoke(...)");
    }
}
