/*
 * Each field is a Realm column named after it; on a managed object the setters work only inside a
 * Realm write transaction, and the getters return stored values unchanged.
 */
package br.com.telmevel.core.database.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one live channel. stream_url is the path after Helper.SERVER_URL; playBack
 * marks a channel with catch-up (archive) and isFavourite a favourite channel.
 */
public class Data_Canais extends RealmObject {
    /**
     * Realm primary key, so no two channels share an id; it reads 0 until set.
     */
    @PrimaryKey
    private int id;
    private String name;
    /**
     * stream_id is text here, while Data_Filmes keeps its stream_id as an int.
     */
    private String stream_id;
    private String stream_icon;
    /**
     * Shares its name with Data_EPG's epg_channel_id, the channel a guide programme belongs to.
     */
    private String epg_channel_id;
    private String stream_url;
    private String category_id;
    /**
     * playBack and isFavourite read false until set; the isFavourite field is read by
     * isFavourite() and written by setFavourite, so the field and accessor names differ.
     */
    private boolean playBack;
    private boolean isFavourite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public boolean getPlayBack() {
        return playBack;
    }

    public void setPlayBack(boolean playBack) {
        this.playBack = playBack;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }
}
