/*
 * Callback contract for signaling events: open, close, and parsed JSON messages with the sender's
 * name.
 */
package com.galvilor.core.signaling;

import com.alibaba.fastjson.JSONObject;

public interface SignalListener {

    void onOpen();

    void onClose();

    void onMessage(JSONObject message, String from);

}
