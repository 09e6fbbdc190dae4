package com.galvilor.core.signaling;

import com.alibaba.fastjson.JSONObject;

/**
 * A signaling channel; isOpen and isClosed follow the underlying connection state.
 */
public interface Signaling {

    void connect();

    void reconnect();

    boolean isOpen();

    boolean isClosed();

    boolean isBackupConnected();

    void sendSignal(String peerId, JSONObject data, String startTime);

    void sendReject(String peerId, String reason, boolean fatal, String type);

    void setListener(SignalListener listener);

    String getName();

    void close();

    void destroy();
}
