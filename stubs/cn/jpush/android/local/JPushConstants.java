// Stand-in for the push SDK's constants: plain state for this library's callers.
package cn.jpush.android.local;

public class JPushConstants {
    /** The SDK's version code. */
    public static int SDK_VERSION_CODE = 387;
}
