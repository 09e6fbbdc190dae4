/*
 * Station row whose stream_url, stream_id and stream_icon are all text; each field is a Realm
 * column named after it.
 */
package br.com.telmevel.core.database.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one radio station.
 */
public class Data_Radios extends RealmObject {
    /**
     * Realm primary key: each station needs its own id, which reads 0 until set, so two stations
     * left unset would clash on 0.
     */
    @PrimaryKey
    private int id;
    /**
     * stream_url and stream_id are stored side by side; no accessor builds one from the other.
     */
    private String stream_url;
    private String stream_id;
    private String stream_icon;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
