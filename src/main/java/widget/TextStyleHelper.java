package widget;

import android.graphics.Typeface;
import android.widget.TextView;

/** Applies a font to a TextView once it has loaded; waits for it until {@code fontPending} is cleared. */
public class TextStyleHelper {
    public final TextView textView;
    /**
     * Starts true; once it is cleared, a typeface that loads later is no longer applied.
     */
    public boolean fontPending = true;
    public Typeface typeface;

    public TextStyleHelper(TextView textView) {
        this.textView = textView;
    }
}
