package deferred;

/** Work handed in to be done later. */
public interface DeferredAction {
    /**
     * Takes and returns nothing, so any result must go out through side effects.
     */
    void perform();
}
