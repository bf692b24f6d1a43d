package logging;

import android.util.Log;

/**
 * Logs a failure: the message built by the caller, then the throwable, under the tag.
 */
public final class Logger {
    private Logger() {
    }

    public static void logError(Throwable t, StringBuilder message, String tag) {
        // The throwable's text is appended to the caller's builder, so that builder changes.
        Log.e(tag, message.append(t).toString(), t);
    }

    /**
     * Identical to logError, as is logThrowable.
     */
    public static void logException(Throwable t, StringBuilder message, String tag) {
        logError(t, message, tag);
    }

    public static void logThrowable(Throwable t, StringBuilder message, String tag) {
        logError(t, message, tag);
    }
}
