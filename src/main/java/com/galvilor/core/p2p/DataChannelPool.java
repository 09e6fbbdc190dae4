/*
 * Keeps one DataChannel per remote peer id in a ConcurrentHashMap and returns new list copies,
 * some filtered by each channel's own availability checks. Lookups, inserts and removals go
 * straight to the shared map. Callers can change the returned lists without changing the pool.
 */
package com.galvilor.core.p2p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;

public class DataChannelPool {
    private Map<String, DataChannel> channels = new ConcurrentHashMap<>();

    public DataChannel getChannel(String remotePeerId) {
        // ConcurrentHashMap throws on a null key, so a null id is answered with null here instead
        // of reaching get.
        if (remotePeerId == null) return null;
        return channels.get(remotePeerId);
    }
    public void clear() {
        channels.clear();
    }

    public void putChannel(String peerId, DataChannel dataChannel) {
        // A null channel is dropped because ConcurrentHashMap rejects null values. A second put
        // with the same id replaces the earlier channel.
        if (dataChannel == null) return;
        this.channels.put(peerId,dataChannel);
    }
    public ArrayList<DataChannel> getAvailableChannels() {
        ArrayList<DataChannel> availableChannels = new ArrayList<>(30);
        for (DataChannel dc : channels.values()) {
            if (dc.isAvailable()) {
                availableChannels.add(dc);
            }
        }
        return availableChannels;
    }

    public void removeChannel(String peerId) {
        this.channels.remove(peerId);
    }

    public ArrayList<DataChannel> getUrgentChannels() {
        ArrayList<DataChannel> list = new ArrayList<>(30);
        for (DataChannel dc : channels.values()) {
            if (dc.isAvailableUrgently()) {
                list.add(dc);
            }
        }
        return list;
    }

    public ArrayList<String> getPeerIds() {
        ArrayList<String> list = new ArrayList<>(channels.keySet());
        return list;
    }

    public List<DataChannel> getAllChannels() {
        return new ArrayList<>(channels.values());
    }

    /**
     * Only urgently available channels are included, and they are sorted by DataChannel's natural
     * ordering, so that type must be Comparable.
     */
    public ArrayList<DataChannel> getSortedChannels() {
        ArrayList<DataChannel> list = getUrgentChannels();
        Collections.sort(list);
        return list;
    }

    /**
     * Returns true at the first urgently available channel. Every channel checked before it is
     * logged with its download state. An empty pool returns false without logging.
     */
    public boolean hasUrgentChannel() {
        if (channels.isEmpty()) {
            return false;
        } else {
            for (DataChannel dc : channels.values()) {
                if (dc.isAvailableUrgently()) {
                    return true;
                } else {
                    Logger.info("peer " + dc.remotePeerId + " downloading " + dc.isDownloading());
                }
            }
        }
        return false;
    }

    public int size() {
        return channels.size();
    }
}
