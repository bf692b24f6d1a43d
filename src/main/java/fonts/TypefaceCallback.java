package fonts;

import android.graphics.Typeface;

/** Receives a typeface once it has been loaded. */
public interface TypefaceCallback {
    /**
     * Gets the loaded typeface; nothing here fixes the thread it is called on.
     */
    void onTypefaceReady(Typeface typeface);
}
