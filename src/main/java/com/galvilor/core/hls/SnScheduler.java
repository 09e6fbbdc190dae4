/*
 * Schedules the loading of media segments by sequence number (SN), choosing for each request
 * between the local segment cache, connected peers, a subscribed parent peer and HTTP. loadSegment
 * is the entry point: it records the SN being played, picks a source, then blocks on a
 * GuardedObject keyed by segment id until a delivery fires it or the download timeout runs out.
 * Data channel callbacks update peer bitfields and the segment tracker, and count down the shared
 * latches peersLoadedLatch and liveLatch so that a waiting loadSegment can stop early. Per-SN
 * monitors let a peer's request for a segment not yet held block for a bounded time. Subscribe
 * callbacks link this peer to a parent and to subscribers and pass the subscribe level down that
 * chain.
 */
package com.galvilor.core.hls;

import json.JsonArray;
import logging.Logger;

import com.galvilor.core.download.GuardedObject;
import com.galvilor.core.logger.LoggerUtil;
import com.galvilor.core.p2p.AbstractP2pScheduler;
import com.galvilor.core.p2p.DataChannel;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;
import com.galvilor.core.p2p.PieceMsg;
import com.galvilor.core.piece.Piece;
import com.galvilor.core.segment.HlsSegment;
import com.galvilor.core.segment.SegmentBase;
import com.galvilor.core.segment.SegmentHttpLoader;
import com.galvilor.core.segment.SegmentManager;
import com.galvilor.core.tracking.TrackerClient;
import com.galvilor.core.utils.EngineException;
import com.galvilor.core.utils.ExceptionReporter;
import com.galvilor.core.utils.FixedThreadPool;
import com.galvilor.core.utils.UtilFunc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视频流片段调度器
 * 按段号调度视频片段
 */
public class SnScheduler extends AbstractP2pScheduler<Long> {
    /**
     * SN that a live-mode loadSegment is hanging on; onDataChannelHave resets it to 0 when a peer
     * announces that SN, and loadSegment reads 0 after the hang-up as the signal to rescan urgent
     * channels.
     */
    private volatile long requestingSN;
    private Runnable waitForPeerTask;
    private Runnable checkPeersTask;
    /**
     * Read from config at construction; while true, loadSegment waits for a peer to supply the
     * first segment. loadSegment clears it after a missed latch wait, and notifyPeersLoaded
     * ignores calls once it is false.
     */
    public volatile boolean waitForPeer;
    /**
     * Set when a peer requests a segment from us; in live mode it steers whether loadSegment hangs
     * up waiting for peers, and loadSegment resets it at that point.
     */
    private volatile boolean isUploader;
    /**
     * True after a load from a peer starts and false after an HTTP load starts; read and reset by
     * the live-mode hang-up decision in loadSegment.
     */
    private volatile boolean isReceiver;
    private volatile SegmentManager segmentManager;
    /**
     * Single-count latch that only loadSegment creates, under lock, and clears after waiting;
     * callbacks count it down so the wait ends before its timeout. A null value means nobody is
     * waiting.
     */
    private volatile CountDownLatch peersLoadedLatch;
    /**
     * Latch for the live-mode hang-up in loadSegment; counted down when a peer announces
     * requestingSN or when a new subscriber is accepted.
     */
    private CountDownLatch liveLatch;
    public int loadedPeerCount;                                 // 外部通过notifyPeersLoaded设置的peer个数
    /**
     * Serializes the peer-candidate selection branch of loadSegment, including the live hang-up,
     * so two loads do not pick and request peers at the same time.
     */
    private ReentrantLock peerSelectionLock = new ReentrantLock();
    /**
     * Maps an SN to the monitor that threads wait on for it; it is read and changed only inside
     * the synchronized getWaitLock and wakeWaiters, apart from destroy.
     */
    private Map<Long, Object> snWaitLocks = new HashMap<>();
    /**
     * SN of the last segment delivered from cache or found after a wait; checkPeers does nothing
     * while it is 0, and live-mode responses older than currentSN - 1 are dropped.
     */
    private long currentSN;
    /**
     * Number of peers asked for a prefetch in the last checkPeers round; computeWaitTime derives
     * the check delay from it.
     */
    private int prefetchingCount = 0;
    /**
     * SN of the most recent loadSegment call; prefetch scans start just after it and peer requests
     * for SNs at or above it may wait for the segment.
     */
    private volatile long latestSN;
    /**
     * Segment that loadSegment is currently working on, null between calls; live-mode prefetch
     * from have/response callbacks runs only while it is null.
     */
    private volatile SegmentBase currentSegment = null;
    private int uploadCapacity = 1000 * 1000;   // 上传带宽 默认1M
    private Map<Long, String> snToSegIdMap;     // 存储SN与segId对应图
    private long endSN = -1;                    // 结束SN
    private long startSN = 0;                   // 起始SN
    private int maxCheckCount;                  // 调度循环个数
    private int prefetchAhead;                  // 预加载起点距离当前请求SN的个数
    private long lastPrefetchSN = -1;           // 上一次预加载切片SN

    /**
     * Takes the number of peers announced to this scheduler, and matters only while waitForPeer is
     * set. A count of 0 means no peer will come, so the latch is released and loadSegment falls
     * back at once; a nonzero count is kept so addPeer and loadSegment can tell when every
     * announced peer has connected.
     */
    @Override
    public void notifyPeersLoaded(int count) {
        Logger.d("notifyPeersLoaded " + count);
        if (!waitForPeer)
            return;
        if (count == 0) {
            CountDownLatch latch = peersLoadedLatch;
            if (latch != null) {
                latch.countDown();
            }
        } else {
            this.loadedPeerCount = count;
        }
    }

    /**
     * Live (playlist) mode scans at most 2 SNs per prefetch round starting 1 after the current SN
     * and posts no periodic check. Otherwise the scan budget is 150 SNs starting 2 ahead, the
     * start/end SN range comes from TrackerClient, and checkPeersTask is posted after
     * computeWaitTime, which is 3000 ms here because prefetchingCount is still 0.
     */
    public SnScheduler(P2pConfig config, P2pStatisticsListener listener, boolean playlistEnabled) {
        super(config, listener, playlistEnabled);
        this.playlistEnabled = playlistEnabled;
        Logger.d("Use SnScheduler");
        checkPeersTask = new CheckPeersTask(this);
        if (playlistEnabled) {
            maxCheckCount = 2;
            prefetchAhead = 1;
        } else {
            maxCheckCount = 150;
            prefetchAhead = 2;
            endSN = TrackerClient.getEndSN();
            startSN = TrackerClient.getStartSN();
            mainHandler.postDelayed(checkPeersTask, computeWaitTime());
        }
        snToSegIdMap = new ConcurrentHashMap<>();
        ignoredSNs = new HashSet<>();
        refCounts = new ConcurrentHashMap<>();
        waitForPeer = config.isWaitForPeer();
        // The wait-for-peer task is posted with the configured timeout so waiting for the first
        // peer segment has an upper bound even if no peer callback arrives.
        if (waitForPeer) {
            waitForPeerTask = new WaitForPeerTask(this);
            mainHandler.postDelayed(waitForPeerTask, config.getWaitForPeerTimeout());
        }
        long maxBufferSize = config.getMaxBufferSize();
        // Live mode passes a max buffer size of 0 to SegmentManager instead of the configured
        // value.
        if (playlistEnabled) {
            maxBufferSize = 0;
        }
        int memoryCacheCountLimit = config.getMemoryCacheCountLimit();
        if (LoggerUtil.isDebug()) {
            Logger.v("scheduler cacheDir: " +  TrackerClient.getCacheDir());
        }
        segmentManager = new SegmentManager(memoryCacheCountLimit, maxBufferSize, TrackerClient.getCacheDir());
        segmentManager.setListener(new SegmentManagerListener(this));
    }

    /**
     * Gives 3000 ms when no prefetch is running; otherwise 0.67 s plus 0.33 s per prefetching
     * peer, converted to ms and truncated. For example, 3 prefetching peers give about 1.66 s, so
     * more active prefetches lead to more frequent checks.
     */
    private long computeWaitTime() {
        if (prefetchingCount == 0) {
            return 3000;
        } else {
            double aDouble = 0.67 + prefetchingCount * 0.33;
            return Double.valueOf(aDouble * 1000).longValue();
        }
    }

    /**
     * Marks the SN ignored in the superclass's ignored set, which checkPeers and addPeer consult
     * before acting on an SN.
     */
    private void cancelSN(long sn) {
        super.markIgnored(sn);
    }

    /**
     * Pushes a segment to subscriber channels that are not already uploading and whose
     * subscribeEdgeSN is below this SN, then moves their edge up to this SN, so a subscriber
     * receives SNs in increasing order. Subscribers whose channel the peer manager no longer knows
     * are removed from subscriberIds.
     */
    private void sendSegmentToSubscribers(SegmentBase segment) {
        Logger.d("Subscribers " + subscriberIds.size());
        if (segment == null) {
            Logger.e("sendSegmentToSubscribers segment is null");
            return;
        }
        for (String subscriber : subscriberIds) {
            DataChannel dataChannel = this.peerManager.getChannel(subscriber);
            if (dataChannel != null) {
                long sn = segment.getSN();
                // For example, with edge 10, SN 11 is sent and the edge becomes 11; a later push
                // of 11 or 9 to that subscriber is skipped and logged.
                if (!dataChannel.isUploading() && sn > dataChannel.subscribeEdgeSN) {
                    Logger.d("send seg " + segment.getSegId() + " to subscriber " + subscriber);
                    dataChannel.subscribeEdgeSN = sn;
                    dataChannel.setUploading(true);
                    dataChannel.sendBuffer(segment.getBuffer(), segment.getSegId(), sn);
                } else {
                    Logger.d("subscriber " + dataChannel.remotePeerId + " sn "
                            + sn + " subscribeEdgeSN " + dataChannel.subscribeEdgeSN);
                }
            } else {
                Logger.e("peer is null subscribers remove " + subscriber);
                subscriberIds.remove(subscriber);
            }
        }
    }

    /**
     * Removes the SN's monitor before notifying, so waiters wake and the next getWaitLock for that
     * SN creates a fresh monitor; if nothing is registered for the SN, nothing happens.
     */
    private synchronized void wakeWaiters(Long sn) {
        if (!snWaitLocks.containsKey(sn)) return;
        Object waitLock = snWaitLocks.get(sn);
        snWaitLocks.remove(sn);
        synchronized(waitLock) {
            waitLock.notifyAll();
        }
    }

    /**
     * Returns the single monitor registered for an SN, creating and storing it on first use, so
     * every waiter for that SN and wakeWaiters meet on the same object.
     */
    private synchronized Object getWaitLock(Long sn) {
        if (snWaitLocks.containsKey(sn)) {
            return snWaitLocks.get(sn);
        }
        Object obj = new Object();
        snWaitLocks.put(sn, obj);
        return obj;
    }

    /**
     * Acts only when the lost channel is the current subscribe parent: it releases a pending latch
     * so loadSegment stops waiting on that parent, resets the subscription to level 0 and sends
     * the new level to this peer's subscribers.
     */
    private void handleChannelLost(DataChannel dc) {
        if (subscribed) {
            DataChannel<Long> parent = subscribeParent;
            if (parent != null && dc.remotePeerId.equals(parent.remotePeerId)) {
                CountDownLatch latch = peersLoadedLatch;
                if (latch != null) {
                    latch.countDown();
                }
                subscribed = false;
                subscribeParent = null;
                subscribeLevel = 0;
                notifySubscribeLevel();
            }
        }
    }

    /**
     * Leaves the parent on our own initiative, sending it the reason, then resets the level to 0
     * and passes it down.
     */
    private void unsubscribeFromParent(String reason) {
        DataChannel<Long> parent = subscribeParent;
        if (parent == null) return;
        Logger.e("unsubscribe to " + parent.remotePeerId);
        subscribed = false;
        parent.sendUnsubscribe(reason);
        subscribeParent = null;
        subscribeLevel = 0;
        notifySubscribeLevel();
    }

    /**
     * Sends this peer's level to each subscriber channel; a receiver handling it in
     * onDataChannelSubscribeLevel sets its own level to one more, so a change ripples down the
     * chain.
     */
    private void notifySubscribeLevel() {
        for (String peerId : subscriberIds) {
            DataChannel dataChannel = peerManager.getChannel(peerId);
            if (dataChannel != null) {
                dataChannel.sendSubscribeLevel(subscribeLevel);
            }
        }
    }

    /**
     * Registers the peer as a target for the SN in segmentTracker before asking the channel for
     * the buffer; that registration is what lets loadSegment wait on the latch and lets error and
     * not-found callbacks count the remaining targets. The PeerLoadCallback receives the outcome,
     * and hasSended is passed through unchanged.
     */
    private void loadFromPeer(DataChannel<Long> dataChannel, SegmentBase segment, Map<String, String> headers, long timeout, boolean hasSended) {
        isReceiver = true;
        String segId = segment.getSegId();
        long sn = segment.getSN();
        segmentTracker.addTarget(sn, dataChannel.remotePeerId);
        dataChannel.loadBufferFromPeer(segId, sn, new PeerLoadCallback(this, dataChannel, sn, segment, headers, segId), timeout, hasSended);
    }

    /**
     * Decides how to finish a segment after a peer load did not complete. If waiting is allowed
     * and the channel still holds a partial video buffer for this SN that it expects to finish in
     * time, it waits on the SN's monitor and then checks the cache. With HTTP range support on a
     * retry, it resumes over HTTP from the partial bytes. Otherwise it loads the whole segment
     * over HTTP.
     */
    private void handlePeerBuffer(DataChannel<Long> dataChannel, SegmentBase segment, Map<String, String> headers, boolean isRetried, boolean mayWait) {
        String segId = segment.getSegId();
        long sn = segment.getSN();
        // Starts empty so a failure in getLoadedBuffer leaves a zero-length buffer and the checks
        // below go on with it.
        byte[] buf = new byte[0];
        try {
            buf = dataChannel.getLoadedBuffer();
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.getInstance().report(new EngineException(e));
        }
        // 等待分片加载
        long httpLoadTime = config.getHttpLoadTime();
        // The remaining-data wait is the HTTP load time minus 600 ms, so an HTTP fallback after it
        // still has time; for example 2000 ms gives at most 1400 ms.
        int remainingWaitTimeout = (int) (httpLoadTime - 600);
        if (mayWait && UtilFunc.isVideoContentType(buf.length) && dataChannel.getCurrentBufSN() == sn && dataChannel.shouldWaitForRemain(remainingWaitTimeout)) {
            Object lock = getWaitLock(sn);
            try {
                Logger.d("wait " + remainingWaitTimeout + "ms for peer load remain of " + sn);
                synchronized(lock) {
                    lock.wait(remainingWaitTimeout);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (segmentManager != null) {
                SegmentBase seg = segmentManager.getSegment(segId);
                if (seg != null && seg.getBuffer() != null) {
                    currentSN = sn;
                    // The segment arrived during the wait, so the waiting loadSegment is handed it
                    // directly through the GuardedObject for segId.
                    GuardedObject.fireEvent(segId, seg);
                    return;
                }
            }
            // Retries with mayWait false, so this method waits at most once and the retry takes
            // one of the HTTP branches.
            handlePeerBuffer(dataChannel, segment, headers, isRetried, false);
            return;
        } else if (TrackerClient.isHttpRangeSupported() && dataChannel.getCurrentBufSN() == sn && isRetried && UtilFunc.isVideoContentType(buf.length)) {
            loadSegmentByHttp(buf, segment, headers);
            // Integer division: with a maximum of 10 connections the threshold is 3, so with 2
            // connected peers it returns before the choke check.
            if (peerManager.size() < (config.getMaxPeerConns() / 3)) {
                return;
            }
        } else {
            Logger.e("load Segment " + segId + " FromPeerById failed, turn to http isHttpRangeSupported " + TrackerClient.isHttpRangeSupported());
            loadSegmentByHttp(segment, headers);
        }
        dataChannel.checkIfNeedChoke();
    }

    /**
     * Records the SN as current and delivers the cached segment on a pool thread, leaving the
     * caller free to block on the GuardedObject.
     */
    private void onCacheHit(SegmentBase segment) {
        Logger.d("hit cache " + segment.getSN());
        currentSN = segment.getSN();
        FixedThreadPool.getInstance().execute(new CacheHitTask(this, segment));
    }

    /**
     * Clears isReceiver and calls broadcastBitfieldHave for the SN before the download starts;
     * HttpLoadCallback handles the result.
     */
    private void loadSegmentByHttp(SegmentBase segment, Map<String, String> headers) {
        isReceiver = false;
        String segId = segment.getSegId();
        broadcastBitfieldHave(segment.getSN(), segId, null);
        SegmentHttpLoader.loadSegment(segment, headers, new HttpLoadCallback(this, segment, segId));
    }

    /**
     * Resumes over HTTP after bytes already received from a peer, counting those bytes as P2P
     * download and shifting the Range start by their length. For example "bytes=1000-4999" with
     * 600 bytes received becomes "bytes=1600-4999", and no Range header with 600 bytes gives
     * "bytes=600-". The caller's header map is changed in place.
     */
    private void loadSegmentByHttp(byte[] lastChunkData, SegmentBase segment, Map<String, String> headers) {
        addP2pDownloaded(segment.getSN(), lastChunkData.length, 0);
        String rangeStr;
        if (headers.containsKey("Range")) {
            String rangeValue = headers.get("Range");
            // substring(6) skips the "bytes=" prefix before splitting the start and optional end.
            String[] split = rangeValue.substring(6).split("-");
            int start = Integer.parseInt(split[0]);
            rangeStr = "bytes=" + (start + lastChunkData.length) + "-";
            if (split.length == 2) {
                rangeStr = rangeStr + Integer.parseInt(split[1]);
            }
        } else {
            rangeStr = "bytes=" + lastChunkData.length + "-";
        }
        headers.put("Range", rangeStr);
        Logger.d("continue download from " +  segment.getUrlString() + " range: " + rangeStr);
        SegmentHttpLoader.loadSegment(segment, headers, new HttpResumeCallback(this, segment, lastChunkData));
    }

    /**
     * Sends prefetch requests for SNs ahead of the one being played. It returns early with no
     * peers, no current SN, during the initial peer wait, or with an empty refCounts. An SN is
     * requested only if refCounts holds it and no target is tracked for it yet, from the first
     * peer in sorted order that has it and was not used in this round.
     */
    private void checkPeers() {
        if (getPeersNum() == 0) return;
        if (currentSN == 0) return;
        if (waitForPeer) return;
        if (refCounts.size() == 0) return;
        // 当上次预加载与本次间隔不超过30个切片时return
        if (lastPrefetchSN > 0 && latestSN - lastPrefetchSN <= 30) {
            return;
        }
        if (LoggerUtil.isDebug()) Logger.v("-------check peers--------");
        ArrayList<DataChannel> peers = peerManager.getSortedChannels();
        if (peers.size() == 0) return;
        // For example latestSN 100 with prefetchAhead 2 starts at 102; in live mode the budget of
        // 2 then covers 102 and 103 if neither is ignored.
        long sn = latestSN + prefetchAhead; // 从当前请求片之后开始
        if (!playlistEnabled) {
            // In VOD mode, once playback has reached endSN and the cache still has room, the scan
            // wraps around to startSN.
            if (currentSN >= endSN) {
                if (segmentManager.isFull()) {
                    return;
                }
                sn = startSN;
            }
        }
        HashSet<DataChannel> bitFieldSet = new HashSet<>();
        int i = 0;
        // 最多同时向8个peer预加载
        while (bitFieldSet.size() < 8 && bitFieldSet.size() < peers.size() && i < maxCheckCount) {
            if (!playlistEnabled && sn > endSN) return;
            if (!ignoredSNs.contains(sn)) {
                // The SN being played is skipped because loadSegment handles it.
                if (sn != latestSN) {
                    if (refCounts.containsKey(sn) && !segmentTracker.hasTarget(sn)) {
                        for (DataChannel peer : peers) {
                            if (bitFieldSet.contains(peer)) continue;
                            if (peer.bitFieldHas(sn)) {
                                Logger.d("request prefetch %d from peer %s", sn, peer.remotePeerId);
                                peer.sendRequestSegmentMsg(sn, false);   // 向peer发送拉取片段sn的请求
                                bitFieldSet.add(peer);
                                segmentTracker.addTarget(sn, peer.remotePeerId);
                                break;
                            }
                        }
                    }
                }
                // Only non-ignored SNs use up the budget, so runs of ignored SNs are passed over
                // without counting.
                i++;
            }
            sn++;
        }
        // Feeds computeWaitTime, so the next check comes sooner the more peers are prefetching.
        prefetchingCount = bitFieldSet.size();
    }

    @Override
    public void handshakePeer(DataChannel<Long> dataChannel) {
        if (dataChannel != null) {
            if (LoggerUtil.isDebug()) Logger.v("sendMetaData to " + dataChannel.remotePeerId);
            // Sends a copy of the ignored-SN set, so later changes to ignoredSNs do not reach the
            // channel's copy.
            dataChannel.sendMetaData(new HashSet<>(ignoredSNs), true, getPeersNum());
        }
    }

    /**
     * After the superclass removes the peer, a wait monitor is registered for each SN the peer
     * had; exceptions while reading its bitmap are printed, so handleChannelLost still runs.
     */
    @Override
    public void breakOffPeer(DataChannel<Long> dataChannel) {
        super.breakOffPeer(dataChannel);
        try {
            if (dataChannel != null){
                for (long sn : dataChannel.getBitmap()) {
                    getWaitLock(sn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleChannelLost(dataChannel);
    }

    /**
     * Penalizes the channel for the timeout and drops its segment tracking; when subscribed, the
     * pending latch is released so loadSegment stops waiting and falls back.
     */
    @Override
    public void handlePieceAbort(DataChannel dc, long sn, String segId, String reason) {
        if (dc != null) {
            dc.downloadTimeout();
            removeSegmentTracking(dc.remotePeerId);
        }
        if (subscribed) {
            CountDownLatch latch = peersLoadedLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    @Override
    public void addPeer(DataChannel<Long> dataChannel, JsonArray bitmap) {
        // Wakes threads waiting on any non-ignored SN that the new peer's bitmap contains, so
        // blocked request handlers and partial-load waits re-check.
        super.addPeer(dataChannel, bitmap);
        for (int i=0; i<bitmap.size(); i++) {
            Long sn = bitmap.getLong(i);
            if (!ignoredSNs.contains(sn)) {
                wakeWaiters(sn);
            }
        }
        // A non-null currentSegment means loadSegment is running; if that SN is marked waiting and
        // this peer has it, it is requested urgently and tracked as the target.
        if (waitForPeer && currentSegment != null) {
            long sn = currentSegment.getSN();
            String peerId = dataChannel.remotePeerId;
            if (segmentTracker.isWaiting(sn)) {
                if (dataChannel.bitFieldHas(sn)) {
                    Logger.d("found initial seg " + sn + " from peer " + peerId);
                    segmentTracker.addTarget(sn, peerId);
                    dataChannel.sendRequestSegmentMsg(sn, true);
                    return;
                } else {
                    // When every announced peer has connected and none has the initial SN, the
                    // latch is released so loadSegment falls back. Until then the SN stays marked,
                    // so later peers are still asked.
                    if (loadedPeerCount == getPeersNum()) {
                        CountDownLatch latch = peersLoadedLatch;
                        if (latch != null) {
                            latch.countDown();
                        }
                        segmentTracker.remove(sn);
                    }
                }
            }
        }
    }

    /**
     * Cancels HTTP loads, clears pending guarded results and wait monitors, and removes posted
     * tasks, then runs the rest of the teardown on a pool thread.
     */
    @Override
    public void destroy() {
        super.destroy();
        Logger.d("SnScheduler destroy");
        SegmentHttpLoader.cancelAllRequests();
        GuardedObject.clear();
        snWaitLocks.clear();
        mainHandler.removeCallbacks(checkPeersTask);
        mainHandler.removeCallbacks(waitForPeerTask);
        FixedThreadPool.getInstance().execute( new DestroyTask(this));
    }

    /**
     * If the failing peer was the only target for the SN, tracking stops and the latch is released
     * so loadSegment falls back; with several targets just this one is dropped so the others can
     * still deliver; with none, nothing changes.
     */
    @Override
    public void onDataChannelDownloadError(DataChannel channel, String segId, long sn) {
        Logger.e("datachannel download error " + sn + " from " + channel.remotePeerId);
        int targetCount = segmentTracker.getTargetCount(sn);
        if (targetCount == 1) {
            segmentTracker.remove(sn);
            CountDownLatch latch = peersLoadedLatch;
            if (latch != null) {
                latch.countDown();
            }
        } else if (targetCount > 1) {
            segmentTracker.removeTarget(sn, channel.remotePeerId);
        }
    }

    @Override
    public void onDataChannelHave(DataChannel channel, long sn, String segId) {
        String remotePeerId = channel.remotePeerId;
        if (LoggerUtil.isDebug()) Logger.i("dc %s have %d", remotePeerId, sn);
        // Once any peer announces an SN it goes into the ignored set, so checkPeers stops
        // prefetching it and addPeer no longer wakes waiters for it.
        channel.bitFieldAdd(sn);
        if (!ignoredSNs.contains(sn)) {
            cancelSN(sn);
        }
        // In live mode an announcement of the SN that loadSegment is hanging on ends the hang-up
        // early, and resetting requestingSN to 0 tells it to rescan urgent channels.
        if (playlistEnabled && sn == requestingSN) {
            Logger.d("receive requestingSN " + sn + " from " + remotePeerId);
            requestingSN = 0;
            CountDownLatch latch = liveLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
        // In live mode, prefetch is driven by announcements, but only while no loadSegment is
        // running and this peer is not subscribed to a parent.
        if (playlistEnabled && currentSegment == null && !subscribed) {
            checkPeers();
        }
    }

    @Override
    public void onDataChannelLost(DataChannel channel, long sn, String segId) {
        String remotePeerId = channel.remotePeerId;
        if (LoggerUtil.isDebug()) Logger.i("dc %s lost %d", remotePeerId, sn);
        // Removes the SN from the peer's bitfield and registers a wait monitor for that SN.
        channel.bitFieldRemove(sn);
        getWaitLock(sn);
    }

    @Override
    public void onDataChannelPiece(DataChannel channel, PieceMsg msg) {
        if (LoggerUtil.isDebug()) Logger.v("receive piece " + msg.sn + " from " + channel.remotePeerId);
        // Announces the SN to other peers as soon as a piece message for it arrives, passing null
        // as the third argument.
        broadcastBitfieldHave(msg.sn, msg.segId, null);
    }

    @Override
    public void onDataChannelPieceAck(DataChannel channel, String segId, long sn, long size, int uploadSpeed) {
        super.onDataChannelPieceAck(channel, segId, sn, size, uploadSpeed);
    }

    /**
     * This scheduler takes no action on piece data; stored segments come in through
     * onDataChannelResponse.
     */
    @Override
    public void onDataChannelPieceData(DataChannel channel, long sn, String segId, ByteBuffer buffer, int index, boolean last) {}

    /**
     * Handles target counts as onDataChannelDownloadError does, and when the last target is gone
     * it also wakes waiters for the SN. The SN then leaves this peer's bitfield, and the channel's
     * choke state and continuous hit count are updated.
     */
    @Override
    public void onDataChannelPieceNotFound(DataChannel channel, String segId, long sn) {
        Logger.d("piece %d not found", sn);
        int targetCount = segmentTracker.getTargetCount(sn);
        if (targetCount == 1) {
            segmentTracker.remove(sn);
            CountDownLatch latch = peersLoadedLatch;
            if (latch != null) {
                latch.countDown();
            }
            wakeWaiters(sn);
        } else if (targetCount > 1) {
            segmentTracker.removeTarget(sn, channel.remotePeerId);
        }
        channel.bitFieldRemove(sn);
        getWaitLock(sn);
        channel.checkIfNeedChoke();
        channel.resetContinuousHits(0);
    }

    /**
     * Serves a peer's request for an SN, resolving a missing segId through snToSegIdMap. A held
     * segment is sent at once; an id that the manager lists but cannot return is answered not
     * found and removed. A requester that is our subscriber has its edge moved to this SN, so
     * pushes skip SNs up to it.
     */
    @Override
    public void onDataChannelRequest(DataChannel channel, String segId, long sn, boolean urgent) {
        isUploader = true;
        String remotePeerId = channel.remotePeerId;
        if (LoggerUtil.isDebug()) Logger.v("onDataChannelRequest " + sn + " from " + channel.remotePeerId);
        if (segmentManager == null) return;
        if (segId == null) {
            segId = snToSegIdMap.get(sn);
        }
        if (subscriberIds.contains(channel.remotePeerId)) {
            channel.subscribeEdgeSN = sn;
        }
        if (segId != null && segmentManager.contains(segId)) {
            Logger.d("found seg " + sn + " from bufMgr");
            SegmentBase segment = segmentManager.getSegment(segId);
            if (segment != null) {
                channel.sendBuffer(segment.getBuffer(), segment.getSegId(), segment.getSN());
            } else {
                channel.sendPieceNotFound(segId, sn);
                Logger.d("notify segment removed " + sn);
                if (segmentManager != null) {
                    segmentManager.removeSegment(sn, segId);
                }
            }
        } else {
            // 请求的片尚未加载时最多等待4秒
            if (sn >= latestSN) {
                Object waitLock = getWaitLock(sn);
                try {
                    Logger.d("peer request " + sn + " wait for seg 4s");
                    synchronized (waitLock) {
                        waitLock.wait(4000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                segId = snToSegIdMap.get(sn);
                Logger.d("peer request notify _segId " + segId + " to " + remotePeerId);
                if (segId != null && segmentManager != null) {
                    SegmentBase segment = segmentManager.getSegment(segId);
                    if (segment != null) {
                        channel.sendBuffer(segment.getBuffer(), segment.getSegId(), segment.getSN());
                        return;
                    }
                }
            }
            // segId may still be null here when the SN was never mapped.
            channel.sendPieceNotFound(segId, sn);
        }
    }

    @Override
    public void onDataChannelResponse(DataChannel channel, long sn, String segId, byte[] data, int duration) {
        // Counts the bytes as P2P download even when the segment is already held or is dropped
        // below.
        addP2pDownloaded(sn, data.length, duration);
        if (segmentManager != null && !segmentManager.contains(segId)) {
            // In live mode, segments more than one SN behind the current one are discarded; with
            // currentSN 50, SN 48 is dropped and 49 is kept.
            if (playlistEnabled && sn < currentSN - 1) {
                return;
            }
            SegmentBase segment = SegmentBase.newSegment(sn, segId);
            segment.setBuffer(data);
            segment.setContentType(HlsSegment.getDefaultContentType());
            cancelSN(segment.getSN());
            // Insertion takes bufferLock and re-checks segmentManager, since destroy can clear the
            // field meanwhile.
            synchronized (bufferLock) {
                if (segmentManager != null) {
                    if (LoggerUtil.isDebug()) Logger.i("segment manager add seg %s", segId);
                    segmentManager.addSegment(segId, segment);
                }
            }
            snToSegIdMap.put(segment.getSN(), segId);
            // A tracked target means loadSegment may be waiting for this SN, so tracking ends and
            // the latch is released; loadSegment then finds the segment in the cache.
            if (segmentTracker.hasTarget(segment.getSN())) {
                segmentTracker.remove(segment.getSN());
                CountDownLatch latch = peersLoadedLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
        if (playlistEnabled && currentSegment == null && !subscribed) {
            checkPeers();
        }
    }

    /**
     * Accepts subscribers only in live mode, and rejects in this order: subscribing disabled, 20
     * subscribers reached, own level at the configured maximum, or already subscribed. From the
     * third subscriber on, the upload-speed check below must also pass. An accepted subscriber
     * releases liveLatch, ending a live hang-up in loadSegment, and is told this peer's level.
     */
    @Override
    public void onDataChannelSubscribeRequest(DataChannel channel) {
        final String remoteId = channel.remotePeerId;
        if (!playlistEnabled) return;
        int subscriberCount = subscriberIds.size();

        String errStr = null;
        if (config.getMaxSubscribeLevel() == 0) {
            errStr = "Subscribe disabled";
        } else if (subscriberCount >= 20) {
            errStr = "Too many subscribers";
        } else if (subscribeLevel >= config.getMaxSubscribeLevel()) {
            errStr = "Subscribe level reach " + subscribeLevel;
        } else if (subscriberIds.contains(remoteId)) {
            errStr = "Subscriber already exist";
        } else {
            // The first two subscribers are accepted without the upload-speed check.
            if (subscriberCount >= 2) {
                boolean uploadSafe = true;
                ArrayList<Integer> uploadSpeeds = new ArrayList<>();
                // 上传速度为正的订阅者都不低于阈值，且平均速度不低于阈值的1.1倍时才允许
                for (String peerId : subscriberIds) {
                    DataChannel dc = peerManager.getChannel(peerId);
                    if (dc != null) {
                        uploadSpeeds.add(dc.getUploadSpeed());
                    }
                }
                // The per-subscriber floor is 1000000 / 3500 = 285 by integer division, and the
                // average must reach 285 * 1.1 = 313. Speeds of zero or below are left out of the
                // floor check and the sum but still count in the divisor. For example, speeds 300,
                // 0 and 400 pass the floor, but 700 / 3 = 233 is under 313, so the request is
                // rejected. With no subscriber channel left, there is no average to check.
                int averageUploadLimit = uploadCapacity / 3500;
                int averageUploadLimit2 = (int)(averageUploadLimit * 1.1);
                int total = 0;
                for (int speed : uploadSpeeds) {
                    if (speed <= 0) {
                        continue;
                    }
                    if (speed < averageUploadLimit) {
                        uploadSafe = false;
                        break;
                    }
                    total += speed;
                }
                if (uploadSafe && uploadSpeeds.size() > 0) {
                    uploadSafe = (total / uploadSpeeds.size()) >= averageUploadLimit2;
                }
                if (!uploadSafe) {
                    errStr =  "Insufficient upload capability";
                    channel.sendSubscribeReject(errStr);
                    return;
                }
            }
            subscriberIds.add(remoteId);
            Logger.d("subscribers add " + remoteId);
            CountDownLatch latch = liveLatch;
            if (latch != null) {
                latch.countDown();
            }
            channel.sendSubscribeAccept(subscribeLevel);
            return;
        }
        channel.sendSubscribeReject(errStr);
    }

    @Override
    public void onDataChannelSubscribeAccept(DataChannel parent, int level) {
        // A second accept while already subscribed is ignored, so only the first parent is kept.
        if (subscribed) {
            return;
        }
        subscribed = true;
        // Our level is one more than the parent's, for example 1 under a parent at 0, and it is
        // passed on to our own subscribers.
        subscribeLevel = level + 1;
        subscribeParent = parent;
        notifySubscribeLevel();
    }

    @Override
    public void onDataChannelSubscribeReject(DataChannel from, String reason) {
        Logger.e("subscribe rejected, reason " + reason);
        // Resets the rejecting peer's continuous hit count to 0.
        from.resetContinuousHits(0);
    }

    @Override
    public void onDataChannelUnsubscribe(DataChannel channel, String reason) {
        Logger.d("onDataChannelUnsubscribe");
        String remotePeerId = channel.remotePeerId;
        Logger.d("subscribers remove " + remotePeerId + " reason " + reason);
        subscriberIds.remove(remotePeerId);
    }

    @Override
    public void onDataChannelSubscribeLevel(DataChannel channel, int level) {
        // Level updates count only while subscribed; a parent reporting 2 sets our level to 3,
        // which is then passed down.
        if (!subscribed) {
            return;
        }
        subscribeLevel = level + 1;
        Logger.d("set subscribe level to " + subscribeLevel);
        notifySubscribeLevel();
    }

    @Override
    public void onDataChannelDisconnect(DataChannel dc) {
        // Parent-loss handling runs before the superclass handles the disconnect.
        handleChannelLost(dc);
        super.onDataChannelDisconnect(dc);
    }

    /**
     * This scheduler works on whole segments, so piece-level loads are not served and return null.
     */
    @Override
    public Piece loadPiece(Piece piece, Map<String, String> headers) {
        Logger.w("loadPiece not implemented");
        return null;
    }

    @Override
    public SegmentBase loadSegment(SegmentBase segment, Map<String, String> headers) throws InterruptedException {
        String segId = segment.getSegId();
        long sn = segment.getSN();
        // The GuardedObject for segId is created before any source starts; every path below ends
        // by blocking on it for the result.
        GuardedObject guardedObject = GuardedObject.create(segId);
        // 默认使用HLS的时间
        long bufferTime = HlsPredictor.getInstance().getAvailableDurationMs();
        Logger.d("HlsPredictor bufferTime: " + bufferTime);

        // 若设置了PlayerInteractor则优先使用getPlayerInteractor的结果给bufferTime赋值
        if (config.getPlayerInteractor() != null) {
            // The player's buffered duration is read on the main thread, waiting at most 100 ms. A
            // timeout or failure assumes 6000 ms, and a negative result keeps the HlsPredictor
            // value.
            FutureTask<Long> task = new FutureTask<>(new BufferedDurationCallable(this));
            // 主线程获取播放器缓存进度
            mainHandler.post(task);
            long duration;
            try {
                duration = task.get(100, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                duration = 6 * 1000;
                e.printStackTrace();
            }
            if (duration >= 0) {
                Logger.d("onBufferedDuration: " + duration);
                bufferTime = duration;
            }
        }
        Logger.d("bufferTime: " + bufferTime);
        // latestSN and currentSegment are set before a source is chosen so checkPeers,
        // onDataChannelRequest and live-mode callbacks see this request.
        latestSN = segment.getSN();
        currentSegment = segment;
        if (segmentManager !=  null && segmentManager.contains(segId)) {
            // 加载缓存
            onCacheHit(segment);
        } else {
            // Peers are tried only when the buffer exceeds peerWaitTime, when subscribed, or
            // during the initial peer wait; otherwise the segment goes straight to HTTP.
            if (bufferTime > peerWaitTime || subscribed || waitForPeer) {
                // The peer wait budget is the buffer minus the HTTP load time; the initial peer
                // wait uses its own timeout instead. For example a 20000 ms buffer with 3000 ms
                // HTTP time gives 17000, capped at the data channel download timeout. When
                // subscribed, a 5000 ms buffer gives 2000, raised to 3500.
                long waitTime = bufferTime - config.getHttpLoadTime();
                if (waitForPeer) {
                    waitTime = config.getWaitForPeerTimeout();
                } else if (waitTime > config.getDcDownloadTimeout()) {
                    waitTime = config.getDcDownloadTimeout();
                } else if (waitTime < 3500 && subscribed) {
                    waitTime = 3500;
                }

                // 在SegmentTracker中查找
                if (waitForPeer && refCounts.containsKey(sn)) {
                    ArrayList<DataChannel> dcCandidates = peerManager.getAvailableChannels();
                    for (DataChannel peer : dcCandidates) {
                        if (peer.bitFieldHas(sn)) {
                            Logger.d("waitForPeer found sn %d from peer %s", sn, peer.remotePeerId);
                            loadFromPeer(peer, segment, headers, waitTime, false);
                            return (SegmentBase) guardedObject.get(config.getDownloadTimeout());
                        }
                    }
                }
                // Every announced peer has connected and none had the SN, so waiting longer is
                // pointless and HTTP is used.
                if (waitForPeer && loadedPeerCount != 0 && loadedPeerCount == getPeersNum()) {
                    loadSegmentByHttp(segment, headers);
                    return (SegmentBase) guardedObject.get(config.getDownloadTimeout());
                }
                if (waitForPeer) {
                    Logger.e("wait for peer to load " + sn);
                    // Marking the SN waiting lets addPeer request it from a peer that connects
                    // later.
                    segmentTracker.markWaiting(sn);
                }

                // subscribe mode check; the parent is read once, since losing it nulls the field
                DataChannel<Long> subscribeParent = this.subscribeParent;
                if (subscribed && subscribeParent != null) {
                    // 若父subscriber有此片则请求
                    if (subscribeParent.bitFieldHas(sn)) {
                        // A parent that is busy downloading is not queued behind; HTTP is used
                        // instead.
                        if (subscribeParent.isDownloading()) {
                            Logger.d("subscribeParent is downloading");
                            loadSegmentByHttp(segment, headers);
                            return (SegmentBase) guardedObject.get(config.getDownloadTimeout());
                        }
                        Logger.d("found sn %d from parent %s", sn, subscribeParent.remotePeerId);
                        loadFromPeer(subscribeParent, segment, headers, waitTime, false);
                        return (SegmentBase) guardedObject.get(config.getDownloadTimeout());
                    } else {
                        // 低于一定时间则取消Subscribe
                        if (bufferTime <= 3500) {
                            Logger.d("subscribeMode but low buffer time, http loadSegment " + segId);
                            loadSegmentByHttp(segment, headers);
                            SegmentBase ret = (SegmentBase) guardedObject.get(config.getDownloadTimeout());
                            subscribeParent.resetContinuousHits(0);
                            unsubscribeFromParent("subscribeMode but low buffer time");
                            return ret;
                        } else {    // 尝试等待父subscriber
                            Logger.d("under subscribe to " + subscribeParent.remotePeerId);
                            // Registering the parent as target makes the latch wait below apply,
                            // giving it time to announce or send the SN.
                            segmentTracker.addTarget(sn, subscribeParent.remotePeerId);
                        }
                    }
                }

                // Only one loadSegment call can wait on peersLoadedLatch at a time; while it
                // exists, another caller takes the else branch. It is released by a peer response,
                // piece-not-found, download error, piece abort, loss of the parent,
                // notifyPeersLoaded(0) or addPeer. The check and the set are made under the lock.
                boolean waits;
                synchronized (lock) {
                    waits = segmentTracker.hasTarget(sn) && peersLoadedLatch == null;
                    if (waits) peersLoadedLatch = new CountDownLatch(1);
                }
                if (waits)  {
                    Logger.d("waiting for requesting sn " + sn);
                    try {
                        // The latch wait is capped at 5 s whatever budget was computed.
                        if (waitTime > 5000) waitTime = 5000;
                        try {
                            Logger.d("latch await for " + waitTime);
                            peersLoadedLatch.await(waitTime, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    } finally {
                        peersLoadedLatch = null;
                    }

                    // After the wait, a segment that arrived is taken from the cache. Otherwise
                    // the initial peer wait ends for good, and the load resumes over HTTP from the
                    // target's partial buffer when possible or restarts over HTTP, and a parent
                    // captured at the start of this call is unsubscribed.
                    if (segmentManager !=  null && segmentManager.contains(segId)) {
                        onCacheHit(segment);
                    } else {
                        if (waitForPeer) waitForPeer = false;
                        String peerId = segmentTracker.getTarget(sn);
                        DataChannel target = null;
                        if (peerId != null) {
                            target = peerManager.getChannel(peerId);
                        }
                        byte[] buf = new byte[0];
                        if (target != null) {
                            try {
                                buf = target.getLoadedBuffer();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ExceptionReporter.getInstance().report(new EngineException(e));
                            }
                        }
                        // 支持Range时从peer已下载的部分继续http下载
                        if (TrackerClient.isHttpRangeSupported() && target != null && target.getCurrentBufSN() == sn && UtilFunc.isVideoContentType(buf.length)) {
                            Logger.d("miss cache, target has loaded partial");
                            loadSegmentByHttp(buf, segment, headers);
                        } else {
                            Logger.d("miss cache turn to http loadSegment " + segId);
                            if (target != null) {
                                target.checkIfNeedChoke();
                            }
                            loadSegmentByHttp(segment, headers);
                        }
                        DataChannel<Long> parent = subscribeParent;
                        if (parent != null) {
                            parent.resetContinuousHits(0);
                            unsubscribeFromParent("subscribe timeout");
                        }
                    }
                } else {
                    if (LoggerUtil.isDebug()) Logger.v("isUploader " + isUploader + " isReceiver " + isReceiver);
                    peerSelectionLock.lock();
                    ArrayList<DataChannel> dcCandidates = null;
                    long connectStartTime = System.currentTimeMillis();
                    // Without idle peers dcCandidates stays null and the segment goes to HTTP.
                    if (!hasIdlePeers()) {
                        if (LoggerUtil.isDebug()) Logger.v("no idle peers");
                    } else {
                        // 在SegmentTracker中查找
                        dcCandidates = new ArrayList<>();
                        // Up to getSimultaneousTargetPeers peers that have the SN are taken in
                        // sorted order, and only when refCounts holds the SN.
                        if (refCounts.containsKey(sn)) {
                            int count = 0;
                            ArrayList<DataChannel> peers = peerManager.getSortedChannels();
                            for (DataChannel peer : peers) {
                                if (peer.bitFieldHas(sn)) {
                                    Logger.d("found sn %d from peer %s", sn, peer.remotePeerId);
                                    count++;
                                    dcCandidates.add(peer);
                                    if (count == config.getSimultaneousTargetPeers()) {
                                        break;
                                    }
                                }
                            }
                        }
                        // 在target中查找
                        if (dcCandidates != null && dcCandidates.size() == 0) {
                            if (playlistEnabled) {
                                boolean originIsReceiver = isReceiver;
                                boolean originIsUpload = (subscriberIds.size() > 0 || isUploader);
                                // Both flags are reset so the next call decides only on activity
                                // since this one.
                                isReceiver = false;
                                isUploader = false;
                                // 无订阅者时：原接收方挂起等待，原上传方不等待，其余情况随机挂起
                                if (subscriberIds.size() <= 0 && (originIsReceiver || originIsUpload ? originIsReceiver : Math.random() > 0.2)) {
                                    // Only one hang-up runs at a time; requestingSN lets
                                    // onDataChannelHave end it early, and it lasts at most 4500 ms
                                    // or the peer wait budget if smaller.
                                    if (liveLatch == null) {
                                        requestingSN = sn;
                                        Logger.d("getTargetPeerBySN start hangup");
                                        liveLatch = new CountDownLatch(1);
                                        try {
                                            long hangUpTime = waitTime <= 4500 ? waitTime : 4500;
                                            try {
                                                Logger.d("liveLatch await for " + hangUpTime);
                                                liveLatch.await(hangUpTime, TimeUnit.MILLISECONDS);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } finally {
                                            liveLatch = null;
                                        }
                                        // requestingSN is 0 only if a peer announced the SN during
                                        // the hang-up, so urgent channels are scanned; if a new
                                        // subscriber ended it instead, the list stays empty and
                                        // HTTP is used.
                                        if (requestingSN == 0) {
                                            int count = 0;
                                            ArrayList<DataChannel> peers = peerManager.getUrgentChannels();
                                            for (DataChannel peer : peers) {
                                                if (peer.bitFieldHas(sn)) {
                                                    Logger.d("found sn %d from peer %s", sn, peer.remotePeerId);
                                                    count++;
                                                    dcCandidates.add(peer);
                                                    if (count == config.getSimultaneousTargetPeers()) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Time spent choosing peers, including a hang-up, is taken from the budget,
                    // with a floor of 3000 ms; for example 8000 with a 4500 ms hang-up leaves
                    // 3500, and 3500 with 1000 used becomes 3000.
                    long hasUsed = System.currentTimeMillis() - connectStartTime;
                    long downloadTimeout = waitTime - hasUsed;
                    if (downloadTimeout < 3000) downloadTimeout = 3000;

                    if (dcCandidates != null && dcCandidates.size() > 0) {
                        boolean mayWait = false;
                        // All candidates are requested at once; the first may not wait for
                        // remaining data after a partial load, while later ones may.
                        for (DataChannel target : dcCandidates) {
                            Logger.d("request ts from peer %s timeout %d", target.remotePeerId, downloadTimeout);
                            loadFromPeer(target, segment, headers, downloadTimeout, mayWait);
                            mayWait = true;
                        }

                    } else {
                        Logger.d("no peer target, http loadSegment " + segId);
                        loadSegmentByHttp(segment, headers);
                    }
                    peerSelectionLock.unlock();
                }
            } else {
                // 低buffer时间，不启用P2P
                Logger.d("low buffer time, http loadSegment " + segId);
                loadSegmentByHttp(segment, headers);
            }
        }

        // Every branch ends here except the early returns; the result is null if nothing is
        // delivered within the download timeout.
        SegmentBase segmentBase = (SegmentBase) guardedObject.get(config.getDownloadTimeout());
        if (segmentBase != null)
            Logger.d("loadSegment ret sn " + sn + " size " + segmentBase.getBufLength());
        else
            Logger.e("loadSegment " + sn + " ret is null");

        // Cleared so live-mode prefetch from have and response callbacks can run again between
        // loads.
        currentSegment = null;
        return segmentBase;
    }

    @Override
    public boolean isSequential() {
        return true;
    }
}
