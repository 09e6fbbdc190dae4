package com.galvilor.core.signaling;

/**
 * Callbacks from one signaling connection.
 */
public interface SignalListener {

    void onOpen();

    void onClose();

    /**
     * from is the name of the signaler that received the message.
     */
    void onMessage(a1.e_2 message, String from);

}
