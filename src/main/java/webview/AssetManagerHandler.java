package webview;

import android.content.res.AssetManager;
import channels.MessageChannel;
import java.util.Arrays;
import java.util.List;

/**
 * Serves one asset-manager message, chosen by index. Arguments come as a list:
 * 0 instance [identifier] registers the app's AssetManager under the identifier;
 * 1 list [identifier, path] replies the names under the path;
 * 2 getAssetFilePathByName [identifier, name] replies "flutter_assets/" + name.
 */
public class AssetManagerHandler implements MessageChannel.MessageHandler {
    private final ProxyApi api;
    private final int index;

    public AssetManagerHandler(ProxyApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        // This cast is outside the try, so a message that is not a list throws here and no reply
        // is sent.
        List<?> args = (List<?>) message;
        Object result = null;
        try {
            // The index is fixed per handler, so each handler serves one message kind; any index
            // above 1 acts as 2.
            switch (index) {
                case 0:
                    api.registrar.instances.put(ProxyApi.identifier(args), api.context.getAssets());
                    break;
                case 1:
                    // An unknown identifier gives null, and list then throws, which is replied as
                    // an error.
                    AssetManager assets = (AssetManager) api.registrar.instances.get(ProxyApi.identifier(args));
                    result = Arrays.asList(assets.list((String) args.get(1)));
                    break;
                default:
                    // The path is built without checking that the asset exists.
                    result = "flutter_assets/" + args.get(1);
                    break;
            }
        } catch (Throwable e) {
            reply.reply(ProxyApi.error(e));
            return;
        }
        // Sent after the try, so a failure inside reply is not turned into an error reply.
        reply.reply(ProxyApi.success(result));
    }
}
