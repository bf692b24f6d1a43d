package scroll;

/**
 * The ramp of an automatic scroll. The value rises from 0 at {@code startTime} to
 * {@code rampValue} over {@code rampDuration}; after {@code stopTime} (when set, i.e. positive)
 * it rises on from {@code rampValue} to 1 over {@code rampDuration}.
 */
public class ScrollState {
    public long startTime;
    public long stopTime = -1L;
    public long lastTime;
    public float rampValue = 0.5F;
    public long rampDuration;
    /** Pixels per millisecond at full speed; the sign gives the direction. */
    public float velocity;

    /** The ramp's value at the time, between 0 and 1. */
    public float valueAt(long time) {
        if (time < startTime) {
            return 0F;
        }
        // Only a negative stopTime counts as unset, so a stopTime of 0 is a real stop.
        if (stopTime < 0L || time < stopTime) {
            return rampValue * fraction(time - startTime);
        }
        // Example: rampValue 0.5, rampDuration 200, 100 ms after stopTime gives 0.5 + 0.5 * 0.5 =
        // 0.75.
        return rampValue + (1F - rampValue) * fraction(time - stopTime);
    }

    private float fraction(long elapsed) {
        // A zero or negative duration jumps straight to the end of the ramp.
        if (rampDuration <= 0L) {
            return 1F;
        }
        return Math.min(1F, elapsed / (float) rampDuration);
    }
}
