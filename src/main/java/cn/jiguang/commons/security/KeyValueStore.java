/*
 * Reads and writes long values in one private SharedPreferences file, which it fetches again on
 * each call from the context in ContextHolder.
 */
package cn.jiguang.commons.security;

import android.content.Context;
import android.content.SharedPreferences;

/** Long values kept in the app's SharedPreferences (context from {@link ContextHolder}). */
public final class KeyValueStore {
    private static final String PREFS_NAME = "jcommon_store";
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = ContextHolder.getContext();
        // Throws IllegalStateException when ContextHolder.init has not run, instead of returning
        // the default value.
        if (context == null) {
            throw new IllegalStateException("ContextHolder has no context");
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply writes to disk asynchronously and reports no failure; a getLong made right after
        // still sees the new value from memory.
        prefs().edit().putLong(key, value).apply();
    }
}
