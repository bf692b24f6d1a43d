package push;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import channels.MessageChannel;
import codec.DefaultCodec;
import messaging.Messenger;

/**
 * The push plugin's bridge to Dart: each call goes on the "jpush" channel as a map
 * {@code {"method": name, "args": arguments}}.
 */
public class PushChannel {
    public static final String CHANNEL = "jpush";

    private final MessageChannel channel;
    private Handler mainHandler;

    public PushChannel(Messenger messenger) {
        // Every call goes out on the one channel named by CHANNEL.
        channel = new MessageChannel(messenger, CHANNEL, new DefaultCodec(0), null);
        // Each new bridge replaces the holder's instance, so the one built last wins.
        PushChannelHolder.instance = this;
    }

    /** Sends the call to Dart; a null method is the notification dispatch, "dispatchNotification". */
    public void invoke(String method, Map args) {
        Map<String, Object> call = new HashMap<>();
        // A null method becomes "dispatchNotification", so Dart always gets a method name.
        call.put("method", method == null ? "dispatchNotification" : method);
        call.put("args", args);
        // No reply callback is passed, so any answer from Dart is not read here.
        channel.send(call, null);
    }

    /** Sends the registration id as "onReceiveRegistrationId" with {@code {"registrationId": id}}. */
    public void sendRegistrationId(String registrationId) {
        Map<String, Object> args = new HashMap<>();
        args.put("registrationId", registrationId);
        invoke("onReceiveRegistrationId", args);
    }

    /** A handler on the main looper. */
    public Handler mainHandler() {
        // Made on the first call and reused after that.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** The JSON object text as a map (nested objects as maps, arrays as lists); null or bad text gives an empty map. */
    public static Map<String, Object> parseExtras(String json) {
        // Null and unparsable text both give a new empty map, never null.
        if (json == null) {
            return new HashMap<>();
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return new HashMap<>();
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // HashMap keeps no key order, so the text's key order is lost.
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null; example: {"a":[1,{"b":null}]} gives {a=[1, {b=null}]}.
        return value == JSONObject.NULL ? null : value;
    }
}
