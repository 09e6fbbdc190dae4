/*
 * Manages one peer link over a WebRTC-backed PeerChannel, exchanging JSON control events and
 * binary attachments that carry media segments. To download, a REQUEST is sent, or queued while
 * another is in flight. The peer answers with a PIECE header giving size and attachment count, and
 * binary messages collect in bufferList until the count reaches zero; the bytes are then
 * assembled, handed to the LoaderCallback and msgListener, and acknowledged with PIECE_ACK. An
 * incoming REQUEST is handed to a DataChannelRequestTask on a shared pool, and sendBuffer splits
 * the bytes into pieceSize chunks. The constructor posts a 30 s connect timeout on the main
 * looper, which peerChannelDidOpen, close and dispose cancel.
 */
package com.galvilor.core.p2p;

import android.os.Handler;
import android.os.Looper;

import json.JsonArray;
import json.JsonMsg;
import log.Logger;
import com.galvilor.core.abs.Playlist;
import com.galvilor.core.logger.LoggerUtil;
import com.galvilor.core.segment.HlsSegment;
import com.galvilor.core.utils.FixedThreadPool;
import com.galvilor.core.utils.UtilFunc;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.PeerConnection;

public class DataChannel<T> implements PeerChannelListener, Comparable<DataChannel> {

    public static final String DC_VERSION = "5";
    /**
     * Shared by every instance and bound to the main looper; used only to post and cancel the
     * connect-timeout runnable.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fallback ICE servers, used only when the config has no WebRTC configuration and no
     * stunUrlList is passed to the constructor.
     */
    private static final String[] stunServers = new String[]{
            "stun:stun.l.google.com:19302",
            "stun:global.stun.twilio.com:3478?transport=udp"
    };
    /**
     * When true, bitFieldAdd caps the bitmap at 40 entries and HAVE events update liveEdgeSN.
     */
    private final boolean limitBitmap;
    public final String remotePeerId;
    public final String channelId;
    private final String channelName;
    public final boolean isInitiator;
    /**
     * Segments the remote peer holds: Long SNs when peerSequential is true, String seg ids
     * otherwise (see initBitField). Insertion order lets bitFieldAdd evict the oldest entry first.
     */
    private Set<Object> bitmap;
    private int continuousHits;
    /**
     * Attachments of the piece being received. A PIECE header replaces it with a new list, and it
     * keeps the last piece's chunks until the next header.
     */
    private List<ByteBuffer> bufferList;
    private String bufSegId;
    private long bufSN;
    private int bufSize;    // 片段总大小
    private PeerChannel peerChannel;
    private volatile DataChannelListener listener;
    private volatile DataChannelMsgListener msgListener;
    private volatile LoaderCallback callback;
    private TimerTask timeoutTask;
    /**
     * Set when a request is sent. Cleared when a piece completes or PIECE_NOT_FOUND arrives with
     * the queue empty, and on PIECE_ABORT or disconnect.
     */
    private volatile boolean downloading;
    public volatile boolean connected;
    /**
     * Set by a remote CHOKE, by checkIfNeedChoke or by shareOnly, and cleared only by UNCHOKE.
     * While set, both availability checks return false.
     */
    private volatile boolean choked;
    /**
     * Stops a second REQUEST from being served while one is in progress. Cleared by sendBuffer,
     * sendMsgPieceAbort, sendPieceNotFound or setUploading.
     */
    private volatile boolean uploading;
    /**
     * Maximum bytes per binary attachment on send. It is also the per-chunk slot size in
     * getLoadedBuffer.
     */
    private int pieceSize;
    private String criticalSegId;   // 作为下载的片段，当timer超时时用于判断peer是否超时错误
    public volatile boolean disableCallbackOnFail;     // send请求后不需要回调
    private Timer timer;
    /**
     * Countdown set from the PIECE header's attachments field; when it reaches zero,
     * didReceiveBinaryMessage assembles the piece.
     */
    private volatile int remainingAttachments;
    /**
     * REQUEST messages deferred while downloading. sendQueuedRequest sends them one at a time in
     * FIFO order after each finished or missing piece.
     */
    private ConcurrentLinkedQueue<JsonMsg> sendReqQueue = new ConcurrentLinkedQueue<>();
    /**
     * Both sides must agree on this flag; a METADATA with a different value closes the channel.
     */
    private boolean localSequential;
    private boolean peerSequential = false;
    /**
     * Counts checkIfNeedChoke calls and reaches the choke threshold at 5. A successful delivery of
     * the critical segment resets it.
     */
    private int chokeCounter = 0;
    /**
     * Throughput estimate in bytes per millisecond, smoothed over completed pieces. It is 0 until
     * measured and ranks channels in compareTo.
     */
    private int weight = 0;
    public long subscribeEdgeSN;
    public long timeSendRequest;     // datachannel 发出请求的时间戳
    /**
     * Header of the piece being received. It starts with sn -1, so downloadTimeout can always log
     * it.
     */
    private volatile PieceMsg pieceMsg;

    /**
     * Time the last sendBuffer finished writing. The next PIECE_ACK turns it into uploadSpeed,
     * then it is reset to 0.
     */
    private long lastSendTime;

    public String platform = "unknown";
    public boolean mobile = false;
    public boolean mobileWeb = false;
    public final long timeJoin = System.currentTimeMillis();
    public String signalName;

    private final P2pConfig config;
    /**
     * Latest playlist text and seq the remote peer sent for each url. sendMsgPlaylist checks it to
     * skip resending what the peer already has.
     */
    private final Map<String, Playlist> playlists = new HashMap<>();
    private Runnable connectTimeoutTask;
    /**
     * Time the current PIECE header arrived. 0 means no piece is in flight, which
     * shouldWaitForRemain relies on.
     */
    private long lastPieceTime;
    private String intermediator;
    public boolean gotPeers = false;
    private int uploadSpeed = 0;    // 上行速度KB/s
    /**
     * Starts at 1; METADATA adds the peer's reported count and STATS overwrites it with
     * total_conns.
     */
    private int peersConnected = 1;
    private long liveEdgeSN = 0;
    /**
     * Refreshed on PIECE and PIECE_ACK, that is, on data exchange in either direction.
     */
    public long dataExchangeTs = System.currentTimeMillis();
    public long gotStatsTs = System.currentTimeMillis();

    /**
     * Called for each binary attachment. The piece completes when remainingAttachments, set by the
     * PIECE header, reaches zero.
     */
    @Override
    public void didReceiveBinaryMessage(java.nio.ByteBuffer data) {
        // Data arriving after an abort or disconnect has cleared downloading is dropped, not
        // appended.
        if (!downloading) {
            Logger.warn("peer is not downloading, data ignored");
            return;
        }
        bufferList.add(data);
        remainingAttachments--;
        if (remainingAttachments == 0) {    // 该片段传输完毕
            if (timeSendRequest > 0) {
                // Weight is computed before sendQueuedRequest stamps timeSendRequest again.
                // Example: 640000 bytes in 800 ms gives 800; with an old weight of 1000, the new
                // weight is 0.4*800+0.6*1000 = 920.
                int timeUsed = Long.valueOf(System.currentTimeMillis() - timeSendRequest).intValue();
                if (timeUsed > 0) {
                    int peerWeight = bufSize / timeUsed;
                    if (weight > 0) {
                        weight = (int) (0.4*peerWeight + 0.6*weight);
                    } else {
                        weight = peerWeight;
                    }
                }
            }
            timeSendRequest = 0;
            // The next queued request goes out before this piece is processed, so the next
            // transfer starts sooner. downloading stays true only when a queued request was sent.
            if (!sendQueuedRequest()) {
                synchronized (this) {
                    downloading = false;
                }
            }
            // handleBinaryData reads bufSegId, bufSN and bufSize, which stay fixed until the next
            // PIECE header.
            handleBinaryData();
            // 发送PIECE_ACK
            JsonMsg msg = new JsonMsg();
            msg.put("event", "PIECE_ACK");
            msg.put("sn", bufSN);
            msg.put("seg_id", bufSegId);
            msg.put("size", bufSize);
            sendJsonMsg(msg);

            lastPieceTime = 0;

            disableCallbackOnFail = false;
        }
    }

    /**
     * Tears the peer channel down directly, without the close path that close() takes for a
     * connected channel.
     */
    public void dispose() {
        release();
        connected = false;
        if (peerChannel != null) {
            peerChannel.dispose();
        }
    }

    /**
     * A connected peer channel is closed; one that never connected is disposed. connected is
     * cleared only when a peer channel exists.
     */
    public void close() {
        release();
        if (peerChannel != null) {
            if (peerChannel.isConnected()) {
                peerChannel.close();
            } else {
                peerChannel.dispose();
            }
            connected = false;
        }
    }

    /**
     * Cancels the pending connect timeout and the download-timeout Timer. A cancelled Timer
     * rejects new tasks, so loadBufferFromPeer must not be called afterwards. Nulling both
     * listeners stops later events from being forwarded.
     */
    private void release() {
        mainHandler.removeCallbacks(connectTimeoutTask);
        timer.cancel();
        listener = null;
        msgListener = null;
    }

    /**
     * 供连接超时任务调用
     */
    public static void onConnectTimeout(DataChannel channel) {
        channel.failOnConnectTimeout();
    }

    /**
     * 供下载超时任务获取消息监听器
     */
    public static DataChannelMsgListener getMsgListener(DataChannel channel) {
        return channel.msgListener;
    }

    /**
     * Dispatches on the message's event field. Each branch reads its own fields and forwards to
     * listener (link level) or msgListener (segment level).
     */
    @Override
    public void didReceiveJSONMessage(JsonMsg dataDict) {
        String eventName = dataDict.getString("event");
        if (eventName.equals("METADATA")) {
            // timeSendRequest was stamped by sendMetaData, so this measures the metadata round
            // trip. Example: 200 ms gives an initial weight of 100000/200 = 500.
            if (isInitiator) {
                int timeUsed = Long.valueOf(System.currentTimeMillis() - timeSendRequest).intValue();
                if (timeUsed > 0) {
                    weight = 100000 / timeUsed;
                    Logger.info("handle Metadata from "+remotePeerId+" initial weight "+weight);
                }
                timeSendRequest = 0;
            }
            String value;
            // 检查channel参数是否匹配
            if ((value = dataDict.getString("channel")) == null) {
                Logger.warn("peer channel "+value+" is null");
                close();
                return;
            }
            if (!value.equals(channelName)) {
                Logger.warn("peer channel "+value+" not matched!");
                close();
                return;
            }
            // 获取平台信息
            if ((value = dataDict.getString("platform")) != null) {
                // Unrecognised platform values leave platform unchanged, which is "unknown" unless
                // an earlier METADATA set it.
                switch (value) {
                    case "ANDROID":
                        platform = "ANDROID";
                        break;
                    case "WEB":
                        platform = "WEB";
                        break;
                    case "IOS":
                        platform = "IOS";
                        break;
                }
            }
            // 获取mobile
            mobile = dataDict.getBoolean("mobile");
            // mobileWeb is true only when the peer reports mobile and its platform is WEB.
            if (!mobile || !platform.equals("WEB")) {
                mobileWeb = false;
            } else {
                mobileWeb = true;
            }
            final String version = dataDict.getString("version");
            peerSequential = dataDict.getBoolean("sequential");

            if (peerSequential != localSequential) {
                Logger.warn("peer sequential type "+peerSequential+" not matched!");
                close();
                return;
            }

            // Adds to the starting value of 1, so a peer reporting 3 gives 4 on the first
            // METADATA.
            int peers = dataDict.getInt("peers");
            if (peers > 0) {
                peersConnected += peers;
                Logger.info(remotePeerId + " now has " + peersConnected+" peers");
            }
            Logger.info(remotePeerId + " platform " + platform + " version " + version + " sequential " + peerSequential);
            JsonArray field = dataDict.getJsonArray("field");
            if (listener != null) {
                listener.onDataChannelMetaData(this, field);
            }
        }  else if (eventName.equals("REQUEST")) {
            // One upload at a time: a REQUEST arriving during an upload gets no reply of any kind.
            if (uploading) {
                Logger.warn(remotePeerId + " is uploading when receive request");
                return;
            }
            // Set before the pool task runs, so a request arriving before the task starts is
            // already rejected; whichever send method ends the upload clears it.
            uploading = true;

            boolean urgent = dataDict.getBoolean("urgent");
            String segId = dataDict.getString("seg_id");
            long sn = dataDict.getLong("sn");
            FixedThreadPool.getInstance().execute(new DataChannelRequestTask(this, segId, sn, urgent));

        } else if (eventName.equals("PIECE_NOT_FOUND")) {
            if (LoggerUtil.isDebug()) {
                Logger.debug("Receive DC_PIECE_NOT_FOUND");
            }
            // Any queued request is sent first; otherwise the channel becomes idle.
            if (!sendQueuedRequest()) {
                synchronized (this) {
                    downloading = false;
                }
            }
            final String segId = dataDict.getString("seg_id");
            final long sn = dataDict.getLong("sn");
            // Snapshot the listener, lock it, then re-check the field, so a listener unregistered
            // meanwhile is not called. The other branches use the same pattern.
            DataChannelMsgListener currentListener = msgListener;
            if (currentListener != null) {
                synchronized (currentListener) {
                    if (msgListener != null) {
                        currentListener.onDataChannelPieceNotFound(this, segId, sn);
                    }
                }
            }
            // Only a miss for the segment loadBufferFromPeer asked for resolves the callback. It
            // is cleared even when disableCallbackOnFail suppresses onFailure.
            if (callback != null && segId != null && segId.equals(criticalSegId)) {
                // 只回调正在loadSegment的片段
                if (!disableCallbackOnFail) {
                    callback.onFailure(segId, false);
                }
                callback = null;
            }
            disableCallbackOnFail = false;
        } else if (eventName.equals("PIECE")) {
            downloading = true;
            dataExchangeTs = System.currentTimeMillis();
            lastPieceTime = dataExchangeTs;

            String segId = dataDict.getString("seg_id");
            long sn = dataDict.getLong("sn");
            int size = dataDict.getInt("size");
            // The count is set before bufferList is replaced, and all attachments for this header
            // go into the new list.
            remainingAttachments = dataDict.getInt("attachments");
            pieceMsg = new PieceMsg(sn, segId, size, remainingAttachments);
            synchronized (this) {
                bufferList = new CopyOnWriteArrayList<>();
            }
            bufSegId = segId;
            bufSN = sn;
            bufSize = size;
            DataChannelMsgListener currentListener = msgListener;
            if (currentListener != null) {
                synchronized (currentListener) {
                    if (msgListener != null) {
                        currentListener.onDataChannelPiece(this, pieceMsg);
                    }
                }
            }

        } else if (eventName.equals("PIECE_ACK")) {
            dataExchangeTs = System.currentTimeMillis();
            // The round trip is taken as twice the time from finishing the send to the ACK.
            // Example: 500000 bytes with the ACK 250 ms later gives rtt 500 and a speed of 1000
            // bytes/ms, which is about KB/s.
            if (lastSendTime != 0) {
                long durationSend = dataExchangeTs - lastSendTime;
                int rtt = Long.valueOf(durationSend).intValue() * 2;
                if (rtt != 0) {
                    uploadSpeed = dataDict.getInt("size") / rtt; // KB/s
                }
                lastSendTime = 0;
            }

            String segId = dataDict.getString("seg_id");
            long sn = dataDict.getLong("sn");
            long size = dataDict.getLong("size");
            if (LoggerUtil.isDebug()) {
                Logger.debug("Receive DC_PIECE_ACK SN " + sn + " segId "+segId+" from "+ remotePeerId); // debug
            }
            DataChannelMsgListener currentListener = msgListener;
            if (currentListener != null) {
                synchronized (currentListener) {
                    if (msgListener != null) {
                        currentListener.onDataChannelPieceAck(this, segId, sn, size, uploadSpeed);
                    }
                }
            }
        } else if (eventName.equals("HAVE")) {
            long sn = dataDict.getLong("sn");
            String segId = dataDict.getString("seg_id");
            // The live edge is tracked only when limitBitmap is on.
            if (limitBitmap) {
                liveEdgeSN = sn;
            }
            DataChannelMsgListener currentListener = msgListener;
            if (currentListener != null) {
                synchronized (currentListener) {
                    if (msgListener != null) {
                        currentListener.onDataChannelHave(this, sn, segId);
                    }
                }
            }
        } else if (eventName.equals("LOST")) {
            long sn = dataDict.getLong("sn");
            String segId = dataDict.getString("seg_id");
            DataChannelMsgListener currentListener = msgListener;
            if (currentListener != null) {
                synchronized (currentListener) {
                    if (msgListener != null) {
                        currentListener.onDataChannelLost(this, sn, segId);
                    }
                }
            }
        } else if (eventName.equals("PIECE_ABORT")) {
            // Aborts matter only while downloading. Queued requests are not sent here and stay
            // queued until a later completion or PIECE_NOT_FOUND.
            if (downloading) {
                downloading = false;
                disableCallbackOnFail = false;
                String reason = dataDict.getString("reason");

                if (msgListener != null) {
                    msgListener.onDataChannelPieceAbort(this, bufSN, bufSegId, reason);
                }
            }
        } else if (eventName.equals("PEER_SIGNAL")) {
            String action = dataDict.getString("action");
            String notifyToPeerId = dataDict.getString("to_peer_id");
            String notifyFromPeerId = dataDict.getString("from_peer_id");
            JsonMsg data = dataDict.getJsonObject("data");
            String reason = dataDict.getString("reason");
            boolean fatal = dataDict.getBoolean("fatal");
            // Signals that lack routing or action fields are dropped silently.
            if (notifyToPeerId == null || notifyFromPeerId == null || action == null) {
                return;
            }
            if (listener != null) {
                listener.onDataChannelPeerSignal(this, action, notifyToPeerId, notifyFromPeerId, data, reason, fatal);
            }

        } else if (eventName.equals("PLAYLIST")) {
            // Stored only when playlist sharing is enabled; each message replaces the url's entry
            // whatever its seq.
            if (config.isSharePlaylist()) {
                String url = dataDict.getString("url");
                String data = dataDict.getString("data");
                long seq = dataDict.getLong("seq");
                playlists.put(url, new Playlist(seq, data));
            }
        } else if (eventName.equals("STATS")) {
            gotStatsTs = System.currentTimeMillis();
            int totalConns = dataDict.getInt("total_conns");
            // Unlike METADATA, this replaces the count rather than adding to it, and ignores
            // non-positive totals.
            if (totalConns > 0 && peersConnected != totalConns) {
                peersConnected = totalConns;
                Logger.info(remotePeerId + " now has " + peersConnected+" peers");
            }
        } else if (eventName.equals("CLOSE")) {
            if (LoggerUtil.isDebug()) {
                Logger.debug("Receive DC_CLOSE");
            }
            // CLOSE is forwarded only while the peer channel still reports connected.
            if (peerChannel.isConnected() && listener != null) {
                listener.onDataChannelClose(this, dataDict.getBoolean("fatal"));
            }
        } else if (eventName.equals("GET_PEERS")) {
            if (LoggerUtil.isDebug()) {
                Logger.debug("Receive DC_GET_PEERS");
            }
            if (listener != null) {
                listener.onDataChannelGetPeers(this);
            }
        } else if (eventName.equals("PEERS")) {
            if (LoggerUtil.isDebug()) {
                Logger.debug("Receive DC_PEERS");
            }
            // Marked even when the message carries no peers array; the listener is then not
            // called.
            gotPeers = true;
            JsonArray peers = dataDict.getJsonArray("peers");
            if (listener != null && peers != null) {
                listener.onDataChannelPeers(this, peers);
            }
        } else if (eventName.equals("CHOKE")) {
            Logger.info("choke peer "+remotePeerId);
            choked = true;
        } else if (eventName.equals("UNCHOKE")) {
            Logger.info("unchoke peer "+remotePeerId);
            choked = false;
        } else if (eventName.equals("SUBSCRIBE")) {
            if (msgListener != null) {
                msgListener.onDataChannelSubscribeRequest(this);
            }
        } else if (eventName.equals("UNSUBSCRIBE")) {
            String reason = dataDict.getString("reason");
            if (msgListener != null) {
                msgListener.onDataChannelUnsubscribe(this, reason);
            }
        } else if (eventName.equals("SUBSCRIBE_ACCEPT")) {
            int level = dataDict.getInt("level");
            if (msgListener != null) {
                msgListener.onDataChannelSubscribeAccept(this, level);
            }
        } else if (eventName.equals("SUBSCRIBE_REJECT")) {
            String reason = dataDict.getString("reason");
            if (msgListener != null) {
                msgListener.onDataChannelSubscribeReject(this, reason);
            }
        } else if (eventName.equals("SUBSCRIBE_LEVEL")) {
            int level = dataDict.getInt("level");
            if (msgListener != null) {
                msgListener.onDataChannelSubscribeLevel(this, level);
            }
        } else {
            // Unknown events are only logged; the full message is logged in debug mode.
            Logger.error("unknown dc event");
            if (LoggerUtil.isDebug()) {
                Logger.debug(dataDict);
            }
        }
    }

    public void resetContinuousHits(int hits) {
        Logger.info("reset "+remotePeerId+" continuousHits");
        continuousHits = hits;
    }

    /**
     * Concatenates the received attachments, checks the total against the announced size, then
     * delivers the bytes or reports an error.
     */
    private void handleBinaryData() {
        if (LoggerUtil.isDebug()) {
            Logger.debug("handleBinaryData " + bufSegId);
        }
        int totalSize = 0;
        long receivedSize = 0;
        for (ByteBuffer data : bufferList) {
            receivedSize += data.remaining();
        }
        // The buffer is sized to the smaller of announced and received bytes. Example: bufSize
        // 100000 with 100500 received allocates 100000, so the last chunk does not fit and the
        // error path below runs.
        ByteBuffer buffer = ByteBuffer.allocate((int) Math.max(0, Math.min(bufSize, receivedSize)));
        for (ByteBuffer data : bufferList) {
            // Overflow: cancel the timeout, fail the callback unless suppressed, and report a
            // download error to msgListener.
            if (buffer.remaining() < data.remaining()) {
                Logger.warn("buffer.remaining() < data.remaining()");
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                }
                if (callback != null && !disableCallbackOnFail) {
                    callback.onFailure(bufSegId, false);
                }
                callback = null;
                DataChannelMsgListener currentListener = msgListener;
                if (currentListener != null) {
                    synchronized (currentListener) {
                        if (msgListener != null) {
                            currentListener.onDataChannelDownloadError(this, bufSegId, bufSN);
                        }
                    }
                }
                return;
            }
            totalSize += data.remaining();
            buffer.put(data);
        }

        ((Buffer) buffer).flip();
        // The backing array is exactly totalSize long here, because the loop ended without
        // overflow.
        byte[] arr = buffer.array();

        // Accepted only when the byte count equals bufSize and UtilFunc.isVideoContentType accepts
        // the total.
        if (totalSize != bufSize || !UtilFunc.isVideoContentType(totalSize)) {
            if (!UtilFunc.isVideoContentType(totalSize)) {
                Logger.warn("bufSegId " + bufSegId + " length is " + totalSize);
            } else {
                Logger.warn(bufSegId + " expectedSize %d not equal to totalSize %d!", bufSize, totalSize);
            }
            // In this branch the timeout is cancelled only when a callback is waiting.
            if (callback != null) {
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                }
                if (!disableCallbackOnFail) {
                    callback.onFailure(bufSegId, false);
                }
                callback = null;
            }
            DataChannelMsgListener currentListener = msgListener;
            if (currentListener != null) {
                synchronized (currentListener) {
                    if (msgListener != null) {
                        currentListener.onDataChannelDownloadError(this, bufSegId, bufSN);
                    }
                }
            }

        } else {
            if (callback != null) {
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                }
                try {
                    // Bytes go to the loader only when this piece is the segment
                    // loadBufferFromPeer requested; that success also resets chokeCounter.
                    if (bufSegId.equals(criticalSegId)) {
                        if (callback != null) {
                            callback.onResponse(arr, HlsSegment.getDefaultContentType());
                        }
                        chokeCounter = 0;
                    } else {
                        Logger.error("handleBinaryData bufSegId "+bufSegId+" not equal to criticalSegId "+criticalSegId);
                        if (callback != null && !disableCallbackOnFail) {
                            callback.onFailure(bufSegId, false);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null && !disableCallbackOnFail) {
                        callback.onFailure(bufSegId, true);
                    }
                } finally {
                    // The callback is single-use: it is cleared whether delivery succeeded, failed
                    // or threw.
                    callback = null;
                }
            }
            // msgListener gets the bytes and current weight for every valid piece, whether or not
            // a loader callback was waiting.
            DataChannelMsgListener currentListener = msgListener;
            if (currentListener != null) {
                synchronized (currentListener) {
                    if (msgListener != null) {
                        currentListener.onDataChannelResponse(this, bufSN, bufSegId, buffer.array(), weight);
                    }
                }
            }
        }
    }

    /**
     * Returns false when the peer channel is missing, not connected, or refuses the message.
     */
    public boolean sendBinaryData(ByteBuffer data) {
        if (peerChannel == null || !peerChannel.isConnected()) {
            Logger.error("peerChannel "+channelId+" not connected");
            return false;
        }
        if (!peerChannel.sendBinaryMessage(data)) {
            Logger.error("datachannel send buffer error!");
            return false;
        }
        return true;
    }

    /**
     * A negative sn logs the seg id instead; seg_id is sent only when it is non-null.
     */
    public boolean sendMsgHave(long sn, String segId) {
        if (sn >= 0) {
            if (LoggerUtil.isDebug()) {
                Logger.debug("sendMsgHave " + sn + " to " + remotePeerId); // debug
            }
        } else {
            if (LoggerUtil.isDebug()) {
                Logger.debug("sendMsgHave " + segId + " to " + remotePeerId); // debug
            }
        }
        JsonMsg msg = new JsonMsg();
        msg.put("event", "HAVE");
        msg.put("sn", sn);
        if (segId != null) {
            msg.put("seg_id", segId);
        }

        return sendJsonMsg(msg);
    }

    /**
     * The header announces size and attachment count; the receiver counts attachments down from
     * it.
     */
    public boolean sendMsgPiece(long sn, String segId, int size, int attachments) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "PIECE");
        msg.put("attachments", attachments);
        msg.put("seg_id", segId);
        msg.put("sn", sn);
        msg.put("size", size);

        return sendJsonMsg(msg);
    }

    /**
     * Ends the current upload before telling the peer.
     */
    public boolean sendMsgPieceAbort(String reason) {
        uploading = false;

        JsonMsg msg = new JsonMsg();
        msg.put("event", "PIECE_ABORT");
        msg.put("reason", reason);

        return sendJsonMsg(msg);
    }

    public boolean sendMsgLost(long sn, String segId) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "LOST");
        msg.put("sn", sn);
        msg.put("seg_id", segId);

        return sendJsonMsg(msg);
    }

    public boolean sendMsgClose(boolean fatal) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "CLOSE");
        msg.put("fatal", fatal);

        return sendJsonMsg(msg);
    }

    public boolean sendMsgGetPeers() {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "GET_PEERS");

        return sendJsonMsg(msg);
    }

    public boolean sendMsgPeers(JsonArray peers) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "PEERS");
        msg.put("peers", peers);

        return sendJsonMsg(msg);
    }

    /**
     * Returns true without sending when the peer already sent this url with an equal or higher
     * seq.
     */
    public boolean sendMsgPlaylist(String url, String data, long seq) {
        Playlist playlist = playlists.get(url);
        if (playlist != null && playlist.seq >= seq) {
            return true;
        }

        JsonMsg msg = new JsonMsg();
        msg.put("event", "PLAYLIST");
        msg.put("url", url);
        msg.put("data", data);
        msg.put("seq", seq);

        return sendJsonMsg(msg);
    }

    /**
     * The data object is attached only when non-null.
     */
    public boolean sendMsgSignal(String notifyToPeerId, String notifyFromPeerId, JsonMsg data) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "PEER_SIGNAL");
        msg.put("action", "signal");
        msg.put("to_peer_id", notifyToPeerId);
        msg.put("from_peer_id", notifyFromPeerId);
        if (data != null) {
            msg.put("data", data);
        }

        return sendJsonMsg(msg);
    }

    public boolean sendMsgChoke() {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "CHOKE");

        return sendJsonMsg(msg);
    }

    public boolean sendMsgUnchoke() {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "UNCHOKE");

        return sendJsonMsg(msg);
    }

    /**
     * Carries a reject action; reason is included only when non-null.
     */
    public boolean sendMsgSignalReject(String notifyToPeerId, String notifyFromPeerId, String reason, boolean fatal) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "PEER_SIGNAL");
        msg.put("action", "reject");
        msg.put("to_peer_id", notifyToPeerId);
        msg.put("from_peer_id", notifyFromPeerId);
        msg.put("fatal", fatal);
        if (reason != null) {
            msg.put("reason", reason);
        }

        return sendJsonMsg(msg);
    }

    public boolean sendMsgStats(int totalConns) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "STATS");
        msg.put("total_conns", totalConns);

        return sendJsonMsg(msg);
    }

    /**
     * Send result is ignored, as in the other subscribe messages below.
     */
    public void sendSubscribeAccept(int level) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "SUBSCRIBE_ACCEPT");
        msg.put("level", level);

        sendJsonMsg(msg);
    }

    public void sendSubscribeLevel(int level) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "SUBSCRIBE_LEVEL");
        msg.put("level", level);

        sendJsonMsg(msg);
    }

    public void sendSubscribeReject(String reason) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "SUBSCRIBE_REJECT");
        msg.put("reason", reason);

        sendJsonMsg(msg);
    }

    public void sendSubscribeRequest() {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "SUBSCRIBE");

        sendJsonMsg(msg);
    }

    public void sendUnsubscribe(String reason) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "UNSUBSCRIBE");
        msg.put("reason", reason);

        sendJsonMsg(msg);
    }

    /**
     * Every JSON message goes out through here; returns false when not connected or when the send
     * fails.
     */
    private boolean sendJsonMsg(JsonMsg msg) {
        if (peerChannel == null || !peerChannel.isConnected()) {
            Logger.error("peerChannel "+channelId+" not connected");
            return false;
        }
        if (LoggerUtil.isDebug()) {
            Logger.debug("dc bufferSize " + peerChannel.getBufferedAmount() + " sendJSON " + msg + " to " + remotePeerId); // debug
        }
        if (!peerChannel.sendJsonMessage(msg)) {
            Logger.error("datachannel send json error!");
            return false;
        }
        return true;
    }

    /**
     * downloading is set and the time stamped before sending, and they stay set even if the send
     * fails.
     */
    private boolean startDownload(JsonMsg msg) {
        synchronized (this) {
            downloading = true;
        }
        timeSendRequest = System.currentTimeMillis();

        return sendJsonMsg(msg);
    }

    /**
     * Returns true when queued behind a running download. This request carries no seg_id and does
     * not set the loader callback.
     */
    public boolean sendRequestSegmentMsg(long sn, boolean urgent) {
        JsonMsg msg = new JsonMsg();
        msg.put("event", "REQUEST");
        msg.put("sn", sn);
        msg.put("urgent", urgent);

        if (downloading) {
            Logger.info("add req "+sn+" in queue");
            sendReqQueue.offer(msg);
            return true;
        }

        return startDownload(msg);
    }


    /**
     * Reported to the listener as a fatal failure (true).
     */
    private void failOnConnectTimeout() {
        Logger.error("dc %s connection timeout", channelId);
        if (listener != null) {
            listener.onDataChannelFail(this, true);
        }
    }

    /**
     * 处理发送队列中剩余的片段下载请求
     */
    private boolean sendQueuedRequest() {
        // Sends at most one queued request per call. Returns true once one is dequeued, even if
        // sending it fails.
        if (sendReqQueue.size() > 0) {
            JsonMsg msg = sendReqQueue.poll();
            Logger.info("get msg from sendReqQueue " + msg);
            startDownload(msg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the given header, then its chunks, only if the header send succeeded. Chunk send
     * results are ignored and uploading is not changed.
     */
    public void sendPartialBuffer(PieceMsg pieceMsg, List<ByteBuffer> bufArr) {
        if (sendMsgPiece(pieceMsg.sn, pieceMsg.segId, pieceMsg.size, pieceMsg.attachments)) {
            for (int i = 0; i < bufArr.size(); i++) {
                sendBinaryData(bufArr.get(i));
            }
        }
    }

    /**
     * Example with pieceSize 64000: 150000 bytes gives 2 full chunks and a remainder of 22000, so
     * 3 attachments of 64000, 64000 and 22000.
     */
    public void sendBuffer(byte[] aBuffer, String segId, long sn) {
        int packLength;
        {
            int res = aBuffer.length % pieceSize;
            packLength = aBuffer.length / pieceSize + (res == 0 ? 0 : 1);
        }

        if (sendMsgPiece(sn, segId, aBuffer.length, packLength)) {
            List<ByteBuffer> bufArr = new ArrayList<>(packLength);
            {
                int countTemp = aBuffer.length / pieceSize;
                int remainTemp = aBuffer.length % pieceSize;
                int startTemp = 0;
                int i = 0;
                while (i < countTemp) {
                    // wrap shares aBuffer rather than copying, so the array must not change until
                    // the sends finish.
                    ByteBuffer wrap = ByteBuffer.wrap(aBuffer, startTemp, pieceSize);
                    bufArr.add(wrap);
                    startTemp += pieceSize;
                    i++;
                }
                if (remainTemp > 0) {
                    ByteBuffer wrap = ByteBuffer.wrap(aBuffer, startTemp, remainTemp);
                    bufArr.add(wrap);
                }
            }

            for (int i = 0; i < bufArr.size(); i++) {
                sendBinaryData(bufArr.get(i));
            }

            // The upload ends once every chunk is handed to the channel; lastSendTime starts the
            // clock the next PIECE_ACK measures.
            uploading = false;
            lastSendTime = System.currentTimeMillis();
        } else {
            // A failed header send also ends the upload, so new requests are accepted.
            uploading = false;
        }

    }

    /**
     * A close from the peer channel is reported as non-fatal (false).
     */
    @Override
    public void peerChannelDidClose(String remotePeerId) {
        if (LoggerUtil.isDebug()) {
            Logger.debug("simplechannel closed " + remotePeerId); // debug
        }
        if (listener != null) {
            listener.onDataChannelClose(this, false);
        }
    }

    @Override
    public void peerChannelDidFail(String remotePeerId) {
        if (LoggerUtil.isDebug()) {
            Logger.debug("simplechannel failed " + remotePeerId); // debug
        }
        if (listener != null) {
            listener.onDataChannelFail(this, true);
        }
    }

    /**
     * An in-flight download is failed first, so the loader callback hears of it before msgListener
     * gets the disconnect.
     */
    @Override
    public void peerChannelDidDisconnect(String remotePeerId) {
        if (LoggerUtil.isDebug()) {
            Logger.debug("simplechannel disconnected " + remotePeerId); // debug
        }
        if (downloading) {
            downloadTimeout();
            downloading = false;
        }
        DataChannelMsgListener currentListener = msgListener;
        if (currentListener != null) {
            synchronized (currentListener) {
                if (msgListener != null) {
                    currentListener.onDataChannelDisconnect(this);
                }
            }
        }
    }

    /**
     * Cancels the connect timeout. onDataChannelOpen fires at most once because connected is set
     * after it, and only while a listener is registered.
     */
    @Override
    public void peerChannelDidOpen(String remotePeerId) {
        if (LoggerUtil.isDebug()) {
            Logger.debug("simplechannel opened " + remotePeerId); // debug
        }
        mainHandler.removeCallbacks(connectTimeoutTask);
        if (!connected && listener != null) {
            listener.onDataChannelOpen(this);
            connected = true;
        }
    }

    @Override
    public void onSignal(JsonMsg data) {
        if (listener != null) {
            listener.onDataChannelSignal(this, data);
        }
    }

    /**
     * Fails the pending load of criticalSegId with the second argument true, unless suppressed. It
     * locks the callback and re-checks it so the failure is reported once, and it does not clear
     * downloading.
     */
    public void downloadTimeout() {
        if (pieceMsg != null) {
            Logger.error("timeout while downloading seg %s from %s, %d of %d packets loaded pieceMsg %d", criticalSegId, remotePeerId, bufferList.size(), pieceMsg.attachments, pieceMsg.sn);
        } else {
            Logger.error("timeout while downloading seg %s from %s", criticalSegId, remotePeerId);
        }
        LoaderCallback currentCallback = callback;
        if (currentCallback != null) {
            synchronized (currentCallback) {
                if (callback != null) {
                    if (!disableCallbackOnFail) {
                        currentCallback.onFailure(criticalSegId, true);
                    }
                    callback = null;
                }
            }
        }

        disableCallbackOnFail = false;
    }

    /**
     * Ends the current upload and tells the requester; the seg_id field is included only when
     * non-null.
     */
    public boolean sendPieceNotFound(String segmentId, long sn) {
        uploading = false;
        if (LoggerUtil.isDebug()) {
            Logger.debug("sendPieceNotFound " + sn + " to " + remotePeerId); // debug
        }
        JsonMsg msg = new JsonMsg();
        msg.put("event", "PIECE_NOT_FOUND");
        msg.put("sn", sn);
        if (segmentId != null) {
            msg.put("seg_id", segmentId);
        }

        return sendJsonMsg(msg);

    }

    public void unregisterListener() {
        listener = null;
    }

    public void unregisterMsgListener() {
        msgListener = null;
    }

    /**
     * Stores a new PieceMsg with the same four fields rather than keeping the passed object.
     */
    public void setPieceMsg(PieceMsg pieceMsg) {
        this.pieceMsg = new PieceMsg(pieceMsg.sn, pieceMsg.segId, pieceMsg.size, pieceMsg.attachments);
    }

    public PieceMsg getPieceMsg() {
        return pieceMsg;
    }

    /**
     * Builds the PeerChannel and starts the connect timeout. ICE settings come from the config's
     * WebRTC configuration, then stunUrlList, then stunServers.
     */
    public DataChannel(String localPeerId, String remotePeerId, final boolean isInitiator, P2pConfig config, DataChannelListener listener, boolean limitBitmap, String channelName, boolean localSequential, List<String> stunUrlList, String intermediator) {
        this.config = config;
        this.remotePeerId = remotePeerId;
        this.isInitiator = isInitiator;
        this.listener = listener;
        // Initiator id first on both sides: local A opening to B gives "A-B", and B, as
        // non-initiator with remote A, also computes "A-B".
        this.channelId = String.format("%s-%s", isInitiator ? localPeerId : remotePeerId, isInitiator ? remotePeerId : localPeerId);
        this.localSequential = localSequential;
        this.bitmap = new LinkedHashSet<>();
        this.bufferList = new CopyOnWriteArrayList<>();
        this.intermediator = intermediator;

        this.pieceSize = 64000;
        pieceMsg = new PieceMsg(-1, "", 0, 0);

        this.limitBitmap = limitBitmap;
        this.channelName = channelName;

        PeerConnection.RTCConfiguration rtcConfig;
        if (config.getWebRTCConfig() != null) {
            rtcConfig = config.getWebRTCConfig();
        } else {
            List<PeerConnection.IceServer> iceServerList = new ArrayList<>();
            if (stunUrlList != null && stunUrlList.size() > 0) {
                for (String ice : stunUrlList) {
                    iceServerList.add(PeerConnection.IceServer.builder(ice).createIceServer());
                }
            } else {
                for (String stunUrl : stunServers) {
                    iceServerList.add(PeerConnection.IceServer.builder(stunUrl).createIceServer());
                }
            }

            rtcConfig = new PeerConnection.RTCConfiguration(iceServerList);
        }
        // Trickle ICE is forced on when waitForPeer is set, whatever isTrickleICE says.
        boolean useTrickle = config.isTrickleICE();
        if (config.isWaitForPeer()) {
            useTrickle = true;
        }
        this.peerChannel = new PeerChannel(channelId, isInitiator, this, useTrickle,
                rtcConfig);
        // One Timer per channel carries every download timeout task; release cancels it.
        this.timer = new Timer();
        // 30s内未连接则判定超时
        connectTimeoutTask = new ConnectTimeoutTask(this);
        mainHandler.postDelayed(connectTimeoutTask, 30000);
        if (LoggerUtil.isDebug()) {
            Logger.debug("create timer for "+ channelId);
        }
    }

    public void setMsgListener(DataChannelMsgListener msgListener) {
        this.msgListener = msgListener;
    }

    /**
     * Same as the full overload with failure callbacks enabled.
     */
    public void loadBufferFromPeer(final String segId, long sn, LoaderCallback callback, long timeoutMillis) {
        loadBufferFromPeer(segId, sn, callback, timeoutMillis, false);
    }


    /**
     * Sets the callback and criticalSegId before sending. A request queued behind a running
     * download still replaces them at once, and its timeout counts the time spent waiting in the
     * queue.
     */
    public void loadBufferFromPeer(final String segId, long sn, LoaderCallback callback, long timeoutMillis, boolean disableCallbackOnFail) {
        this.disableCallbackOnFail = disableCallbackOnFail;
        this.callback = callback;
        this.criticalSegId = segId;

        JsonMsg msg = new JsonMsg();
        msg.put("event", "REQUEST");
        msg.put("sn", sn);
        msg.put("seg_id", segId);
        msg.put("urgent", true);    // 直接下载的是立即请求

        if (downloading) {
            Logger.info("add req "+segId+" in queue");
            sendReqQueue.offer(msg);
        } else {
            startDownload(msg);
        }

        // schedule timeout task
        timeoutTask = new DownloadTimeoutTask(this);
        // Timer.schedule throws for a negative delay or a cancelled timer.
        timer.schedule(timeoutTask, timeoutMillis);
    }

    /**
     * The element type follows peerSequential, so this must run after METADATA has set it.
     */
    public void initBitField(JsonArray fieldArray) {
        bitmap.clear();
        for (int i=0; i<fieldArray.size(); i++) {
            if (peerSequential) {
                bitmap.add(fieldArray.getLong(i));
            } else  {
                bitmap.add(fieldArray.getString(i));
            }
        }
    }

    /**
     * Example with limitBitmap on: adding a 41st entry evicts the oldest one left. toArray is
     * rebuilt on each pass of the loop.
     */
    public synchronized void bitFieldAdd(T segId) {
        if (segId != null) {
            bitmap.add(segId);
            if (limitBitmap) {
                while (bitmap.size() > 40) {
                    Object obj = bitmap.toArray()[0];
                    bitmap.remove(obj);
                    if (LoggerUtil.isDebug()) {
                        Logger.debug("datachannel bitmap remove "+obj);
                    }
                }
            }
        }
    }

    /**
     * The key type must match what was stored (Long or String), or the lookup returns false.
     */
    public boolean bitFieldHas(T segId) {
        return bitmap.contains(segId);
    }

    public void bitFieldRemove(T segId) {
        if (segId != null) {
            bitmap.remove(segId);
        }
    }

    public void increContinuousHits() {
        continuousHits++;
    }
    public int getContinuousHits() {
        return continuousHits;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<Object> getBitmap() {
        return bitmap;
    }

    public boolean isDownloading() {
        return downloading;
    }
    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /**
     * 当前的信道是否可用
     */
    public synchronized boolean isAvailable() {
        int downloadNum = downloadNum();
        if (LoggerUtil.isDebug()) {
            Logger.debug("isAvailable " + remotePeerId + " connected " + connected + " downloadNum " + downloadNum); // debug
        }

        return connected && downloadNum < 2 && !choked;
    }

    public boolean isChoked() {
        return choked;
    }

    /**
     * Chokes only when the counter equals 5; later calls keep incrementing without effect until a
     * successful delivery resets it.
     */
    public void checkIfNeedChoke() {
        chokeCounter++;
        if (chokeCounter == 5) {
            Logger.error("Choke peer " + remotePeerId);
            choked = true;
        }
    }

    /**
     * Stricter than isAvailable: nothing may be downloading at all.
     */
    public synchronized boolean isAvailableUrgently() {
        return connected && !downloading && !choked;
    }

    public int getCurrentBufArrSize() {
        return bufferList.size();
    }

    /**
     * Wraps the chunk's whole backing array in a new buffer at position zero; an index past the
     * end returns null.
     */
    public ByteBuffer getCurrentBufArrPieceByIndex(int index) {
        if (index >= bufferList.size()) {
            return null;
        }
        return ByteBuffer.wrap(bufferList.get(index).array());
    }

    /**
     * Returns new wrappers over the same backing arrays, so the bytes are shared and not copied.
     */
    public List<ByteBuffer> getBufArr() {
        List<ByteBuffer> newBufferList = new ArrayList<>();
        for (ByteBuffer data : bufferList) {
            newBufferList.add(ByteBuffer.wrap(data.array()));
        }
        return newBufferList;
    }

    /**
     * 包括正在下载的和之前正在下载的
     */
    public int downloadNum() {
        if (!downloading) {
            return 0;
        } else {
            return sendReqQueue.size() + 1;
        }

    }

    /**
     * Reserves pieceSize per chunk, then trims to what was written. Example: chunks of 64000 and
     * 10000 reserve 128000 and return 74000 bytes. Each chunk's backing array must fit in
     * pieceSize.
     */
    public synchronized byte[] getLoadedBuffer() {
        int packLength = bufferList.size();
        if (packLength == 0) {
            return new byte[0];
        }
        ByteBuffer buffer = ByteBuffer.allocate(pieceSize * packLength);
        for (int i=0; i<packLength; i++) {
            buffer.put(bufferList.get(i).array());
        }
        ((Buffer) buffer).flip();
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }

    /**
     * The initiator stamps timeSendRequest so the peer's METADATA reply sets the initial weight;
     * mobile is reported as the opposite of isSetTopBox.
     */
    public boolean sendMetaData(HashSet<T> field, boolean sequential, int peers) {
        if (isInitiator) {
            timeSendRequest = System.currentTimeMillis();
        }

        boolean mobile = !config.isSetTopBox();

        JsonArray fieldArray = new JsonArray(new ArrayList<>(field));
        JsonMsg msg = new JsonMsg();
        msg.put("event", "METADATA");
        msg.put("field", fieldArray);
        msg.put("platform", "ANDROID");
        msg.put("channel", channelName);
        msg.put("version", "2.9.0");
        msg.put("sequential", sequential);
        msg.put("peers", peers);
        msg.put("mobile", mobile);

        return sendJsonMsg(msg);
    }

    /**
     * Estimates whether the current piece finishes within waitTime ms. Example: 200000 bytes in
     * 100 ms is 2000 bytes/ms; with bufSize 500000, 300000 remain, about 150 ms, so a wait of 200
     * returns true.
     */
    public boolean shouldWaitForRemain(int waitTime) {
        if (waitTime == 0) {
            return false;
        }
        if (bufferList.size() == 0) {
            return false;
        }
        if (lastPieceTime == 0) {   //该片段刚发起
            return false;
        }

        int loaded = 0;  // 当前该片段已经下载的byte大小
        for (ByteBuffer data : bufferList) {
            loaded += data.remaining();
        }
        int remain = bufSize - loaded;
        int timeUsed = Long.valueOf(System.currentTimeMillis() - lastPieceTime).intValue();
        if (timeUsed == 0) {
            return false;
        }
        // Integer division: below 1 byte/ms the speed is 0, and the method answers false rather
        // than dividing by zero.
        int currentSpeed = loaded / timeUsed; // byte/ms
        if (currentSpeed == 0) {
            return false;
        }
        int timeLeft = remain / currentSpeed;  // 该片段剩余需要的时间
        if (timeLeft <= waitTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the same flag a remote CHOKE sets, so neither availability check selects this channel.
     */
    public void shareOnly() {
        choked = true;
    }

    public String getBufSegId() {
        return bufSegId;
    }

    public long getCurrentBufSN() {
        return bufSN;
    }

    public String getIntermediator() {
        return intermediator;
    }

    /**
     * Returns the stored playlist only when its seq is in (sn, sn+3]; for sn 10, seq 11 to 13
     * qualify.
     */
    public Playlist getLatestPlaylist(String url, long sn) {
        if (!playlists.containsKey(url)) {
            return null;
        }
        Playlist playlist = playlists.get(url);
        if (playlist == null) {
            return null;
        }
        if (playlist.seq > sn && playlist.seq <= sn+3) {
            return playlist;
        } else {
            return null;
        }
    }

    public long getLiveEdgeSN() {
        return liveEdgeSN;
    }

    /**
     * Signals are ignored once the peer channel is connected.
     */
    public void receiveSignal(JsonMsg dataDict) {
        if (peerChannel.isConnected()) {
            return;
        }
        peerChannel.receiveSignal(dataDict);
    }

    public int getWeight() {
        return weight;
    }

    public int getPeersConnected() {
        return peersConnected;
    }

    public int getUploadSpeed() {
        return uploadSpeed;
    }

    /**
     * Channels with weight 0 sort first, then the rest by descending weight. Example: weights 500
     * and 800 give 800-500 = 300, so the 500 channel sorts after the 800 one.
     */
    @Override
    public int compareTo(DataChannel o) {
        if (o.getWeight() == 0) {
            return weight == 0 ? 0 : 1;
        } else if (weight == 0) {
            return -1;
        }
        return o.getWeight() - weight;
    }

    @Override
    public String toString() {
        // Ends with a newline so a logged list shows one channel per line.
        return "peerId " + remotePeerId + " weight " + weight + " platform " + platform + ",\n";
    }
}
