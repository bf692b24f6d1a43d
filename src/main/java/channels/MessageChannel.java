package channels;

import codec.DefaultCodec;
import messaging.Messenger;

/** A named channel on the host's messenger that carries values encoded with a codec. */
public final class MessageChannel {
    /** Handles a decoded message and answers through the reply. */
    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    /** Takes a decoded answer. */
    public interface Reply {
        void reply(Object reply);
    }

    private final Messenger messenger;
    private final String name;
    private final DefaultCodec codec;

    /** The task queue is not used: handlers run on the messenger's thread. */
    public MessageChannel(Messenger messenger, String name, DefaultCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Registers a handler that decodes each message and encodes its answer; null clears the channel. */
    public void setMessageHandler(final MessageHandler handler) {
        if (handler == null) {
            // Passes null on to the messenger, so this name is left with no handler.
            messenger.setMessageHandler(name, null);
            return;
        }
        // Each incoming message is decoded before the handler sees it, so null or empty bytes
        // reach the handler as null.
        messenger.setMessageHandler(name, new Messenger.BinaryHandler() {
            @Override
            public void onMessage(byte[] message, final Messenger.BinaryReply reply) {
                handler.onMessage(codec.decode(message), new Reply() {
                    @Override
                    public void reply(Object answer) {
                        // The answer is encoded before it goes back; a null answer becomes null
                        // bytes.
                        reply.reply(codec.encode(answer));
                    }
                });
            }
        });
    }

    /** Encodes and sends the message; the callback (may be null) gets the decoded answer. */
    public void send(Object message, final Reply callback) {
        // A null callback is passed on as a null reply, so no answer is decoded.
        messenger.send(name, codec.encode(message), callback == null ? null : new Messenger.BinaryReply() {
            @Override
            public void reply(byte[] answer) {
                callback.reply(codec.decode(answer));
            }
        });
    }
}
