package common;

/**
 * Logs a failure with the caller's message under the tag.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    /**
     * The throwable is appended to the message builder, so the caller's builder changes.
     */
    public static void log(Throwable t, StringBuilder message, String tag) {
        logging.Logger.logError(t, message, tag);
    }
}
