package concurrency;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.dispatch.ActionRunnable;
import executors.TaskDispatcher;

/** Runs tasks on a dispatcher with at most {@code parallelism} of them running at once. */
public final class BoundedExecutor implements Executor {
    /** The kind of the worker runnables: none of ActionRunnable's named kinds. */
    public static final int WORKER_KIND = -1;

    public final TaskDispatcher delegate;
    private final int parallelism;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int workers;

    public BoundedExecutor(TaskDispatcher delegate, int parallelism) {
        this.delegate = delegate;
        this.parallelism = parallelism;
    }

    /** Queues the task and, while fewer than parallelism workers run, starts a worker with the next task. */
    @Override
    public void execute(Runnable task) {
        Runnable first;
        synchronized (queue) {
            queue.add(task);
            // With parallelism 0 or less no worker ever starts, and tasks only pile up in the
            // queue.
            if (workers >= parallelism) {
                return;
            }
            workers++;
            // The task is polled rather than run directly, so the oldest queued task always goes
            // first.
            first = queue.poll();
        }
        // Dispatched outside the lock, so the lock is not held while the delegate runs or queues
        // the worker.
        delegate.dispatch(this, new ActionRunnable(first, this, WORKER_KIND));
    }

    /** The next queued task, or null (the calling worker then ends). */
    public Runnable nextTask() {
        synchronized (queue) {
            Runnable task = queue.poll();
            if (task == null) {
                // The count drops only when the queue is empty and under the same lock, so execute
                // then starts a fresh worker for the next task.
                workers--;
            }
            return task;
        }
    }
}
