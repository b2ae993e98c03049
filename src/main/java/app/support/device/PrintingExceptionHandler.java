/*
 * A shared, stateless uncaught-exception handler that only prints the throwable's stack trace.
 */
package app.support.device;

public final class PrintingExceptionHandler implements Thread.UncaughtExceptionHandler {
  public static final PrintingExceptionHandler INSTANCE = new PrintingExceptionHandler();

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable) {
    throwable.printStackTrace();
  }
}
