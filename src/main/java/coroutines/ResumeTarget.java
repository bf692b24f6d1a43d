package coroutines;

/** Something that can be resumed with a value (or a failure from CoroutineIntrinsics.createFailure). */
public interface ResumeTarget {
    /**
     * The result is a plain value or a CoroutineIntrinsics.Failure wrapping a throwable.
     */
    void resumeWith(Object result);
}
