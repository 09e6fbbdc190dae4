/*
 * Contract for a P2P scheduler. It covers peer lifecycle (add, handshake, break off), segment
 * loading, playlist exchange between peers, and traffic counters that can be read and reduced.
 */
package com.alravo.core.p2p

import com.alravo.core.abs.Playlist
import com.alravo.core.segment.SegmentBase
import ia.PeerInfo

interface Scheduler {
    fun addPeer(peer: DataChannel, peerInfo: PeerInfo?)
    fun breakOffPeer(peer: DataChannel)
    fun loadSegment(segment: SegmentBase): SegmentBase
    fun handshakePeer(peer: DataChannel)
    fun requestPeers()
    fun destroy()
    fun getPlaylistFromPeer(streamId: String): Playlist?
    fun broadcastPlaylist(streamId: String, data: String, seq: Long)
    fun getStreamingType(): String
    fun getPeers(): List<DataChannel>
    fun getInactivePeers(): List<DataChannel>
    /**
     * Each decre method takes an amount to subtract from the counter read by the matching get
     * method.
     */
    fun decreP2pDownloadedBy(size: Int)
    fun decreHttpDownloadedBy(size: Int)
    fun decreP2pUploadedBy(size: Int)
    fun decreMediaRequestsBy(num: Int)
    fun getP2pDownloaded(): Int
    fun getHttpDownloaded(): Int
    fun getP2pUploaded(): Int
    fun getMediaRequests(): Int
    fun isSeed(): Boolean
    fun getLoadingSN(): Long
    fun getPeersNum(): Int
    /**
     * The getter may return null, while the setter only accepts a non-null listener.
     */
    fun getP2pListener(): P2pStatisticsListener?
    fun setP2pListener(listener: P2pStatisticsListener)
}
