package br.com.telmevel.core.Models;

/**
 * One programme of the channel guide list. time and endTime are yyyyMMddHHmm... text;
 * playbackUrl is the catch-up stream, empty when the programme has none.
 */
public class EpgBean {
    private String id;
    private String name;
    private String time;
    private String endTime;
    private String playbackUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }
}
