package widget;

import fonts.TypefaceCallback;

/** Holds the callback that a loaded typeface is handed to; null when nobody waits. */
public class TypefaceCallbackHolder {
    /**
     * ActionRunnable kind 0 hands the loaded typeface to this callback.
     */
    public TypefaceCallback callback;

    public TypefaceCallbackHolder(TypefaceCallback callback) {
        this.callback = callback;
    }
}
