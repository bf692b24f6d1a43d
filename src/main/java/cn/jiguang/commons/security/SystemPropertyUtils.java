package cn.jiguang.commons.security;

/** Reads a system property through android.os.SystemProperties; null when it cannot be read. */
public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    public static String get(String key) {
        try {
            // Reached by reflection. Any failure, including a missing class or method, gives null.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
