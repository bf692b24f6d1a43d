package messaging;

/** The host engine's binary messenger; the host hands it in. */
public interface Messenger {
    /** Receives the bytes sent on a channel and answers through the reply. */
    interface BinaryHandler {
        /**
         * The handler answers through the reply, passing null when it has no answer.
         */
        void onMessage(byte[] message, BinaryReply reply);
    }

    /** Takes the answer bytes (null for none). */
    interface BinaryReply {
        /**
         * A null reply means the handler had nothing to answer.
         */
        void reply(byte[] reply);
    }

    /** Sends the bytes on the channel; the callback (may be null) gets the answer. */
    void send(String channel, byte[] message, BinaryReply callback);

    /** Registers the handler for the channel; null clears the channel. */
    void setMessageHandler(String channel, BinaryHandler handler);
}
