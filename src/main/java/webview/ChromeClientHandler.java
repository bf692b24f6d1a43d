package webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import channels.MessageChannel;
import java.util.List;

/**
 * Serves one WebChromeClient message, chosen by index. Arguments come as a list:
 * 0 [identifier] makes a WebChromeClient under the identifier;
 * 1 to 5 [identifier, value] set what its onShowFileChooser, onConsoleMessage, onJsAlert,
 * onJsConfirm and onJsPrompt return.
 */
public class ChromeClientHandler implements MessageChannel.MessageHandler {
    private final ProxyApi api;
    private final int index;

    public ChromeClientHandler(ProxyApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        // This cast is outside the try, so a message that is not a list throws here and gets no
        // reply.
        List<?> args = (List<?>) message;
        try {
            long identifier = ProxyApi.identifier(args);
            if (index == 0) {
                // An existing object under the same identifier is replaced.
                api.registrar.instances.put(identifier, new Client());
            } else {
                // An unknown identifier gives null, and the next line then throws, which is
                // replied as an error.
                Client client = (Client) api.registrar.instances.get(identifier);
                // Indexes 1 to 5 map to slots 0 to 4; a higher index or a null value throws and is
                // replied as an error.
                client.returns[index - 1] = (Boolean) args.get(1);
            }
        } catch (Throwable e) {
            reply.reply(ProxyApi.error(e));
            return;
        }
        reply.reply(ProxyApi.success(null));
    }

    /** The client; each callback returns the value last set for it (false until then). */
    private static final class Client extends WebChromeClient {
        /**
         * Slot order: file chooser, console message, alert, confirm, prompt; all start false.
         */
        final boolean[] returns = new boolean[5];

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            return returns[0];
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return returns[1];
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return returns[2];
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return returns[3];
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return returns[4];
        }
    }
}
