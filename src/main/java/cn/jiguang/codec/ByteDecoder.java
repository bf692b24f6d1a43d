package cn.jiguang.codec;

import cn.jiguang.commons.security.StringDecoder;

/** Hidden strings are not decoded: the same as {@link StringDecoder}, the bytes as text. */
public final class ByteDecoder {
    private ByteDecoder() {
    }

    public static String decode(byte[] bytes) {
        // Delegates, so both classes turn bytes into text the same way.
        return StringDecoder.decode(bytes);
    }
}
