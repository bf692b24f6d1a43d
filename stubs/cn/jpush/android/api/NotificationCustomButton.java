// Stand-in for the push SDK's notification button click: plain state for this library's callers.
package cn.jpush.android.api;

public class NotificationCustomButton {
    /** Message id. */
    public String a;
    /** Platform. */
    public byte b;
    /** Button name. */
    public String c;
    /** Action type. */
    public int d;
    /** Action. */
    public String e;
    /** Data. */
    public String f;
}
