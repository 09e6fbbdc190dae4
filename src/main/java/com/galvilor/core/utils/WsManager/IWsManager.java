/*
 * Contract for a WebSocket connection manager with an int status; WsManager uses -1 disconnected,
 * 0 connecting, 1 connected, 2 reconnecting.
 */
package com.galvilor.core.utils.WsManager;

import okhttp3.WebSocket;
import okio.ByteString;

public interface IWsManager {

    boolean sendMessage(String msg);

    boolean sendMessage(ByteString byteString);

    boolean isWsConnected();

    int getCurrentStatus();

    void setCurrentStatus(int currentStatus);

    void startConnect();

    void stopConnect();

    WebSocket getWebSocket();

}
