package intrinsics;

import coroutines.ResumeTarget;

/** Starting helpers for ContinuationBase blocks. */
public final class CoroutineIntrinsics {
    /** A failed result, handed to resumeWith in place of a value. */
    public static final class Failure {
        public final Throwable exception;

        /**
         * Package-private, so code outside this package makes failures only through createFailure.
         */
        Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    private CoroutineIntrinsics() {
    }

    /** The continuation as its dispatcher would run it; there is no dispatcher here, so itself. */
    public static ResumeTarget intercepted(ResumeTarget continuation) {
        // Returns the argument unchanged, so resuming it runs on the calling thread.
        return continuation;
    }

    /** Wraps the throwable as a failed result. */
    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }
}
