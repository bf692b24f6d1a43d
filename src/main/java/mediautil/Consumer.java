package mediautil;

/** Takes values handed to it. */
public interface Consumer<T> {
    /**
     * Returns nothing, so results go out through side effects.
     */
    void accept(T value);
}
