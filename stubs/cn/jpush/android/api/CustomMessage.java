// Stand-in for the push SDK's custom message: plain state for this library's callers.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String message;
    public String title;
    public String contentType;
    /** JSON object text. */
    public String extra;
    public byte platform;
}
