package push;

/** The push plugin's current bridge to Dart. */
public final class PushChannelHolder {
    /** Set by each new {@link PushChannel}. */
    public static PushChannel instance;

    /**
     * No instances; the state lives only in the static field.
     */
    private PushChannelHolder() {
    }
}
