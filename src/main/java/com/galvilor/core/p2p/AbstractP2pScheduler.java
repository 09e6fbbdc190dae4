/*
 * Keeps the shared state of a peer-to-peer segment scheduler: a pool of data channels, per-SN
 * reference counts, ignored SNs, the last playlist sequence per stream, and subscription fields
 * used in playlist mode. Peers enter through addPeer, which makes this object their message
 * listener, and leave through breakOffPeer, closeAllPeers or destroy. Each change to the pool
 * posts a snapshot of peer ids to the main looper. The broadcast methods send HAVE or playlist
 * messages across the pool. The add and decre methods keep traffic totals in KB on the calling
 * thread, and the add methods also post each increment to the main looper as a task. Subclasses
 * supply handlePieceAbort and may override the empty callbacks.
 */
package com.galvilor.core.p2p;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.galvilor.core.abs.Playlist;
import com.galvilor.core.logger.LoggerUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;

/**
 * Base scheduler shared by the peer channels. It holds the peer pool, per-SN reference counts,
 * ignored SNs and traffic counters in KB, and posts statistics updates to the main looper.
 */
abstract public class AbstractP2pScheduler<T> implements Scheduler<T>, DataChannelMsgListener {
    /**
     * Kept so that destroy can cancel it; it is posted only once, 50000 ms after construction.
     */
    private Runnable cleanupTask;
    public final StringListMap<T> segmentTracker;
    /**
     * Each key holds a positive count that acquireRef raises and releaseRef lowers.
     */
    public Map<T, Integer> refCounts;
    public final P2pConfig config;
    public HashSet<T> ignoredSNs;
    /**
     * This and the next two counters are whole KB, because every add method divides bytes by 1024
     * before adding.
     */
    public long p2pDownloaded;
    public long p2pUploaded;
    public long httpDownloaded;
    public P2pStatisticsListener statisticsListener;
    public boolean shareOnly;
    public boolean playlistEnabled;
    public int subscribeLevel = 0;
    /**
     * Set only in the constructor, to the config's HTTP load time plus 2000; for example, 3000
     * becomes 5000.
     */
    public long peerWaitTime;
    public final Object lock = new Object();
    /**
     * Holds the last seq that broadcastPlaylist sent for each stream id; getPlaylistFromPeer asks
     * peers for exactly that seq.
     */
    private Map<String, Long> playlistSeqs = new HashMap<>();
    public volatile boolean subscribed = false;
    public List<String> subscriberIds = new CopyOnWriteArrayList<>();
    public DataChannel<Long> subscribeParent = null;
    public DataChannelPool peerManager;
    /**
     * This handler is static, so every scheduler instance posts to the same main-looper handler,
     * and the statistics and peer-change tasks run on the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public AbstractP2pScheduler(P2pConfig config, P2pStatisticsListener statisticsListener, boolean playlistEnabled) {
        this.config = config;
        this.statisticsListener = statisticsListener;
        this.playlistEnabled = playlistEnabled;
        this.peerWaitTime = config.getHttpLoadTime() + 2000L;

        cleanupTask = new SchedulerCleanupTask(this);
        mainHandler.postDelayed(cleanupTask, 50000);

        this.peerManager = new DataChannelPool();
        this.segmentTracker = new StringListMap<>();
    }

    private void notifyPeersChanged() {
        // The id list is read here and handed to the task, so the task reports the pool as it was
        // when the change happened.
        ArrayList ids = this.peerManager.getPeerIds();
        mainHandler.post(new PeersChangedTask(this, ids));
    }

    /**
     * A peer is skipped if it is disconnected or already has the index in its bitfield. In
     * playlist mode a peer is also skipped if it is a subscriber or the subscribe parent. After a
     * HAVE is sent, the index is added to that peer's bitfield, so a repeated broadcast does not
     * send it again.
     */
    public void broadcastBitfieldHave(long index, String segId, String excludedPeer) {
        if (LoggerUtil.isDebug()) {
            Logger.log("notifyAllPeers " + index);
        }

        for (DataChannel dataChannel : this.peerManager.getAllChannels()) {
            if (!dataChannel.connected || dataChannel.bitFieldHas(index)) {
                continue;
            }
            if (this.playlistEnabled) {
                if (this.subscriberIds.contains(dataChannel.remotePeerId)) {
                    continue;
                }
                // The field is copied to a local so that the null check and the id comparison use
                // the same object.
                DataChannel<Long> currentExcluded = this.subscribeParent;
                if (currentExcluded != null && dataChannel.remotePeerId.equals(currentExcluded.remotePeerId)) {
                    continue;
                }
            }
            // The peer whose id is the excludedPeer parameter receives nothing.
            if (!dataChannel.remotePeerId.equals(excludedPeer)) {
                dataChannel.sendMsgHave(index, segId);
                dataChannel.bitFieldAdd(index);
            }
        }
    }

    abstract public void handlePieceAbort(DataChannel dataChannel, long sn, String segId, String message);

    /**
     * At a count of 1 the entry is removed, so the map only holds positive counts. SNs without
     * an entry are left untouched.
     */
    public void releaseRef(T sn) {
        if (this.refCounts.containsKey(sn)) {
            Integer curCount = this.refCounts.get(sn);
            if (curCount == null) {
                return;
            }
            if(curCount == 1) {
                this.refCounts.remove(sn);
            } else {
                this.refCounts.put(sn, curCount - 1);
            }

        }
    }

    /**
     * Bytes are truncated to whole KB, so 1500 bytes adds 1 and 1023 bytes adds 0. Traffic for
     * ignored SNs is not counted.
     */
    public void addP2pDownloaded(T sn, long delta, int rspId) {
        // The kb value is posted to the main looper along with rspId, while the running total is
        // updated on the calling thread.
        long kb = delta / 1024L;
        if (this.ignoredSNs.contains(sn)) {
            return;
        }
        this.p2pDownloaded += kb;
        mainHandler.post(new P2pDownloadedTask(this, kb, rspId));
    }

    /**
     * The value is removed from every list in segmentTracker. breakOffPeer and
     * onDataChannelDisconnect pass a peer id here.
     */
    public void removeSegmentTracking(String segId) {
        segmentTracker.removeValueFromAll(segId);
    }

    // 广播分片HAVE通知
    public void broadcastSegmentHave(String segId, String excludedPeer) {
        // This works like broadcastBitfieldHave but is keyed by segId and sends -1 as the index,
        // with no playlist-mode exclusions. The inner loop skips disconnected channels, and the
        // outer loop skips channels whose bitfield already holds segId. The method returns once
        // the iterator is exhausted.
        Logger.d("notifyAllPeers " + segId);
        Iterator iterator = this.peerManager.getAllChannels().iterator();

        while(true) {
            DataChannel dataChannel;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    dataChannel = (DataChannel)iterator.next();
                } while(!dataChannel.connected);
            } while(dataChannel.bitFieldHas(segId));

            if (!dataChannel.remotePeerId.equals(excludedPeer)) {
                dataChannel.sendMsgHave(-1L, segId);
                dataChannel.bitFieldAdd(segId);
            }
        }
    }

    @Override
    public void addPeer(DataChannel<T> dc, JSONArray addrs) {
        this.peerManager.putChannel(dc.remotePeerId, dc);
        dc.setMsgListener(this);
        if (this.shareOnly) {
            dc.shareOnly();
        }

        this.notifyPeersChanged();
        Logger.d("add peer " + dc.remotePeerId + ", now has " + this.getPeersNum() + " peers");
        if(dc.isInitiator && this.getPeersNum() <= 5 && dc.getPeersConnected() > 1) {
            dc.sendMsgGetPeers();
        }

    }

    /**
     * A new SN starts at 1, and each further call adds 1; releaseRef undoes it one step at a time.
     * A key mapped to a null value is left unchanged.
     */
    public void acquireRef(T sn) {
        if (!this.refCounts.containsKey(sn)) {
            this.refCounts.put(sn, 1);
        } else {
            Integer curCount = this.refCounts.get(sn);
            if (curCount == null) {
                return;
            }
            this.refCounts.put(sn, curCount + 1);
        }

    }

    @Override
    public void breakOffPeer(DataChannel<T> dc) {
        // A null channel is ignored. Tracking and the pool entry are both removed before the
        // notification, so the posted snapshot no longer contains this peer.
        if (dc != null) {
            this.removeSegmentTracking(dc.remotePeerId);
            this.peerManager.removeChannel(dc.remotePeerId);
            this.notifyPeersChanged();
        }
    }

    @Override
    public void broadcastPlaylist(String streamId, String data, long seq) {
        if(!this.playlistEnabled) return;
        Logger.d("broadcast playlist seq " + seq);
        // Every channel in the pool receives the playlist, whether or not it is connected, and the
        // seq is recorded only afterwards.
        Iterator iterator = this.peerManager.getAllChannels().iterator();

        while(iterator.hasNext()) {
            DataChannel dataChannel = (DataChannel)iterator.next();
            dataChannel.sendMsgPlaylist(streamId, data, seq);
        }

        this.playlistSeqs.put(streamId, seq);
    }

    /**
     * Ignoring an SN also drops its reference count; repeated calls change nothing.
     */
    public void markIgnored(T sn) {
        if (this.ignoredSNs.contains(sn)) {
            ;
        } else {
            this.ignoredSNs.add(sn);
            this.refCounts.remove(sn);
        }
    }

    public void closeAllPeers() {
        // Each channel's listener is unregistered before the channel is closed. The pool itself is
        // not cleared here, so the posted snapshot still lists these peers.
        Iterator iterator = this.peerManager.getAllChannels().iterator();

        while(iterator.hasNext()) {
            DataChannel dc = (DataChannel)iterator.next();
            dc.unregisterMsgListener();
            dc.close();
        }
        this.notifyPeersChanged();
    }

    @Override
    public void decreHttpDownloadedBy(long delta) {
        // This subtraction clamps at zero, like the two methods below; for example, 5 minus 8
        // leaves 0.
        if(this.httpDownloaded >= delta) {
            this.httpDownloaded -= delta;
        } else {
            this.httpDownloaded = 0;
        }
    }

    @Override
    public void decreP2pDownloadedBy(long delta) {
        if(this.p2pDownloaded >= delta) {
            p2pDownloaded -= delta;
        } else {
            p2pDownloaded = 0;
        }
    }

    @Override
    public void decreP2pUploadedBy(long delta) {
        if(this.p2pUploaded >= delta) {
            this.p2pUploaded -= delta;
        } else {
            this.p2pUploaded = 0;
        }
    }

    @Override
    public void destroy() {
        // The listener is dropped and the cleanup task is cancelled before the pool is cleared, so
        // the final notification posts an empty id list.
        Logger.d("BtScheduler destroy");
        statisticsListener = null;
        mainHandler.removeCallbacks(cleanupTask);
        this.peerManager.clear();
        this.notifyPeersChanged();
    }

    @Override
    public long getHttpDownloaded() {
        return httpDownloaded;
    }

    @Override
    public List<DataChannel> getNonactivePeers() {
        List<DataChannel> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator iterator = this.peerManager.getAllChannels().iterator();

        while(iterator.hasNext()) {
            DataChannel dc = (DataChannel)iterator.next();
            // Integer division turns idle time into whole seconds, and only values above 120
            // qualify; for example, 120900 ms gives 120 and is not included, while 121000 ms gives
            // 121 and is.
            long idle = (now - dc.dataExchangeTs) / 1000;
            if (idle > 120) {
                list.add(dc);
            }
        }

        if (list.size() > 0) {
            Collections.sort(list, new NonactivePeerComparator(this));
        }
        return list;
    }

    @Override
    public long getP2pDownloaded() {
        return this.p2pDownloaded;
    }

    @Override
    public long getP2pUploaded() {
        return this.p2pUploaded;
    }

    @Override
    public List<DataChannel> getPeers() {
        return this.peerManager.getAllChannels();
    }

    @Override
    public int getPeersNum() {
        return this.peerManager.size();
    }

    // 从peer获取播放列表
    @Override
    public Playlist getPlaylistFromPeer(String streamId) {
        // Returns the first non-null playlist in pool iteration order. It returns null when
        // playlists are disabled, when no seq has been broadcast for the stream, or when no peer
        // has that seq.
        if(!this.playlistEnabled) return null;
        Long seq = this.playlistSeqs.get(streamId);
        if (seq == null) {
            return null;
        } else {
            Iterator iterator = this.peerManager.getAllChannels().iterator();

            Playlist playlist;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                DataChannel dc = (DataChannel)iterator.next();
                playlist = dc.getLatestPlaylist(streamId, seq);
            } while(playlist == null);

            return playlist;
        }
    }

    public boolean hasIdlePeers() {
        Logger.d("total peers " + this.getPeersNum());

        // The result comes from hasUrgentChannel; the peer count is only logged.
        return this.peerManager.hasUrgentChannel();
    }

    @Override
    public void notifyPeersLoaded(int count) {
    }

    @Override
    public void onDataChannelDisconnect(DataChannel dc) {
        // Only tracking is dropped; the channel stays in the pool until breakOffPeer removes it.
        this.removeSegmentTracking(dc.remotePeerId);
    }

    @Override
    public void onDataChannelPiece(DataChannel dc, PieceMsg payload) {
    }

    @Override
    public void onDataChannelPieceAbort(DataChannel dc, long sn, String segId, String message) {
        Logger.e("peer " + dc.remotePeerId + " download aborted, reason " + message);
        // Abort handling is delegated to the subclass after the reason is logged.
        handlePieceAbort(dc, sn, segId, message);
    }

    @Override
    public void onDataChannelPieceAck(DataChannel dc, String segId, long sn, long byteSize, int uploadSpeed) {
        // byteSize goes through addP2pUploaded, so it is truncated to KB; for example, 2047 bytes
        // adds 1.
        this.addP2pUploaded(byteSize, uploadSpeed);
        Logger.d("Uploaded seg " + segId + " to " + dc.remotePeerId);
    }

    @Override
    public void onDataChannelPieceData(DataChannel dc, long reqId, String segId, ByteBuffer buffer, int rspId, boolean highPriority) {
    }

    @Override
    public void onDataChannelSubscribeAccept(DataChannel dc, int qos) {
    }

    @Override
    public void onDataChannelSubscribeLevel(DataChannel dc, int qos) {
    }

    @Override
    public void onDataChannelSubscribeReject(DataChannel dc, String info) {
    }

    @Override
    public void onDataChannelSubscribeRequest(DataChannel dc) {
    }

    @Override
    public void onDataChannelUnsubscribe(DataChannel dc, String reason) {
    }

    @Override
    public void requestPeers() {
        Logger.d("request peers from peers");
        // Unlike addPeer, this asks every channel, with no check on the pool size or on connection
        // state.
        Iterator iterator = this.peerManager.getAllChannels().iterator();

        while(iterator.hasNext()) {
            DataChannel dc = (DataChannel)iterator.next();
            dc.sendMsgGetPeers();
        }

    }

    @Override
    public void setP2pListener(P2pStatisticsListener listener) {
        // destroy sets this to null, so a listener must be set again if it is needed after that.
        this.statisticsListener = listener;
    }

    @Override
    public void setShareOnly(boolean shareOnly) {
        // Only peers added later are affected, because addPeer applies the flag when it registers
        // a channel.
        this.shareOnly = shareOnly;
    }

    public void addHttpDownloaded(long delta) {
        // Unlike addP2pDownloaded, there is no ignored-SN check here.
        long kb = delta / 1024L;
        this.httpDownloaded += kb;
        mainHandler.post(new HttpDownloadedTask(this, kb));
    }

    public void addP2pUploaded(long delta, int uploadSpeed) {
        // uploadSpeed is not stored; it is only passed on to the posted task.
        long kb = delta / 1024L;
        this.p2pUploaded += kb;
        mainHandler.post(new P2pUploadedTask(this, kb, uploadSpeed));
    }
}
