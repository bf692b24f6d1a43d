package text;

/** Ends a string being built: appends the value and the suffix. */
public final class StringHelper {
    private StringHelper() {
    }

    public static String finish(StringBuilder builder, int value, String suffix) {
        // The builder is changed in place and keeps the value and the suffix afterwards.
        return builder.append(value).append(suffix).toString();
    }
}
