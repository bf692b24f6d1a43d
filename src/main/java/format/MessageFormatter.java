package format;

/** Fills {@code %s} placeholders with arguments in order. */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /**
     * Each {@code %s} takes the next argument; arguments left over are appended as
     * {@code " [a, b]"}. Placeholders without an argument stay as they are.
     */
    public static String format(String template, Object... args) {
        String text = String.valueOf(template);
        // A null varargs array counts as one null argument, printed as "null".
        if (args == null) {
            args = new Object[] {null};
        }
        // Sized for about 16 characters per argument; the builder grows past that if needed.
        StringBuilder sb = new StringBuilder(text.length() + 16 * args.length);
        int from = 0;
        int i = 0;
        // Example: ("a %s b %s", 1) gives "a 1 b %s"; ("x %s", 1, 2, 3) gives "x 1 [2, 3]".
        while (i < args.length) {
            int at = text.indexOf("%s", from);
            if (at == -1) {
                break;
            }
            sb.append(text, from, at).append(args[i++]);
            from = at + 2;
        }
        sb.append(text, from, text.length());
        if (i < args.length) {
            sb.append(" [").append(args[i++]);
            while (i < args.length) {
                sb.append(", ").append(args[i++]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
