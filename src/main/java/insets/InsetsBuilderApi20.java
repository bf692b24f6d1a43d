package insets;

/** Builds insets before API 29; nothing is set, so build() gives zero insets. */
public class InsetsBuilderApi20 {
    /**
     * Always all zeros, and both subclasses inherit it unchanged.
     */
    public WindowInsetsData build() {
        return new WindowInsetsData(0, 0, 0, 0);
    }
}
