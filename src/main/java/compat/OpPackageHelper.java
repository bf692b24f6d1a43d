package compat;

import android.content.Context;

/** Reads a context's op package name (API 29+). */
public final class OpPackageHelper {
    private OpPackageHelper() {
    }

    /**
     * Context.getOpPackageName exists only from API 29, so call this only on 29 or later.
     */
    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
