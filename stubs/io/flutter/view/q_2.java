// Stand-in for the host engine's wake-lock holder: plain state for this library's callers.
package io.flutter.view;

import android.os.PowerManager;

public class q_2 {
    /** The power manager, looked up once. */
    public PowerManager b;
    /** The wake lock last made, or null. */
    public PowerManager.WakeLock c;
}
