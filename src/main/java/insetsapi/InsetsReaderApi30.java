package insetsapi;

import android.app.Activity;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowManager;
import insets.WindowInsetsData;

/** Reads a window's insets on API 30 and above. */
public final class InsetsReaderApi30 {
    public static final InsetsReaderApi30 instance = new InsetsReaderApi30();

    private InsetsReaderApi30() {
    }

    /** The system-bar and cutout insets of the activity's current window. */
    public WindowInsetsData computeInsets(Activity activity) {
        // getCurrentWindowMetrics needs API 30 and reflects the window as it is at this call.
        WindowInsets windowInsets = activity.getSystemService(WindowManager.class)
                .getCurrentWindowMetrics().getWindowInsets();
        // Combining system bars and display cutout makes each side the larger inset of the two.
        Insets insets = windowInsets.getInsets(
                WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
        return new WindowInsetsData(insets.left, insets.top, insets.right, insets.bottom);
    }
}
