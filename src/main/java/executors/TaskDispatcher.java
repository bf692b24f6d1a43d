package executors;

import java.util.concurrent.Executor;

/** Runs work on an executor. */
public class TaskDispatcher {
    public final Executor executor;

    public TaskDispatcher(Executor executor) {
        this.executor = executor;
    }

    /** Whether a long pass should hand back to the executor so other work gets a turn: always. */
    public boolean needsDispatch() {
        // Always true, so every long pass yields back to the executor.
        return true;
    }

    /**
     * The owner is unused; the task runs wherever the executor puts it.
     */
    public void dispatch(Object owner, Runnable task) {
        executor.execute(task);
    }
}
