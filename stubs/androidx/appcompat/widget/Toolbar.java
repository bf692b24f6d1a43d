// Stand-in for androidx's Toolbar: a view holding its menu view, for this library's callers.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {
    /** The menu view, or null before a menu is set. */
    public ActionMenuView a;

    public Toolbar(Context context) {
        super(context);
    }
}
