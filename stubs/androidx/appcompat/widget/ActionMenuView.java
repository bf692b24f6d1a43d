// Stand-in for androidx's ActionMenuView: a view holding its presenter, for this library's callers.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class ActionMenuView extends LinearLayout {
    /** The presenter, or null. */
    public widget.MenuPresenter s;

    public ActionMenuView(Context context) {
        super(context);
    }
}
