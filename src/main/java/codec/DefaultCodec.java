/*
 * Serialises a tree of plain values into a self-describing byte stream and reads it back. Writing
 * goes recursively through a DataOutputStream and reading through a DataInputStream, so multi-byte
 * numbers are big-endian. A round trip widens some types: Short and Byte come back as Integer,
 * Float as Double, any List as an ArrayList and any Map as a LinkedHashMap that keeps entry order.
 * A top-level null encodes to null rather than to a NULL tag, while nulls inside lists and maps
 * are written as the tag.
 */
package codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes null, booleans, numbers, strings, lists and maps to bytes and back: a type byte, then
 * the value (strings as a length then UTF-8, lists and maps as a count then their items).
 */
public class DefaultCodec {
    /**
     * One tag byte per kind of value; read rejects any other tag, so these numbers must stay in
     * step between the writer and the reader.
     */
    private static final int NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5,
            STRING = 6, LIST = 7, MAP = 8;

    /** The type argument that callers pass selects nothing here: there is one encoding. */
    public DefaultCodec(int type) {
    }

    /** The bytes of the value; null gives null. */
    public byte[] encode(Object value) {
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), value);
        } catch (IOException e) {
            // Writing into a ByteArrayOutputStream does not fail in practice, so an IOException
            // here is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The value of the bytes; null or empty bytes give null. */
    public Object decode(byte[] bytes) {
        // Empty input has no tag byte to read, so it maps to null just as null input does.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            // Truncated input shows up as an EOFException, which is an IOException, and is
            // reported as a corrupted message.
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    private void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.writeByte(INT);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof String) {
            byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte(STRING);
            // The length is the UTF-8 byte count, not the character count; for example, "é" is one
            // character but is written as 06, then 00 00 00 02, then two bytes.
            out.writeInt(text.length);
            out.write(text);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.writeByte(LIST);
            out.writeInt(list.size());
            // Items are written recursively, so nested lists and maps work; an unsupported item
            // anywhere aborts the whole encode.
            for (Object item : list) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.writeByte(MAP);
            out.writeInt(map.size());
            // Each key is written before its value, and read depends on that order.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    private Object read(DataInputStream in) throws IOException {
        // The tag is read unsigned, so it falls in 0 to 255; at the end of input this read throws
        // EOFException, which decode reports as corruption.
        int tag = in.readUnsignedByte();
        switch (tag) {
            case NULL: return null;
            case TRUE: return Boolean.TRUE;
            case FALSE: return Boolean.FALSE;
            case INT: return in.readInt();
            case LONG: return in.readLong();
            case DOUBLE: return in.readDouble();
            case STRING: {
                // readFully throws EOFException when fewer bytes remain than the stored length.
                byte[] text = new byte[in.readInt()];
                in.readFully(text);
                return new String(text, StandardCharsets.UTF_8);
            }
            case LIST: {
                int size = in.readInt();
                // The stored count sets the capacity, and items are read back in the order they
                // were written.
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case MAP: {
                int size = in.readInt();
                // LinkedHashMap keeps entries in the order they were written; if a key repeats,
                // its last value wins.
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    Object key = read(in);
                    map.put(key, read(in));
                }
                return map;
            }
            // An unknown tag throws IllegalArgumentException directly; it is not wrapped the way
            // the IOException case in decode is.
            default: throw new IllegalArgumentException("Message corrupted: type " + tag);
        }
    }
}
