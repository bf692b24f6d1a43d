package cn.jiguang.codec;

import java.nio.charset.StandardCharsets;

/** Hidden strings are not decoded: the bytes are given back as they are, as text. */
public final class ByteDecoder {
    private ByteDecoder() {
    }

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
