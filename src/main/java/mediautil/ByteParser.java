package mediautil;

/** Reads big-endian values from a byte array; each read advances the position. */
public final class ByteParser {
    private final byte[] data;
    private int position;

    public ByteParser(byte[] data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Negative once setPosition has moved past the end.
     */
    public int bytesLeft() {
        return data.length - position;
    }

    public int readUnsignedByte() {
        // The mask gives 0 to 255; reading past the end throws ArrayIndexOutOfBoundsException.
        return data[position++] & 0xFF;
    }

    public int readInt() {
        // Example: bytes 01 02 03 04 read as 0x01020304; a first byte above 0x7F gives a negative
        // int.
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8)
                | readUnsignedByte();
    }

    /** Copies the next {@code length} bytes into {@code into}, starting at {@code offset} there. */
    public void readBytes(int offset, int length, byte[] into) {
        System.arraycopy(data, position, into, offset, length);
        position += length;
    }
}
