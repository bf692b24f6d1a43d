package webview;

import android.content.Context;
import codec.DefaultCodec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the webview message handlers work with: the app's context and the registrar. */
public class ProxyApi {
    /** Keeps the codec of the channels and the objects made for the other side, by identifier. */
    public static class Registrar {
        public final Map<Long, Object> instances = new HashMap<>();
        private final DefaultCodec codec = new DefaultCodec(1);

        public DefaultCodec getCodec() {
            return codec;
        }
    }

    public final Context context;
    public final Registrar registrar = new Registrar();

    public ProxyApi(Context context) {
        this.context = context;
    }

    /** The handlers' success reply: [result]. */
    static List<Object> success(Object result) {
        // A one-element list that cannot be changed; a null result gives [null].
        return Collections.singletonList(result);
    }

    /** The handlers' failure reply: [error class, message, null]. */
    static List<Object> error(Throwable e) {
        // Arrays.asList allows the null third slot; a throwable without a message gives null in
        // the second too.
        return Arrays.asList(e.getClass().getSimpleName(), e.getMessage(), null);
    }

    /** The identifier that a handler's arguments start with. */
    static long identifier(List<?> args) {
        // Any Number is accepted and widened to long; a missing or non-numeric first element
        // throws.
        return ((Number) args.get(0)).longValue();
    }
}
