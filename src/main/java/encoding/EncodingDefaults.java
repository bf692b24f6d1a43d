package encoding;

import charsets.CharsetHolder;
import java.nio.charset.Charset;

/** Default text encoding: the charset held by {@link CharsetHolder} (UTF-8). */
public final class EncodingDefaults {
    /**
     * The reference is copied when this class initializes and later assignments to
     * CharsetHolder.charset do not show here.
     */
    public static final Charset charset = CharsetHolder.charset;

    private EncodingDefaults() {
    }
}
