package subtitle;

/** Where a clip starts, and whether the cues before that start are output too. */
public final class ClipOptions {
    /**
     * In microseconds, as the Us suffix marks.
     */
    public final long startTimeUs;
    public final boolean outputAllCues;

    public ClipOptions(long startTimeUs, boolean outputAllCues) {
        this.startTimeUs = startTimeUs;
        this.outputAllCues = outputAllCues;
    }
}
