// Stand-in for an outside string-joining helper: joins the parts the way this library's callers pass them.
package com.huawei.hms.adapter;

public final class a_2 {
    private a_2() {
    }

    public static String d(String first, String second) {
        return first + second;
    }

    public static String g(String value, String suffix, StringBuilder builder) {
        return builder.append(value).append(suffix).toString();
    }

    public static String h(StringBuilder builder, int value, char suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static StringBuilder k(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
