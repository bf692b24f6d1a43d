/*
 * Holds four per-edge insets fixed at construction; the builders give zeros, the API 30 reader
 * fills them from system bars and cutout.
 */
package insets;

/** A window's insets in pixels. */
public final class WindowInsetsData {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public WindowInsetsData(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
