package widget;

import android.view.View;

import app.dispatch.ActionRunnable;

/** Opens a menu view's popup: the opening is posted on the menu view and runs once it is attached. */
public class MenuPresenter {
    public final View menuView;
    public final View popupContent;
    public PopupHelper activePopup;
    public Runnable pendingOpen;

    public MenuPresenter(View menuView, View popupContent) {
        this.menuView = menuView;
        this.popupContent = popupContent;
    }

    /** Posts the opening of the popup; false when it is already showing or about to open. */
    public boolean openMenu() {
        // The posted runnable clears pendingOpen when it runs, even on a detached view, so a later
        // call can post again.
        if (pendingOpen != null || (activePopup != null && activePopup.isShowing())) {
            return false;
        }
        // Each opening gets a new PopupHelper.
        pendingOpen = new ActionRunnable(13, this, new PopupHelper(menuView, popupContent), false);
        menuView.post(pendingOpen);
        return true;
    }
}
