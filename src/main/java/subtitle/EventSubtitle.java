package subtitle;

import java.util.Collections;
import java.util.List;

/** Event times in ascending order, each with the cues shown from that time on. */
public final class EventSubtitle {
    private final long[] eventTimesUs;
    private final List<? extends List<?>> cuesByEvent;

    /** {@code cuesByEvent.get(i)} holds the cues active from {@code eventTimesUs[i]}. */
    public EventSubtitle(long[] eventTimesUs, List<? extends List<?>> cuesByEvent) {
        // Kept as given, not copied; cuesByEvent needs at least as many entries as there are
        // times.
        this.eventTimesUs = eventTimesUs;
        this.cuesByEvent = cuesByEvent;
    }

    public int getEventTimeCount() {
        return eventTimesUs.length;
    }

    public long getEventTime(int index) {
        return eventTimesUs[index];
    }

    /** Index of the first event strictly after {@code timeUs}, or -1 if none. */
    public int getNextEventTimeIndex(long timeUs) {
        // Scans from the start and relies on the times being ascending.
        for (int i = 0; i < eventTimesUs.length; i++) {
            if (eventTimesUs[i] > timeUs) {
                return i;
            }
        }
        return -1;
    }

    /** Cues of the last event at or before {@code timeUs}; empty before the first event. */
    public List<?> getCues(long timeUs) {
        int i = eventTimesUs.length - 1;
        // Example: times [0, 100] give the second list for 100 and an empty list for -1.
        while (i >= 0 && eventTimesUs[i] > timeUs) {
            i--;
        }
        return i < 0 ? Collections.emptyList() : cuesByEvent.get(i);
    }
}
