package util;

/** Checks of values cast to a type that this build does not have. */
public final class TypeChecks {
    private TypeChecks() {
    }

    /** Fails for every value: NullPointerException for null, else ClassCastException. */
    public static void check(Object value) {
        // Always throws, so code after a call to check is never reached.
        throw new ClassCastException(value.getClass().getName() + " is not an item of this list");
    }
}
