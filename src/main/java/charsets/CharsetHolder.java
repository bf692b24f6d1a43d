/*
 * Exposes one shared UTF-8 Charset constant; the private constructor blocks any instance.
 */
package charsets;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Holds the UTF-8 charset. */
public final class CharsetHolder {
    public static final Charset charset = StandardCharsets.UTF_8;

    private CharsetHolder() {
    }
}
