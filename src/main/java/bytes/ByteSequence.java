package bytes;

/** Bytes of a text, with the decoded text kept once known. */
public class ByteSequence {
    /**
     * Held as given, not copied; changing these bytes later leaves utf8Cache stale.
     */
    public final byte[] data;
    /** The UTF-8 text of {@link #data}, or null until someone sets it. */
    public String utf8Cache;

    public ByteSequence(byte[] data) {
        this.data = data;
    }
}
