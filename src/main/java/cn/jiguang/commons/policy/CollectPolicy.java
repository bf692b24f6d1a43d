package cn.jiguang.commons.policy;

import cn.jiguang.commons.info.DataConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-tag collect rules: the tag's {@link DataConfig}, how many collects it has had and when the last was.
 */
public final class CollectPolicy {
    private static final CollectPolicy INSTANCE = new CollectPolicy();

    /**
     * Concurrent maps, so tags can be set and recorded from different threads without a lock.
     */
    private final Map<String, DataConfig> configs = new ConcurrentHashMap<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final Map<String, Long> lastTimes = new ConcurrentHashMap<>();

    private CollectPolicy() {
    }

    public static CollectPolicy getInstance() {
        return INSTANCE;
    }

    /** Sets the tag's config; null removes it. */
    public void setDataConfig(String tag, DataConfig config) {
        if (config == null) {
            configs.remove(tag);
        } else {
            configs.put(tag, config);
        }
    }

    /** Notes one collect of the tag, now. */
    public void recordCollect(String tag) {
        // merge adds atomically per key, so concurrent records of one tag are not lost. Count and
        // time are updated separately.
        counts.merge(tag, 1, Integer::sum);
        lastTimes.put(tag, System.currentTimeMillis());
    }

    public int getCollectCount(String tag) {
        Integer count = counts.get(tag);
        return count == null ? 0 : count;
    }

    public long getLastCollectTime(String tag) {
        Long time = lastTimes.get(tag);
        return time == null ? 0L : time;
    }

    /**
     * The wait (ms) left before the tag's next collect: with no config, none; before the first collect,
     * the config's start delay; after it, what is left of the collect interval since the last one.
     */
    public long computeDelay(String tag, int count, long lastTime) {
        // count and lastTime are used as passed. Give getCollectCount and getLastCollectTime for
        // recorded values.
        DataConfig config = configs.get(tag);
        if (config == null) {
            return 0L;
        }
        if (count <= 0) {
            // A negative start delay is treated as zero.
            return Math.max(0L, config.getCoolStartCollectDelay());
        }
        // For example, last collect at 10000, interval 3000, now 12000: 1000 ms left. At 14000 or
        // later the result is 0.
        return Math.max(0L, lastTime + config.getCollectInterval() - System.currentTimeMillis());
    }
}
