/*
 * Every field is text and reads null until its setter runs; backdrop_path alone has a getter in
 * this class.
 */
package br.com.telmevel.core.Models;

/**
 * The info block of a series from the panel.
 */
public class SeriesInfo {
    private String name;
    private String cover;
    private String plot;
    private String cast;
    private String director;
    private String genre;
    private String releaseDate;
    /**
     * The rating is held as text like the other fields, so any numeric use of it needs parsing by
     * the caller.
     */
    private String ratin_5based;
    private String youtube_trailer;
    /**
     * category_id is text here, as in Categoria_Filmes and Categoria_Canais, while Data_Series
     * keeps its category_id as an int.
     */
    private String category_id;
    private String episode_run_time;
    private String backdrop_path;

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setRatin_5based(String ratin_5based) {
        this.ratin_5based = ratin_5based;
    }

    public void setYoutube_trailer(String youtube_trailer) {
        this.youtube_trailer = youtube_trailer;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setEpisode_run_time(String episode_run_time) {
        this.episode_run_time = episode_run_time;
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public void setBackdrop_path(String backdrop_path) {
        this.backdrop_path = backdrop_path;
    }
}
