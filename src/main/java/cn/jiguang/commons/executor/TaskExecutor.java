package cn.jiguang.commons.executor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jiguang.commons.log.LogUtil;
import cn.jiguang.commons.security.ContextHolder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** One worker thread for the library's tasks. */
public final class TaskExecutor {
    /** The network a task needs before it runs. */
    public enum NetworkState {
        /** Runs whatever the network. */
        ANY,
        /** Runs only while a network is connected; dropped otherwise. */
        CONNECTED
    }

    private static final String TAG = "TaskExecutor";
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * A single thread runs tasks in submission order. It is a daemon so it does not keep the
     * process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "jcommon-worker");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the worker if the named network is up when its turn comes. */
    public void execute(Runnable task, NetworkState state) {
        worker.execute(() -> {
            // The network is checked when the task runs, not when it is queued.
            if (isUp(state)) {
                // The scheduled executor catches anything the task throws, so it is not reported
                // and the worker keeps going.
                task.run();
            } else {
                LogUtil.debug(TAG, "network " + state + " is down, task dropped");
            }
        });
    }

    /** Runs the task on the worker after the delay. */
    public void schedule(Runnable task, long delay, TimeUnit unit) {
        // Not gated on the network; the task runs whatever the network state.
        worker.schedule(task, delay, unit);
    }

    private static boolean isUp(NetworkState state) {
        // A null state counts as ANY.
        if (state == null || state == NetworkState.ANY) {
            return true;
        }
        Context context = ContextHolder.getContext();
        // Without a context in ContextHolder, CONNECTED tasks are always dropped.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
