package com.galvilor.core.utils.WsManager;

import h5.f0_2;

public interface IWsManager {

    boolean sendMessage(String msg);

    boolean sendMessage(t5.h byteString);

    boolean isWsConnected();

    /**
     * Status values are -1 disconnected, 0 connecting, 1 connected and 2 reconnecting.
     */
    int getCurrentStatus();

    void setCurrentStatus(int currentStatus);

    void startConnect();

    void stopConnect();

    f0_2 getWebSocket();

}
