/*
 * A programme row keeps two sets of times, start and stop plus date_start and date_stop, all as
 * text; this class neither checks them nor keeps the two sets in step.
 */
package br.com.telmevel.core.database.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one guide programme of a channel (epg_channel_id). start and stop hold
 * epoch seconds as text (read with toLong()); date_start and date_stop go to Engine.getPercent.
 */
public class Data_EPG extends RealmObject {
    /**
     * Realm primary key, so two programmes cannot share an id; it reads 0 until set.
     */
    @PrimaryKey
    private int id;
    /**
     * Many programme rows can carry the same epg_channel_id; it is not a key, so no uniqueness
     * rule holds on it.
     */
    private String epg_channel_id;
    private String title;
    private String descr;
    private String start;
    /**
     * Being text, a start or stop that is not a whole number makes a Kotlin toLong() call throw
     * NumberFormatException; stop is not checked against start here.
     */
    private String stop;
    private String date_start;
    private String date_stop;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_stop() {
        return date_stop;
    }

    public void setDate_stop(String date_stop) {
        this.date_stop = date_stop;
    }
}
