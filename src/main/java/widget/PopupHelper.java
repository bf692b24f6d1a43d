package widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup window shown below its anchor view. */
public class PopupHelper {
    public final View anchor;
    public final PopupWindow popup;

    public PopupHelper(View anchor, View content) {
        this.anchor = anchor;
        // WRAP_CONTENT sizes the popup to its content.
        this.popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /** Shows the popup below the anchor, moved by (x, y) when {@code useOffsets} is set. */
    public void show(int x, int y, boolean useOffsets, boolean focusable) {
        // Set before showing, because PopupWindow applies a focusable change only on the next show
        // or update.
        popup.setFocusable(focusable);
        if (useOffsets) {
            popup.showAsDropDown(anchor, x, y);
        } else {
            // Without offsets the popup sits directly under the anchor.
            popup.showAsDropDown(anchor);
        }
    }
}
