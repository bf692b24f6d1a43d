/*
 * Holds one stream request in final fields set only by the constructor: the URI, HTTP method, body
 * and headers, the position and length, a key and flags.
 */
package datasource;

import android.net.Uri;
import java.util.Map;

/** Where and how to read a stream. */
public final class StreamSpec {
    public final Uri uri;
    public final int httpMethod;
    /**
     * The caller's array is stored as is, not copied, so later changes to it show here.
     */
    public final byte[] httpBody;
    public final Map<String, String> httpRequestHeaders;
    public final long position;
    /** Bytes to read, or -1 for all. */
    public final long length;
    public final String key;
    public final int flags;

    public StreamSpec(Uri uri, int httpMethod, byte[] httpBody, Map<String, String> httpRequestHeaders,
            long position, long length, String key, int flags) {
        this.uri = uri;
        this.httpMethod = httpMethod;
        this.httpBody = httpBody;
        this.httpRequestHeaders = httpRequestHeaders;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }
}
