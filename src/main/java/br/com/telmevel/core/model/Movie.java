/*
 * Mutable holder for one movie's details, each value read and written through a plain getter and
 * setter pair. Every value is a String except backdrop_path, a list of image paths. Numbers such
 * as the stream id or the duration therefore stay in the text form they were set in. Nothing is
 * checked or converted on the way in or out.
 */
package br.com.telmevel.core.model;

import java.util.List;

/**
 * Details of one movie from the panel's movie info (the dashboard highlight and Filmes_viewer).
 */
public class Movie {
    private String stream_id;
    private String name;
    private String plot;
    private String movie_image;
    private String backdrop;
    /**
     * Several backdrop paths, kept beside the single backdrop string; null until set.
     */
    private List<String> backdrop_path;
    private String youtube_trailer;
    private String releasedate;
    private String duration;
    private String genre;

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }

    public List<String> getBackdrop_path() {
        return backdrop_path;
    }

    /**
     * The list is stored as passed, not copied, so later changes to the caller's list show through
     * getBackdrop_path.
     */
    public void setBackdrop_path(List<String> backdrop_path) {
        this.backdrop_path = backdrop_path;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    public void setYoutube_trailer(String youtube_trailer) {
        this.youtube_trailer = youtube_trailer;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
