package continuations;

import coroutines.ResumeTarget;
import functions.SuspendBlock;
import intrinsics.CoroutineIntrinsics;

/**
 * A block as a continuation. The caller subclasses it: {@link #create} makes the runnable
 * instance for a completion and receiver, and resuming that instance runs {@link #invokeSuspend}
 * and resumes the completion with its value, or with its failure if it throws.
 */
public abstract class ContinuationBase implements SuspendBlock, ResumeTarget {
    /** Where the block's result goes; null on the caller's template instance. */
    protected final ResumeTarget completion;

    protected ContinuationBase(ResumeTarget completion) {
        this.completion = completion;
    }

    /** Makes the instance that runs this block with the receiver and reports to the completion. */
    public abstract ContinuationBase create(ResumeTarget completion, Object receiver);

    /** Runs the block with the value it was resumed with and gives its result. */
    protected abstract Object invokeSuspend(Object value) throws Throwable;

    @Override
    public void resumeWith(Object value) {
        Object result;
        try {
            // Any throwable, errors included, becomes a failure, so the completion is resumed on
            // every path.
            result = invokeSuspend(value);
        } catch (Throwable e) {
            result = CoroutineIntrinsics.createFailure(e);
        }
        // Resume only instances made by create: the template's completion is null.
        completion.resumeWith(result);
    }
}
