/*
 * Forwards debug and warn calls to LogUtil unchanged; it offers no error level.
 */
package cn.jiguang.commons.logging;

import cn.jiguang.commons.log.LogUtil;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        LogUtil.debug(tag, message);
    }

    public static void warn(String tag, String message) {
        LogUtil.warn(tag, message);
    }
}
