package cn.jiguang.commons.security;

import java.util.regex.Pattern;

public final class StringUtils {
    /**
     * matches() needs the whole string to fit, so '-' separators or extra text fail.
     */
    private static final Pattern MAC = Pattern.compile("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}");

    private StringUtils() {
    }

    /** Six hex pairs joined by ':', e.g. "0A:1b:2C:3d:4E:5f". */
    public static boolean isValidMac(String mac) {
        return mac != null && MAC.matcher(mac).matches();
    }

    /** Drops the double quotes that WifiInfo puts around a UTF-8 SSID. */
    public static String normalizeSsid(String ssid) {
        // The length check keeps a lone '"' from reaching substring(1, 0), which would throw.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
