package cn.jiguang.commons.cache;

import logging.Logger;

import cn.jiguang.commons.executor.TaskExecutor;
import cn.jiguang.commons.log.LogUtil;
import cn.jiguang.commons.policy.CollectPolicy;
import cn.jiguang.commons.security.KeyValueStore;

import com.huawei.hms.adapter.a_2;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 采集任务调度器抽象基类。
 *
 * <p>按 tag 计算调度延迟并提交采集任务，执行时回调子类的采集方法，
 * 实现 collectForced/collect/collectWithExtra 入口。</p>
 *
 */
public abstract class CollectScheduler {


    /**
     * 获取上次业务触发时间（毫秒）。
     *
     * @param tag 采集/上报 tag
     * @return 时间戳（毫秒），无记录或读取失败返回 0
     */
    public static long getLastBizTime(String tag) {
        long lastBizTime;
        try {
            lastBizTime = KeyValueStore.getInstance().getLong(tag + "", 0L);
        } catch (Exception e) {
            Logger.logError(e, new StringBuilder("get last biz time failed: "), "JCommon");
            lastBizTime = 0;
        }
        return lastBizTime;
    }

    /**
     * 获取上次上报时间（毫秒）。
     *
     * @param tag 采集/上报 tag
     * @return 时间戳（毫秒），无记录或读取失败返回 0
     */
    public static long getLastReportTime(String tag) {
        long lastReportTime;
        try {
            lastReportTime = KeyValueStore.getInstance().getLong(tag + "", 0L);
        } catch (Exception e) {
            Logger.logError(e, new StringBuilder("get last report time failed: "), "JCommon");
            lastReportTime = 0;
        }
        return lastReportTime;
    }

    /**
     * 设置上次上报时间为当前时间（毫秒）。
     *
     * @param tag 采集/上报 tag
     */
    public static void setLastReportTime(String tag) {
        try {
            long lastReportTime = System.currentTimeMillis();
            KeyValueStore.getInstance().putLong(tag + "", lastReportTime);
        } catch (Exception e) {
            Logger.logError(e, new StringBuilder("set last report time failed: "), "JCommon");
        }
    }

    /**
     * 记录业务触发时间为当前时间。
     *
     * @param tag 采集/上报 tag
     */
    public void recordBizTime(String tag) {
        try {
            long bizTime = System.currentTimeMillis();
            KeyValueStore.getInstance().putLong(tag + "", bizTime);
        } catch (Exception e) {
            Logger.logError(e, new StringBuilder("record biz time failed: "), "JCommon");
        }
    }

    /**
     * 构造采集任务 Runnable。
     *
     * <p>当 {@code extra == null} 时回调 {@link #onCollect(boolean)}；否则回调 {@link #onCollected(boolean, JSONObject)}。</p>
     *
     * @param tag   采集标识
     * @param force 是否强制采集
     * @param extra 回调携带的上下文（可为 null）
     * @return 采集任务 Runnable
     */
    private Runnable createCollectRunnable(final String tag, final boolean force, final JSONObject extra) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    int currentCount = CollectPolicy.getInstance().getCollectCount(tag);
                    LogUtil.debug("TopicManager", tag + "" + currentCount);
                    if (extra == null) {
                        onCollect(force);
                    } else {
                        onCollected(force, extra);
                    }
                } catch (Exception e) {
                    LogUtil.error("JCommon", "collect task failed, tag:" + tag + ", err:" + e.getMessage());
                }
            }
        };
    }

    /**
     * 强制采集：调度执行一次采集任务。
     *
     * @param networkType 网络状态条件
     */
    public void collectForced(TaskExecutor.NetworkState networkType) {
        scheduleCollect(networkType, true, null);
    }

    /**
     * 采集：调度执行一次采集任务。
     *
     * @param networkType 网络状态条件
     */
    public void collect(TaskExecutor.NetworkState networkType) {
        scheduleCollect(networkType, false, null);
    }

    /**
     * 采集并携带扩展信息：调度强制执行并回调 {@link #onCollected(boolean, JSONObject)}。
     *
     * @param networkType 网络状态条件
     * @param extra       扩展信息（回调携带）
     */
    public void collectWithExtra(TaskExecutor.NetworkState networkType, JSONObject extra) {
        scheduleCollect(networkType, true, extra);
    }

    /**
     * 构造采集调度任务并提交调度（异常统一收敛）。
     *
     * @param networkType 网络状态条件
     * @param force       是否 force 采集
     * @param extra       回调扩展信息（可为 null）
     */
    private void scheduleCollect(final TaskExecutor.NetworkState networkType, final boolean force, final JSONObject extra) {
        try {
            String tag = getTag();
            Runnable runnable = createCollectRunnable(tag, force, extra);
            scheduleTask(tag, networkType, runnable);
        } catch (Exception e) {
            Logger.logError(e, new StringBuilder("schedule collect failed, err:"), "JCommon");
        }
    }

    /**
     * 按 tag 计算延迟后调度执行任务。
     *
     * <p>若计算出的延迟 &lt;= 0，则立即提交执行；否则延迟该时长后再提交执行。</p>
     *
     * @param tag      采集/上报 tag
     * @param networkType     网络状态条件
     * @param runnable 任务 Runnable
     */
    private void scheduleTask(final String tag, final TaskExecutor.NetworkState networkType, final Runnable runnable) {
        try {
            int currentCount = CollectPolicy.getInstance().getCollectCount(tag);
            long lastTime = CollectPolicy.getInstance().getLastCollectTime(tag);
            long delay = CollectPolicy.getInstance().computeDelay(tag, currentCount, lastTime);
            if (delay <= 0) {
                TaskExecutor
                        .getInstance()
                        .execute(runnable, networkType);
            } else {
                Runnable runnable_delay = new Runnable() {
                    @Override
                    public void run() {
                        TaskExecutor.getInstance().execute(runnable, networkType);
                    }
                };
                TaskExecutor.getInstance().schedule(runnable_delay, delay, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            Logger.logError(e, a_2.k("schedule task failed, tag:", tag, ", err:"), "JCommon");
        }
    }

    /**
     * 处理采集逻辑（由子类实现）。
     *
     * @param force 是否 force 采集
     */
    public abstract void onCollect(boolean force);

    /**
     * 携带扩展信息时的采集回调，代替 {@link #onCollect(boolean)} 被调用。
     *
     * @param forced 是否为强制采集
     * @param extra  回调携带的上下文
     */
    public void onCollected(boolean forced, JSONObject extra) {
        //By default, do nothing
    }

    /**
     * 获取当前调度对应的 tag。
     *
     * @return 采集/上报 tag
     */
    public abstract String getTag();
}
