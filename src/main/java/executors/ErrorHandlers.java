package executors;

/** Hands failures of background tasks to the current thread's uncaught-exception handler. */
public final class ErrorHandlers {
    private ErrorHandlers() {
    }

    /**
     * The scope is unused; the error goes to the calling thread's handler, not the scope.
     */
    public static void handle(Object scope, Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
