/*
 * Plain holder for one episode's data, filled through its setters and read back through its
 * getters; it does no parsing or checking of its own.
 */
package br.com.telmevel.core.Models;

/**
 * One episode of a series season.
 */
public class Episodios {
    /**
     * id and season are ints and read 0 until set; every String field reads null until its setter
     * runs.
     */
    private int id;
    private String title;
    /**
     * season is an int here, while Temporada keeps its season_number as text, so matching an
     * episode to a season needs a conversion, for example 2 against "2".
     */
    private int season;
    private String movie_image;
    private String plot;
    private String releasedate;
    private String rating;
    private String duration;
    /**
     * The extension is kept apart from episodio_url; no accessor here joins one to the other.
     */
    private String container_extension;
    private String episodio_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public String getEpisodio_url() {
        return episodio_url;
    }

    public void setEpisodio_url(String episodio_url) {
        this.episodio_url = episodio_url;
    }
}
