/*
 * Carries the four parts of the handshake as final fields, each set once by the constructor; the
 * class has no behavior. The waiting thread should read result.element only after it acquires
 * semaphore, because the release is the signal that the value has been stored.
 */
package unnamed;

import java.util.concurrent.Semaphore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * The main-thread handshake DispatchRunnable(2) runs: it applies action to host, stores the
 * value in result and releases semaphore so the waiting thread can read it.
 */
public final class ActionLambda {
    public final Ref.ObjectRef<Object> result;
    public final Function1<Object, Object> action;
    public final Object host;
    public final Semaphore semaphore;

    public ActionLambda(Ref.ObjectRef<Object> result, Function1<Object, Object> action, Object host, Semaphore semaphore) {
        this.result = result;
        this.action = action;
        this.host = host;
        this.semaphore = semaphore;
    }
}
