/*
 * A saved-position row ties stream_id and type to an int position, with season as text; the
 * accessors store and return the values unchanged.
 */
package br.com.telmevel.core.database.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a saved playback position (milliseconds) of a movie or episode, found by stream_id.
 */
public class KeepWatching extends RealmObject {
    /**
     * Realm primary key: each saved position needs its own id, which reads 0 until set.
     */
    @PrimaryKey
    private int id;
    private String stream_id;
    private String type;
    /**
     * As an int of milliseconds, position holds at most 2,147,483,647 ms, about 596 hours, before
     * it overflows.
     */
    private int position;
    /**
     * season is text here, unlike Episodios.season, which is an int.
     */
    private String season;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }
}
