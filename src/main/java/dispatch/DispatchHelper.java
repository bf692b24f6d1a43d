package dispatch;

import coroutines.ResumeTarget;

/** Resumes continuations; with no dispatcher or cancellation here, in the calling thread. */
public final class DispatchHelper {
    private DispatchHelper() {
    }

    /**
     * Resumes at once on the calling thread, so the target runs on the caller's stack.
     */
    public static void resumeCancellableWith(ResumeTarget target, Object value) {
        target.resumeWith(value);
    }
}
