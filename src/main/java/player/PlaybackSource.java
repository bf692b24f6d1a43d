package player;

/** The player that a monitor polls; the host hands it in. */
public interface PlaybackSource {
    /** The item now loaded, or null. */
    Object currentItem();

    /** The player's state code (2 buffering, 3 ready; others stop the polling). */
    int playbackState();

    boolean isPlaying();
}
