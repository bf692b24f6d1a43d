// Stand-in for the map engine's text utilities: plain conversions for this library's callers.
package com.amap.api.col._3nsl;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class g7 {
    /** UTF-8 bytes of the text. */
    public static byte[] j(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Lower-case hex of the bytes. */
    public static String t(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return out.toString();
    }

    /** The time formatted with the pattern. */
    public static String b(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(timeMillis));
    }

    /** A hidden string: not decoded, given back as it is. */
    public static String o(String hidden) {
        return hidden;
    }
}
