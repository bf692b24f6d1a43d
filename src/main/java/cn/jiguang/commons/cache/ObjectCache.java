package cn.jiguang.commons.cache;

import java.util.HashMap;
import java.util.Map;

import cn.jiguang.commons.security.WifiUtils;

/**
 * Keeps a loaded device object for 5 s, by id: 1602 is WifiUtils.getDhcpInfo(), 1615
 * WifiUtils.getConnectionInfo(). A null load is not kept, so the next call loads again.
 */
public final class ObjectCache {
    private static final long MAX_AGE_MS = 5000L;
    private static final ObjectCache INSTANCE = new ObjectCache();

    /**
     * Both maps are guarded by the synchronized get.
     */
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, Long> loadTimes = new HashMap<>();

    private ObjectCache() {
    }

    public static ObjectCache getInstance() {
        return INSTANCE;
    }

    /** Returns the kept or freshly loaded object for id, or null; an unknown id loads null. */
    public synchronized <T> T get(Class<T> type, int id) {
        long now = System.currentTimeMillis();
        Long loadedAt = loadTimes.get(id);
        // A value stays fresh for under 5000 ms. Loaded at 1000, a call at 5999 reuses it; a call
        // at 6000 reloads.
        if (loadedAt != null && now - loadedAt < MAX_AGE_MS) {
            // Throws ClassCastException if type does not match the object stored for this id.
            return type.cast(values.get(id));
        }
        Object value = load(id);
        if (value != null) {
            values.put(id, value);
            loadTimes.put(id, now);
        } else {
            // Drops any expired value, so a null reload leaves nothing stale behind.
            values.remove(id);
            loadTimes.remove(id);
        }
        return type.cast(value);
    }

    private static Object load(int id) {
        switch (id) {
            case 1602:
                return WifiUtils.getDhcpInfo();
            case 1615:
                return WifiUtils.getConnectionInfo();
            default:
                return null;
        }
    }
}
