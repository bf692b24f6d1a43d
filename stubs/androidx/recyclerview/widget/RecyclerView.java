// Stand-in for androidx's RecyclerView: a view holding its item animator, for this library's callers.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {
    /** The item animator, or null. */
    public recycler.AnimatorBase D;

    public RecyclerView(Context context) {
        super(context);
    }
}
