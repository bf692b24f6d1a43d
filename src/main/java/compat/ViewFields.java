package compat;

import java.lang.reflect.Field;

/** View fields read by reflection, kept once looked up. */
public final class ViewFields {
    /** The field that a caller looked up and keeps here; null until set. */
    public static Field cachedField;

    private ViewFields() {
    }
}
