/*
 * Maps keys of type T, named tracker or seq in the parameters, to lists of peer id strings. A key
 * may also be stored with a null list as a marker. Every method is synchronized on the instance,
 * so each check-then-act step runs as one unit.
 */
package com.galvilor.core.p2p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StringListMap<T> {

    /**
     * A key mapped to null differs from an absent key. isNullEntry reports it, addValue replaces
     * it with a new list, and getValueCount counts it as 0.
     */
    private Map<T, List<String>> map = new HashMap<>();

    /**
     * Removes only the first copy of peerId. The key stays even when its list becomes empty.
     */
    public synchronized void removeValue(T trackerOrSeq, String peerId) {
        if (map.containsKey(trackerOrSeq)) {
            List list = map.get(trackerOrSeq);
            if (list != null) {
                list.remove(peerId);
            }
        }
    }

    /**
     * Walks the entry-set iterator so keys can be dropped during the loop without a
     * ConcurrentModificationException. Null-list markers are skipped and kept.
     */
    public synchronized void removeValueFromAll(String peerId) {
        Iterator it = map.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<T, List<String>> entry = (Map.Entry) it.next();
            if (entry.getValue() != null) {
                if (entry.getValue().contains(peerId)) {
                    // Only this id goes; the key goes too when no other id is left.
                    entry.getValue().removeAll(Collections.singleton(peerId));
                    if (entry.getValue().isEmpty()) {
                        it.remove();
                    }
                }
            }
        }
    }

    public synchronized boolean isNullEntry(T subKey) {
        return map.containsKey(subKey) && map.get(subKey) == null;
    }

    /**
     * Appends without a duplicate check: calling addValue(k, "a") twice makes getValueCount(k)
     * return 2. An absent key or a null marker gets a new list.
     */
    public synchronized void addValue(T trackerOrSeq, String peerId) {
        if (map.containsKey(trackerOrSeq)) {
            List list = map.get(trackerOrSeq);
            if (list != null) {
                list.add(peerId);
                return;
            }
        }
        List list = new ArrayList();
        list.add(peerId);
        map.put(trackerOrSeq, list);
    }

    public synchronized boolean containsKey(T trackerOrSeq) {
        return map.containsKey(trackerOrSeq);
    }

    /**
     * Returns the oldest remaining id. An absent key, a null marker and an empty list all give
     * null.
     */
    public synchronized String getFirstValue(T trackerOrSeq) {
        if (map.containsKey(trackerOrSeq)) {
            List list = map.get(trackerOrSeq);
            if (list != null && !list.isEmpty()) {
                return (String)list.get(0);
            }
        }
        return null;
    }

    public synchronized int getValueCount(T trackerOrSeq) {
        if (!map.containsKey(trackerOrSeq)) {
            return 0;
        } else {
            List list = map.get(trackerOrSeq);
            return list != null ? list.size() : 0;
        }
    }

    /**
     * Replaces any existing list, so its ids are discarded.
     */
    public synchronized void setNullEntry(T trackerOrSeq) {
        map.put(trackerOrSeq, null);
    }

    public synchronized void remove(T trackerOrSeq) {
        map.remove(trackerOrSeq);
    }
}
