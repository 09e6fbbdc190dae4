/*
 * Loads numbered pieces from a local cache, from peer data channels or over HTTP, and blocks each
 * caller on a GuardedObject created for the piece id, bounded by the download timeout. loadPiece
 * picks the source, and several parts meet through a latch that at most one loader waits on while
 * a peer already fetches the same serial number: the peer callbacks (response, not-found, download
 * error), addPeer and notifyPeersLoaded can all count it down. Peer bitfield messages feed the
 * pending set and refCounts, which decide whether a peer is asked at all. With waitForPeer set,
 * early loads wait for peers to join instead of going straight to HTTP, until a delayed task on
 * the main handler clears the flag. destroy cancels HTTP calls, that task and the guarded objects,
 * then clears the cache on a pool thread.
 */
package com.galvilor.core.piece;

import com.galvilor.core.download.GuardedObject;
import com.galvilor.core.logger.LoggerUtil;
import com.galvilor.core.p2p.AbstractP2pScheduler;
import com.galvilor.core.p2p.DataChannel;
import com.galvilor.core.p2p.DataChannelPool;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;
import com.galvilor.core.segment.SegmentBase;
import com.galvilor.core.tracking.TrackerClient;
import com.galvilor.core.utils.EngineException;
import com.galvilor.core.utils.ExceptionReporter;
import com.galvilor.core.utils.FixedThreadPool;
import com.galvilor.core.utils.ProxyHttpHelper;

import json.JsonArray;
import logging.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class PieceScheduler extends AbstractP2pScheduler<Long> {
    /**
     * Kept so destroy can remove it from the main handler before it fires.
     */
    private Runnable waitForPeerTask;

    /**
     * While true, loads prefer peers. It is cleared by the delayed task, or by loadPiece after a
     * latch wait ends without the piece in the cache.
     */
    public volatile boolean waitForPeer;

    public volatile PieceManager pieceManager;

    /**
     * Serial number to piece id, filled when a peer response is cached; onDataChannelRequest uses
     * it for requests that carry no id.
     */
    private Map<Long, String> pieceIdBySN;

    /**
     * Non-null only while one loader waits in loadPiece. Callbacks copy it to a local before
     * countDown because loadPiece sets it back to null in its finally block.
     */
    private volatile CountDownLatch waitLatch;

    public long endSN = -1;

    /**
     * Peer count last reported by notifyPeersLoaded. It is compared with getPeersNum() to tell
     * when every announced peer has joined; 0 means none has been announced yet.
     */
    public int waitingPeers = 0;

    /**
     * Serial number of the latest loadPiece call; addPeer asks newly joined peers for it while a
     * loader waits.
     */
    public volatile long currentSN;

    public long hitSN;

    @Override
    public void destroy() {
        // Queued HTTP calls are cancelled and the wait task is removed before resources are
        // released, so neither can fire into a torn-down scheduler.
        super.destroy();
        Logger.d("PieceScheduler destroy");
        Logger.e("cancelAllRequests");
        ProxyHttpHelper.getInstance().getOkHttpClient().dispatcher().cancelAll();
        mainHandler.removeCallbacks(waitForPeerTask);
        GuardedObject.clear();
        releaseResources();

        // The cache is cleared on a pool thread; once the field is null, loaders and callbacks
        // that read it skip the cache.
        FixedThreadPool.getInstance().execute(() -> {
            if (pieceManager != null) {
                pieceManager.clear();
                pieceManager = null;
            }
        });
    }

    public abstract void releaseResources();

    @Override
    public void notifyPeersLoaded(int peersNum) {
        Logger.d("notifyPeersLoaded " + peersNum);
        // A report only matters while waiting. Zero peers means nobody can serve, so a waiting
        // loader is released at once; otherwise the count is stored for addPeer and loadPiece.
        if (waitForPeer) {
            if (peersNum==0) {
                CountDownLatch latch = waitLatch;
                if (latch!=null) {
                    latch.countDown();
                }
            } else {
                waitingPeers = peersNum;
            }
        }
    }

    public PieceScheduler(P2pConfig config, P2pStatisticsListener listener) {
        super(config, listener, false);

        // ignoredSNs, refCounts and the peer pool must exist before peers connect, since addPeer
        // and the bitfield callbacks read them.
        endSN = TrackerClient.getEndSN();
        long maxBufferSize = config.getMaxBufferSize();
        ignoredSNs = new HashSet<>();
        peerManager = new DataChannelPool();
        refCounts = new ConcurrentHashMap<>();
        pieceIdBySN = new ConcurrentHashMap<>();

        waitForPeer = config.isWaitForPeer();
        // Waiting for peers is bounded: the flag drops after getWaitForPeerTimeout ms whether or
        // not a peer answered.
        if (waitForPeer) {
            waitForPeerTask = new Runnable() {
                @Override
                public void run() {
                    waitForPeer = false;
                }
            };
            mainHandler.postDelayed(waitForPeerTask, config.getWaitForPeerTimeout());
        }


        if (LoggerUtil.isDebug()) Logger.v("scheduler cacheDir: " + TrackerClient.getCacheDir());
        pieceManager = new PieceManager(maxBufferSize, TrackerClient.getCacheDir());
        // An evicted piece releases its serial number through removePieceAndRelease, so peers stop
        // being told the piece is here.
        pieceManager.setEvictionListener(new PieceManager.PieceEvictionListener() {
            @Override
            public void onPieceEvict(Piece piece) {
                removePieceAndRelease(piece.getSN());
            }
        });
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers.
        notifyPeersChanged();
    }

    public abstract void notifyPeersChanged();

    @Override
    public void handlePieceAbort(DataChannel dataChannel, long sn, String pieceId, String message) {
        // A null channel is ignored; otherwise the channel is marked as timed out and its segment
        // tracking is dropped.
        if (dataChannel != null) {
            dataChannel.downloadTimeout();
            removeSegmentTracking(dataChannel.remotePeerId);
        }
    }

    @Override
    public void addPeer(DataChannel<Long> dataChannel, JsonArray array) {
        super.addPeer(dataChannel, array);
        // Serial numbers in ignoredSNs are left out of the pending set.
        for (int i = 0; i< array.size(); i++) {
            Long sn = array.getLong(i);
            if (!ignoredSNs.contains(sn)) {
                addPendingSN(sn);
            }
        }
        // While waiting, each new peer is checked for the serial number a loader is blocked on, if
        // the tracker still marks it as waiting.
        if (waitForPeer) {
            long sn = currentSN;
            String id = dataChannel.remotePeerId;
            if (segmentTracker.isWaiting(sn)) {
                // A peer that has the piece becomes the requesting peer, so a later latch wait can
                // take its partial buffer.
                if (dataChannel.bitFieldHas(sn)) {
                    Logger.d("found initial seg " + sn + " from peer " + id);
                    segmentTracker.setRequestingPeer(sn, id);
                    dataChannel.sendRequestSegmentMsg(sn, true);
                } else {
                    // Once every announced peer has joined and this one also lacks the piece, stop
                    // waiting and let the loader fall back. Until then the entry stays, so later
                    // peers are still asked.
                    if (waitingPeers == getPeersNum()) {
                        CountDownLatch latch = waitLatch;
                        if (latch != null) {
                            latch.countDown();
                        }
                        segmentTracker.remove(sn);
                    }
                }
            }
        }
    }

    @Override
    public void breakOffPeer(DataChannel<Long> conn) {
        super.breakOffPeer(conn);
        if (conn!=null) {
            for (Long sn : conn.getBitmap()) {
                releaseRef(sn);
            }
        }
    }

    @Override
    public void handshakePeer(DataChannel<Long> conn) {
        if (conn != null) {
            // A copy is sent, so later changes to ignoredSNs cannot alter the message.
            conn.sendMetaData(new HashSet<>(ignoredSNs), true, getPeersNum());
        }
    }

    @Override
    public SegmentBase loadSegment(SegmentBase segment, Map<String, String> headers) {
        Logger.w("loadSegment not implemented");
        return null;
    }

    @Override
    public boolean isSequential() {
        return true;
    }

    @Override
    public Piece loadPiece(Piece piece, Map<String, String> headers) throws InterruptedException {
        // Set first so addPeer can target this serial number while the loader waits.
        currentSN = piece.getSN();
        GuardedObject guardedObject = GuardedObject.create(piece.getPieceId());
        PieceManager manager = pieceManager;
        if (manager != null && manager.contains(piece.getPieceId())) {
            onCacheHit(piece);
        } else {
            long serialNumber = piece.getSN();
            String pieceId = piece.getPieceId();
            if (waitForPeer) {
                // A key in refCounts means at least one peer has announced the piece. The first
                // peer whose bitfield has it is asked with the wait-for-peer timeout, and the
                // latch path is skipped.
                if (refCounts.containsKey(serialNumber)) {
                    for (DataChannel dc : peerManager.getPeers()) {
                        if (dc.bitFieldHas(serialNumber)) {
                            Logger.d("waitForPeer found sn %d from peer %s", serialNumber, dc.remotePeerId);
                            long timeout = config.getWaitForPeerTimeout();
                            dc.loadBufferFromPeer(piece.getPieceId(), piece.getSN(), new PeerLoadCallback(this, dc, piece, headers), timeout);
                            return (Piece) guardedObject.get(config.getDownloadTimeout());
                        }
                    }
                }
                // The non-zero check stops an early call from matching 0 == 0 before any peers are
                // announced. Example: 3 announced and 3 joined, none with the piece, so HTTP at
                // once; 3 announced and 2 joined, so the piece is marked waiting and addPeer asks
                // the third.
                if (waitingPeers != 0 && waitingPeers == getPeersNum()) {
                    loadByHttp(piece, headers);
                    return (Piece) guardedObject.get(config.getDownloadTimeout());
                } else {
                    Logger.e("wait for peer to load " + serialNumber);
                    segmentTracker.addWaiting(serialNumber);
                }
            }
            // Only one loader waits at a time. A concurrent loader finds waitLatch set and takes
            // the peer/HTTP branch below; the check and the set are made under the lock.
            boolean waits;
            synchronized (lock) {
                waits = segmentTracker.isRequesting(serialNumber) && waitLatch == null;
                if (waits) waitLatch = new CountDownLatch(1);
            }
            if (waits) {
                Logger.d("waiting for requesting sn " + serialNumber);
                try {
                    // Default wait of 3000 ms, or the wait-for-peer timeout in that mode. The
                    // await result is ignored: after a countdown or a timeout the cache is checked
                    // again.
                    long timeout = 3000;
                    if (waitForPeer) {
                        timeout = config.getWaitForPeerTimeout();
                    }
                    Logger.d("latch await for " + timeout);
                    waitLatch.await(timeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    waitLatch = null;
                }
                manager = pieceManager;
                if (manager != null && manager.contains(pieceId)) {
                    onCacheHit(piece);
                } else {
                    // A wait that ends without the piece turns wait-for-peer mode off for all
                    // later loads.
                    if (waitForPeer) {
                        waitForPeer = false;
                    }
                    String id = segmentTracker.getRequestingPeer(serialNumber);
                    DataChannel downloadingDC = null;
                    if (id != null) {
                        downloadingDC = peerManager.getPeer(id);
                    }
                    // The empty default keeps the length check valid when there is no peer or
                    // getLoadedBuffer throws.
                    byte[] loadedBuffer = new byte[0];
                    if (downloadingDC != null) {
                        try {
                            loadedBuffer = downloadingDC.getLoadedBuffer();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ExceptionReporter.getInstance().report(new EngineException(e));
                        }
                    }
                    // Partial data is reused only if the peer's current buffer is this same serial
                    // number and not empty; the rest is fetched over HTTP from that offset.
                    if (downloadingDC != null && downloadingDC.getCurrentBufSN() == serialNumber && loadedBuffer.length > 0) {
                        // continue from the buffer the peer has partially loaded
                        Logger.d("miss cache, target has loaded partial");
                        loadFromBuffer(loadedBuffer, piece, headers);
                    } else {
                        // load by http
                        Logger.d("miss cache turn to http piece " + pieceId);
                        if (downloadingDC != null) {
                            downloadingDC.checkIfNeedChoke();
                        }
                        loadByHttp(piece, headers);
                    }
                }
            } else {
                // load from peer
                DataChannel dc = null;
                // Only idle peers that announced the serial number are tried, and the first with
                // the bit wins.
                if (hasIdlePeers() && refCounts.containsKey(serialNumber)) {
                    for (DataChannel t : peerManager.getIdlePeers()) {
                        if (t.bitFieldHas(serialNumber)) {
                            Logger.d("found sn %d from peer %s", serialNumber, t.remotePeerId);
                            dc = t;
                            break;
                        }
                    }
                }
                if (dc != null) {
                    // Here the per-channel timeout is used instead of the wait-for-peer timeout.
                    long timeout = config.getDcDownloadTimeout();
                    Logger.d("request ts from peer %s timeout %d", dc.remotePeerId, timeout);
                    dc.loadBufferFromPeer(piece.getPieceId(), piece.getSN(), new PeerLoadCallback(this, dc, piece, headers), timeout);
                } else {
                    Logger.d("no target, loadPieceByHttp " + pieceId);
                    loadByHttp(piece, headers);
                }
            }
        }
        return (Piece) guardedObject.get(config.getDownloadTimeout());
    }

    @Override
    public void onDataChannelDownloadError(DataChannel conn, String pieceId, long sn) {
        Logger.e("datachannel download error " + sn + " from " + conn.remotePeerId);
        // Only a loader waiting on this serial number is released. It finds the cache empty and
        // falls back to the peer's partial buffer or HTTP.
        if (segmentTracker.isRequesting(sn)) {
            segmentTracker.remove(sn);
            CountDownLatch latch = waitLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    @Override
    public void onDataChannelHave(DataChannel conn, long sn, String segId) {
        String remotePeerId = conn.remotePeerId;
        if (LoggerUtil.isDebug()) Logger.i("dc %s have %d", remotePeerId, sn);
        // The bit is recorded even for ignored serial numbers; only the pending set skips them.
        conn.bitFieldAdd(sn);
        if (ignoredSNs.contains(sn)) {
            return;
        }
        addPendingSN(sn);
    }

    @Override
    public void onDataChannelLost(DataChannel conn, long sn, String segId) {
        String remotePeerId = conn.remotePeerId;
        if (LoggerUtil.isDebug()) Logger.i("dc %s lost %d", remotePeerId, sn);
        // The bit is removed and one reference released, the reverse of onDataChannelHave.
        conn.bitFieldRemove(sn);
        releaseRef(sn);
    }

    @Override
    public void onDataChannelPieceAck(DataChannel conn, String segId, long sn, long bytesUp, int uploadSpeed) {
        super.onDataChannelPieceAck(conn, segId, sn, bytesUp, uploadSpeed);
    }

    @Override
    public void onDataChannelPieceNotFound(DataChannel conn, String segId, long sn) {
        Logger.d("piece %d not found", sn);
        // Same release as a download error, and the peer is also treated as no longer having the
        // piece.
        if (segmentTracker.isRequesting(sn)) {
            segmentTracker.remove(sn);
            CountDownLatch latch = waitLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
        conn.bitFieldRemove(sn);
        releaseRef(sn);
        conn.checkIfNeedChoke();
    }

    @Override
    public void onDataChannelRequest(DataChannel conn, String pieceId, long sn, boolean urgent) {
        if (LoggerUtil.isDebug()) Logger.v("onDataChannelRequest " + sn + " thread: " + Thread.currentThread().getName());
        PieceManager manager = pieceManager;
        if (manager == null) {
            return;
        }
        // Requests without an id are resolved through pieceIdBySN; an unknown serial number leaves
        // it null and gets not-found.
        if (pieceId == null) {
            pieceId = pieceIdBySN.get(sn);
        }
        if (pieceId != null && manager.contains(pieceId)) {
            Piece rawPiece = manager.get(pieceId);
            // contains succeeded but get returned null, so the piece left the cache between the
            // two calls. The peer is told not-found and the eviction is reported.
            if (rawPiece != null) {
                conn.sendBuffer(rawPiece.getBuffer(), rawPiece.getPieceId(), rawPiece.getSN());
            } else {
                conn.sendPieceNotFound(pieceId, sn);
                Logger.d("notify piece removed " + sn);
                // notify piece evicted
                manager.notifyPieceEvicted(sn, pieceId);
            }
        } else {
            conn.sendPieceNotFound(pieceId, sn);
        }
    }

    @Override
    public void onDataChannelResponse(DataChannel conn, long sn, String pieceId, byte[] buffer, int weight) {
        PieceManager manager = pieceManager;
        // Only a piece not yet cached is stored and announced. A duplicate response skips this
        // block but still counts in the downloaded total below.
        if (manager != null && !manager.contains(pieceId)) {
            Piece piece = new Piece(sn, buffer);
            addPendingSN(sn);
            // Announcing before caching lets other peers learn of the piece at once; a request
            // arriving in between gets not-found.
            broadcastBitfieldHave(sn, pieceId, null);

            // cache the piece
            synchronized (lock) {
                // Checked again under the lock because destroy nulls pieceManager from another
                // thread; it is read once so it cannot turn null between check and call.
                PieceManager current = pieceManager;
                if (current != null) current.put(pieceId, piece);
            }
            if (LoggerUtil.isDebug()) Logger.i("cacheManager add piece %s", pieceId);
            pieceIdBySN.put(sn, pieceId);
            // A loader waiting on this serial number is woken after the put, so its cache recheck
            // finds the piece.
            if (segmentTracker.isRequesting(sn)) {
                segmentTracker.remove(sn);
                CountDownLatch latch = waitLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        }

        addP2pDownloaded(sn, buffer.length, weight);
    }

    private void loadFromBuffer(byte[] buffer, Piece piece, Map<String,String> headers) {
        // The peer's prefix counts as P2P bytes with weight 0, and HTTP resumes at its length.
        // Example: a 40000-byte partial buffer makes the HTTP request start at offset 40000.
        addP2pDownloaded(piece.getSN(), buffer.length, 0);
        HttpLoader.loadFromOffset(piece, headers, buffer.length, new HttpLoader.LoadListener() {
            @Override
            public void onSuccess(byte[] b, long streamId, long downloaded, long duration) {
                Piece dataPiece = new Piece(piece.getSN(), b);
                releaseRef(piece.getSN());
                pieceSuccess(dataPiece, false);
            }

            @Override
            public void onError(String error) {
                Logger.e("load buffer err");
                // An error on the resumed request is reported as a piece error; there is no second
                // fallback.
                pieceError(piece.getPieceId(), false);
            }
        });
    }

    private void loadFromPeer(DataChannel dataChannel, Piece piece, Map<String, String> headers, boolean use) {
        String id = piece.getPieceId();
        long sn = piece.getSN();

        byte[] used = new byte[0];
        try {
            used = dataChannel.getLoadedBuffer();
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.getInstance().report(new EngineException(e));
        }
        // The partial buffer is used only when use is true and the peer's current buffer is this
        // serial number; otherwise the whole piece goes over HTTP.
        if (dataChannel.getCurrentBufSN() == sn && use && used.length > 0) {
            loadFromBuffer(used, piece, headers);
            // The choke check is skipped while the pool holds fewer than a third of the maximum
            // connections. Example: a maximum of 30 gives a threshold of 10, so with 9 peers the
            // method returns here.
            if (peerManager.size() < config.getMaxPeerConns()/3) {
                return;
            }
        } else {
            Logger.e("load Segment " + id + " FromPeerById failed, turn to http isHttpRangeSupported " + TrackerClient.isHttpRangeSupported());
            loadByHttp(piece, headers);
        }
        dataChannel.checkIfNeedChoke();
    }

    /**
     * Success releases the serial number's reference and passes the piece on with the true flag;
     * the cache and peer paths pass false.
     */
    private void loadByHttp(Piece piece, Map<String,String> headers) {
        HttpLoader.load(piece, headers, new HttpLoader.LoadListener() {
            @Override
            public void onSuccess(byte[] b, long streamId, long downloaded, long duration) {
                Piece dataPiece = new Piece(piece.getSN(), b);
                releaseRef(piece.getSN());
                pieceSuccess(dataPiece, true);
            }

            @Override
            public void onError(String error) {
                Logger.e("turn to http err");
                pieceError(piece.getPieceId(), false);
            }
        });
    }

    private void onCacheHit(Piece piece) {
        Logger.d("hit cache " + piece.getPieceId());
        // hitSN records the last serial number served from the cache.
        hitSN = piece.getSN();
        // Delivered on the pool thread with a new Piece wrapping the cached buffer. A piece gone
        // from the cache by then is reported as an error.
        PieceManager manager = pieceManager;
        // The manager is read before the task runs. If destroy has run by then, or the piece is
        // evicted in between, the lookup yields null and the load is reported as an error.
        FixedThreadPool.getInstance().execute(() -> {
            Piece cached = manager != null ? manager.get(piece.getPieceId()) : null;
            if (cached == null) {
                pieceError(piece.getPieceId(), false);
                return;
            }
            Piece copyPiece = new Piece(piece.getSN(), cached.getBuffer());
            pieceSuccess(copyPiece, false);
        });
    }

}
