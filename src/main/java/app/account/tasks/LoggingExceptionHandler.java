/*
 * Coroutine exception handler that only prints the stack trace of an uncaught exception; whoever
 * constructs it chooses the context key.
 */
package app.account.tasks;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

public final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public LoggingExceptionHandler(CoroutineContext.Key<?> key) {
        super(key);
    }

    public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
        exception.printStackTrace();
    }
}
