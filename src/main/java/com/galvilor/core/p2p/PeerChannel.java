/*
 * Wraps one WebRTC PeerConnection and its data channel for a single remote peer, acting as SDP,
 * connection and data-channel observer at once. The tracker side creates the data channel and an
 * offer in its constructor. The other side answers in receiveSignal and gets the channel through
 * onDataChannel. With trickle on, the local description and each candidate go to
 * PeerChannelListener.onSignal as they appear. Otherwise the trickle option is stripped and the
 * whole local SDP is sent once, from handleIceComplete. ICE and data-channel states drive the
 * volatile connected flag, which gates incoming messages, and are reported to the listener until
 * close or dispose clears it.
 */
package com.galvilor.core.p2p;

import android.os.Handler;
import android.os.Looper;

import com.galvilor.core.logger.LoggerUtil;
import com.galvilor.core.utils.EngineException;
import com.galvilor.core.utils.ErrorReporter;
import com.galvilor.core.utils.FixedThreadPool;
import com.galvilor.core.utils.LineReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import json.JsonException;
import json.JsonMsg;
import json.JsonParser;
import logging.Logger;

import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class PeerChannel implements org.webrtc.SdpObserver, org.webrtc.PeerConnection.Observer, DataChannel.Observer {

    /**
     * Null when rtcConfig was null or the factory returned no connection. Most paths test for null
     * before using it.
     */
    private volatile PeerConnection peerConnection;
    private MediaConstraints mediaConstraints = new MediaConstraints();
    private PeerChannelListener listener;
    /**
     * Set in the constructor on the tracker side, or by onDataChannel on the answering side. It
     * stays null until then, and the send methods and getBufferedAmount test for that.
     */
    private volatile DataChannel dataChannel;

    public final String peerId;
    public final boolean trickle;
    /**
     * Posted at most once, by the first candidate in non-trickle mode. releaseResources removes
     * it.
     */
    private Runnable iceCompleteTimeout;
    /**
     * Set true on ICE CONNECTED or data channel OPEN. Set false on DISCONNECTED, FAILED or
     * release. onMessage drops data while it is false, and onIceCandidate stops work once it is
     * true.
     */
    private volatile boolean connected;
    /**
     * Makes handleIceComplete send the full SDP at most once, even if gathering completion and the
     * timeout both reach it.
     */
    private volatile boolean iceCompleteHandled;


    /**
     * Shared by all instances, so the ICE timeout always runs on the main looper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public PeerChannel(String remotePeerId, boolean viaTracker, PeerChannelListener listener, final boolean trickle, PeerConnection.RTCConfiguration rtcConfig) {
        this.peerId = remotePeerId;
        this.trickle = trickle;
        // Returning here leaves peerConnection and listener null, so every later signalling call
        // on this instance does nothing.
        if (rtcConfig == null) {
            Logger.error("rtcConfig is null");
            return;
        }
        if (LoggerUtil.isDebug()) {
            Logger.debug("use stun " + rtcConfig.iceServers.toString());
        }
        peerConnection = PCFactory.getInstance().getFactory().createPeerConnection(rtcConfig,this);
        this.listener = listener;
        // Only the tracker-initiated side creates the channel and offer. The other side waits for
        // an offer in receiveSignal.
        if (viaTracker && peerConnection != null) {
            if (LoggerUtil.isDebug()) {
                Logger.debug(remotePeerId + " create offer");
            }
            DataChannel.Init init = new DataChannel.Init();
            // negotiated=false announces the channel in-band, so the remote side receives it
            // through onDataChannel. Delivery is ordered, with up to 30 retransmits per message.
            init.negotiated = false;
            init.ordered = true;
            init.maxRetransmits = 30;
            dataChannel = peerConnection.createDataChannel(remotePeerId,init);
            dataChannel.registerObserver(this);
            // The offer comes back through onCreateSuccess, since this object is the SdpObserver.
            peerConnection.createOffer(this, mediaConstraints);
        }

    }

    public static DataChannel getDataChannel(PeerChannel peerChannel) {
        return peerChannel.dataChannel;
    }

    /**
     * These static setters replace fields directly. setDataChannel does not register this object
     * as the channel's observer.
     */
    public static DataChannel setDataChannel(PeerChannel peerChannel,DataChannel dataChannel) {
        peerChannel.dataChannel = dataChannel;
        return dataChannel;
    }

    public static PeerConnection setPeerConnection(PeerChannel peerChannel,PeerConnection peerConnection){
        peerChannel.peerConnection = peerConnection;
        return peerConnection;
    }

    public static PeerConnection getPeerConnection(PeerChannel peerChannel){
        return peerChannel.peerConnection;
    }

    /**
     * Rebuilds the SDP from the lines LineReader yields. It drops every line starting with
     * a=ice-options:trickle and ends each kept line with a single "\n".
     */
    private String stripTrickleOption(String sdp) throws IOException {
        ByteArrayInputStream stream = new ByteArrayInputStream(sdp.getBytes());
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        LineReader lineReader = new LineReader(new ArrayDeque<String>(), reader);
        StringBuilder builder = new StringBuilder();
        while (lineReader.hasNext()) {
            String line = lineReader.next();
            if (line.startsWith("a=ice-options:trickle")){
                if (LoggerUtil.isDebug()) {
                    Logger.debug("skip trickle option in sdp");
                }
                continue;
            } else {
                builder.append(line).append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Public static entry into the private handleIceComplete.
     */
    public static void triggerIceComplete(PeerChannel peerChannel) {
        peerChannel.handleIceComplete();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Clearing the listener first keeps any later callback from reaching it. The pending
        // timeout is then removed, and the connection goes to a ConnectionDisposeTask on
        // FixedThreadPool.
        listener = null;
        connected = false;
        mainHandler.removeCallbacks(iceCompleteTimeout);
        iceCompleteTimeout = null;
        FixedThreadPool.getInstance().execute(new ConnectionDisposeTask(this));
    }

    private void handleIceComplete() {
        if (peerConnection == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        // Nothing is sent in trickle mode, because onCreateSuccess already signalled the
        // description there. The flag is set before anything is sent, so a second caller returns
        // at once.
        if (!iceCompleteHandled && !trickle) {
            iceCompleteHandled = true;
            // After gathering, the local description carries the candidates gathered so far, so
            // the remote side receives them inside this SDP.
            SessionDescription sessionDescription = peerConnection.getLocalDescription();
            if (LoggerUtil.isDebug()) {
                Logger.debug("handleIceComplete for " + this.peerId + " sdp\n" + sessionDescription.description);
            }
            JsonMsg result = new JsonMsg();
            result.put("type", sessionDescription.type.canonicalForm());
            result.put("sdp", sessionDescription.description);
            // Read into a local so that a release clearing the field between the null check and
            // the call cannot cause a NullPointerException.
            PeerChannelListener listener = this.listener;
            if (listener != null) {
                listener.onSignal(result);
            }
        }
    }

    /**
     * Releases the same way dispose does, but always logs at info level.
     */
    public void close() {
        Logger.info("close simplechannel " + peerId);
        releaseResources();
    }


    /**
     * Dispatches on the type field. A missing or blank type counts as a candidate message, which
     * is the shape onIceCandidate sends. Unknown types are ignored.
     */
    public void receiveSignal(JsonMsg data) {
        if (LoggerUtil.isDebug()) {
            Logger.debug("peerchannel onReceiveSignal");
        }
        String type = data.getString("type");
        if (type == null || "".equals(type.trim())) {
            type = "candidate";
        }
        switch(type) {
            // Applies the remote answer to our earlier offer. Any failure, including a bad type
            // string, is only logged.
            case "answer":
                try {
                    String iType = data.getString("type");
                    String sdp = data.getString("sdp");
                    SessionDescription remoteDesc = new SessionDescription(
                            SessionDescription.Type.fromCanonicalForm(iType),sdp);

                    if (this.peerConnection != null) {
                        this.peerConnection.setRemoteDescription(this, remoteDesc);
                    }
                } catch (Exception e) {
                    Logger.error("onReceiveAnswer error:", e.getMessage());
                }
                break;
            case "offer":
                if (LoggerUtil.isDebug()) {
                    Logger.debug("onReceiveOffer from " + this.peerId);
                }
                try {
                    String iType = data.getString("type");
                    String sdp = data.getString("sdp");
                    SessionDescription remoteDesc = new SessionDescription(
                            SessionDescription.Type.fromCanonicalForm(iType),sdp);

                    if (this.peerConnection != null) {
                        this.peerConnection.setRemoteDescription(this, remoteDesc);
                        // The answer comes back through onCreateSuccess, which sets it locally and
                        // signals it.
                        this.peerConnection.createAnswer(this, mediaConstraints);
                    }
                } catch (JsonException e) {
                    Logger.error("onReceiveOffer error:", e.getMessage());
                }
                break;
            case "candidate":
                try {
                    // Expects a nested object under "candidate" holding candidate, sdpMLineIndex
                    // and sdpMid.
                    JsonMsg candidateMsg = data.getJsonObject("candidate");
                    String sdp = candidateMsg.getString("candidate");
                    int sdpMLineIndex = candidateMsg.getInt("sdpMLineIndex");
                    String sdpMid = candidateMsg.getString("sdpMid");
                    // A candidate that arrives before any remote description is logged and
                    // dropped, not queued.
                    if (this.peerConnection.getRemoteDescription() != null) {

                        IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                        this.peerConnection.addIceCandidate(iceCandidate);
                    } else {
                        Logger.error("addIceCandidate error");
                    }
                } catch (Exception e) {
                    Logger.error("onReceiveCandidate error:", e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the buffer as a binary frame. Returns false when no data channel exists yet or when
     * send refuses the data.
     */
    public boolean sendBinaryMessage(ByteBuffer binaryData) {
        DataChannel.Buffer buffer = new DataChannel.Buffer(binaryData,true);
        if (dataChannel == null) {
            Logger.error("sendBinaryMessage err:dataChannel is null");
            return false;
        }
        boolean sendResult = dataChannel.send(buffer);
        if (!sendResult) {
            Logger.error("sendJsonMessage err");
        }
        return sendResult;
    }

    public void dispose() {
        if (LoggerUtil.isDebug()) {
            Logger.debug("dispose simplechannel " + peerId);
        }
        releaseResources();
    }

    @Override
    public void onCreateSuccess(final SessionDescription sessionDescription) {
        try {
            SessionDescription desc;
            if (trickle) {
                desc = sessionDescription;
            } else {
                String sdp = stripTrickleOption(sessionDescription.description);
                desc = new SessionDescription(sessionDescription.type,sdp);
            }
            if (LoggerUtil.isDebug()) {
                Logger.debug("create sdp success type " + sessionDescription.type + "\n" + desc.description);
            }
            // Setting the local description starts ICE gathering, which drives onIceCandidate and
            // onIceGatheringChange.
            this.peerConnection.setLocalDescription(this, desc);
            if (listener == null) {
                return;
            }
            if (!trickle) {
                return;
            }

            JsonMsg result = new JsonMsg();
            // The type comes from the created description and the sdp from desc. In trickle mode
            // desc is that same description.
            result.put("type", sessionDescription.type.canonicalForm());
            result.put("sdp", desc.description);
            PeerChannelListener listener = this.listener;
            if (listener != null) {
                listener.onSignal(result);
            }

        } catch (Exception e) {
            Logger.error("onCreateSuccess error:", e.getMessage());
            ErrorReporter.getInstance().report(new EngineException(e));
        }
    }

    /**
     * This and the other final overrides only call the interface default and cannot be overridden
     * further.
     */
    @Override
    public final void onTrack(RtpTransceiver transceiver) {
        PeerConnection.Observer.super.onTrack(transceiver);
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
    }

    @Override
    public final void onConnectionChange(PeerConnection.PeerConnectionState peerConnectionState) {
        PeerConnection.Observer.super.onConnectionChange(peerConnectionState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        // DISCONNECTED and FAILED clear connected and report to the listener. CONNECTED only sets
        // the flag, because the open notice comes from the data channel.
        if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
            connected = false;
            PeerChannelListener listener = this.listener;
            if (listener != null) listener.peerChannelDidDisconnect(peerId);

        }
        else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
            connected = false;
            PeerChannelListener listener = this.listener;
            if (listener != null) listener.peerChannelDidFail(peerId);

        }
        else if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
            connected = true;
        }
        else if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
            if (LoggerUtil.isDebug()) {
                Logger.debug(this.peerId + " IceConnectionState.CLOSED");
            }
            // CLOSED is reported only while still connected. A close after a failure, disconnect
            // or release has already cleared the flag, so it is not reported again.
            if (connected) {
                PeerChannelListener listener = this.listener;
                if (listener != null) listener.peerChannelDidClose(peerId);
            }
        }
    }

    @Override
    public final void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState newState) {
        PeerConnection.Observer.super.onStandardizedIceConnectionChange(newState);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        // In non-trickle mode this is the usual path for sending the full SDP.
        if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
            if (LoggerUtil.isDebug()) {
                Logger.debug(this.peerId + " iceGatheringState.COMPLETE");
            }
            this.handleIceComplete();
        }
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        if (LoggerUtil.isDebug()) {
            Logger.debug("onIceCandidate " + iceCandidate);
        }
        // Once connected, new candidates are neither signalled nor used to start a timeout.
        if (this.connected) {
            if (LoggerUtil.isDebug()) {
                Logger.debug(this.peerId + " already connected");
            }
            return;
        }
        // Without trickle, candidates are never sent one by one. Only the first one finds the
        // timer unset and posts it.
        if (!trickle) {
            if (iceCompleteTimeout == null) {

                // without trickle, send the full sdp once gathering finishes or this timeout fires
                iceCompleteTimeout = new IceCompleteTimeoutTask(this);

                if (LoggerUtil.isDebug()) {
                    Logger.debug("startIceCompleteTimeout for " + this.peerId);
                }

                // 7000 ms after the first candidate, IceCompleteTimeoutTask runs on the main
                // thread.
                mainHandler.postDelayed(iceCompleteTimeout,7000);

            }
            return;
        }

        if (listener == null) {
            return;
        }

        try {

            // Builds {"candidate":{"sdpMLineIndex":..,"sdpMid":..,"candidate":..}} with no type
            // key, which the remote receiveSignal routes to its candidate case.
            JsonMsg candidateMsg = new JsonMsg();
            JsonMsg iceCandidateMsg = new JsonMsg();
            candidateMsg.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            candidateMsg.put("sdpMid", iceCandidate.sdpMid);
            candidateMsg.put("candidate", iceCandidate.sdp);
            iceCandidateMsg.put("candidate", candidateMsg);
            PeerChannelListener listener = this.listener;
            if (listener != null) {
                listener.onSignal(iceCandidateMsg);
            }

        } catch (JsonException e) {
            Logger.error("onIceCandidate error:", e.getMessage());
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
    }

    @Override
    public final void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        PeerConnection.Observer.super.onSelectedCandidatePairChanged(event);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onDataChannel(DataChannel dc) {
        dataChannel = dc;
        dataChannel.registerObserver(this);
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onCreateFailure(String errMsg) {
        Logger.error("create sdp failed " + errMsg);
        ErrorReporter.getInstance().report(new EngineException(errMsg));
    }

    @Override
    public void onSetFailure(String errMsg) {
        Logger.error("set sdp failed " + errMsg);
        ErrorReporter.getInstance().report(new EngineException(errMsg));
    }

    @Override
    public void onStateChange() {
        // OPEN marks the peer connected and calls peerChannelDidOpen. CLOSED is only logged and
        // leaves connected unchanged.
        if (dataChannel != null) {
            if (LoggerUtil.isDebug()) {
                Logger.debug("onDataChannel onStateChange:" + dataChannel.state());
            }

            switch(dataChannel.state()) {
                case CLOSED:
                    Logger.info("DataChannel 关闭 " + peerId);
                    break;
                case OPEN:
                    connected = true;
                    PeerChannelListener listener = this.listener;
                    if (listener != null) listener.peerChannelDidOpen(peerId);
                    break;
                default:
            }
        }
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // Messages that arrive before OPEN or ICE CONNECTED, or after release, are dropped.
        if (!this.connected) {
            return;
        }

        ByteBuffer data = buffer.data;
        final byte[] bytes;
        // Copies the remaining bytes into a new array, so the listener's data does not depend on
        // the callback's buffer.
        bytes = new byte[data.remaining()];
        data.get(bytes);

        if (buffer.binary) {
            PeerChannelListener listener = this.listener;
            if (listener != null) listener.didReceiveBinaryMessage(ByteBuffer.wrap(bytes));
        } else {
            // Text frames are decoded with the platform charset and parsed as a JSON object.
            JsonMsg result = JsonParser.parseObject(new String(bytes));
            PeerChannelListener listener = this.listener;
            if (listener != null) listener.didReceiveJSONMessage(result);
        }
    }

    public boolean sendJsonMessage(JsonMsg msg) {
        String resultStr = msg.toJsonString();

        // Sent as a text frame, which the remote onMessage parses as JSON instead of passing on as
        // binary.
        DataChannel.Buffer buffer = new DataChannel.Buffer(ByteBuffer.wrap(resultStr.getBytes()), false);
        boolean sendResult;
        if (dataChannel == null) {
            Logger.error("sendJsonMessage err: dataChannel is null");
            sendResult = false;
        } else {
            sendResult = dataChannel.send(buffer);
            if (!sendResult) {
                Logger.error("sendJsonMessage err");
            }
        }
        return sendResult;
    }

    public long getBufferedAmount() {
        // Reports 0 while no data channel exists.
        return dataChannel == null ? 0 : dataChannel.bufferedAmount();
    }

    public boolean isConnected() {
        return connected;
    }

}
