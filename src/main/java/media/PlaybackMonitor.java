package media;

import android.os.Handler;

import player.PlaybackSource;

/** Polls a player on a handler and reports each change of the loaded item. */
public class PlaybackMonitor {
    /** Told about each new item. */
    public interface Listener {
        void onItemChanged(Object item);
    }

    public final Handler handler;
    /**
     * Not final, so the polled player can be replaced after construction.
     */
    public PlaybackSource source;
    public Object lastItem;
    private final Listener listener;

    public PlaybackMonitor(Handler handler, PlaybackSource source, Listener listener) {
        this.handler = handler;
        this.source = source;
        this.listener = listener;
    }

    /** Takes the source's current item as the last one and reports it. */
    public void onItemChanged() {
        // The item is read again here rather than passed in, so lastItem matches what the listener
        // is told.
        lastItem = source.currentItem();
        listener.onItemChanged(lastItem);
    }
}
