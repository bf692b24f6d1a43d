package cn.jiguang.commons.security;

import android.content.Context;

/**
 * Holds the application context that the app hands in at its start; the helpers read it here.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context appContext) {
        // Keeps the application context rather than the one passed in. A null appContext throws.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
