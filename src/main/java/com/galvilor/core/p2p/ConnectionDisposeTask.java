/*
 * Runnable that releases the WebRTC data channel and then the peer connection held by a
 * PeerChannel. Each object is locked, and the field is read again inside the lock, because another
 * thread may clear it between the first read and taking the lock. Setting each field to null after
 * dispose makes a later run skip it.
 */
package com.galvilor.core.p2p;

class ConnectionDisposeTask implements Runnable {
    public final PeerChannel connection;
    public ConnectionDisposeTask(PeerChannel connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // Use a lock to prevent race conditions on the DataChannel or PeerConnection
        // that this task might dispose
        org.webrtc.DataChannel dataChannel = PeerChannel.getDataChannel(connection);
        if (dataChannel != null) {
            synchronized (dataChannel) {
                if (PeerChannel.getDataChannel(connection) != null) {
                    // The observer is unregistered before dispose, so no further channel callbacks
                    // are delivered to it.
                    PeerChannel.getDataChannel(connection).unregisterObserver();
                    PeerChannel.getDataChannel(connection).dispose();
                    PeerChannel.setDataChannel(connection, null);
                }
            }
        }
        org.webrtc.PeerConnection peerConnection = PeerChannel.getPeerConnection(connection);
        if (peerConnection != null) {
            synchronized (peerConnection) {
                if (PeerChannel.getPeerConnection(connection) != null) {
                    PeerChannel.getPeerConnection(connection).dispose();
                    PeerChannel.setPeerConnection(connection, null);
                }
            }
        }
    }
}
