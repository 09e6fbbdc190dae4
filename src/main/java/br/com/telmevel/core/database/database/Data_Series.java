/*
 * A series row keeps catalogue fields such as name, cover, plot, cast and genre as Realm columns,
 * and its accessors read and write them directly with no conversion. It holds most of SeriesInfo's
 * fields, but as a stored row with an id key, a favourite field and a series flag.
 */
package br.com.telmevel.core.database.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one series of the catalogue.
 */
public class Data_Series extends RealmObject {
    /**
     * Realm primary key, so no two series rows share an id; it reads 0 until set.
     */
    @PrimaryKey
    private int id;
    private String name;
    /**
     * series_id is a separate int from the id key; nothing here keeps the two equal.
     */
    private int series_id;
    private String cover;
    private String plot;
    private String url;
    /**
     * category_id is an int here, while Categoria_Filmes, Categoria_Canais and SeriesInfo hold
     * category_id as text, so a lookup across them needs a conversion, for example 42 against
     * "42".
     */
    private int category_id;
    private String category_name;
    /**
     * favorito is text, and isSerie is a boolean that reads false until setSerie(true) runs.
     */
    private String favorito;
    private boolean isSerie;
    private String cast;
    private String genre;
    private String director;
    /**
     * relaseDate and ReleaseDate below are two distinct columns with their own accessors,
     * getRelaseDate and getReleaseDate; a value set through one is not seen through the other.
     */
    private String relaseDate;
    private String youtube_trailer;
    private String episode_run_time;
    private String backdrop_path;
    /**
     * rating is text, so comparing ratings as strings puts "10" before "9"; numeric use needs
     * parsing.
     */
    private String rating;
    private String ReleaseDate;
    /**
     * Last_modified and ReleaseDate start with a capital letter; since Realm columns take the
     * field names, renaming them changes the stored schema.
     */
    private String Last_modified;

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

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getFavorito() {
        return favorito;
    }

    public void setFavorito(String favorito) {
        this.favorito = favorito;
    }

    public boolean isSerie() {
        return isSerie;
    }

    public void setSerie(boolean isSerie) {
        this.isSerie = isSerie;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getRelaseDate() {
        return relaseDate;
    }

    public void setRelaseDate(String relaseDate) {
        this.relaseDate = relaseDate;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    public void setYoutube_trailer(String youtube_trailer) {
        this.youtube_trailer = youtube_trailer;
    }

    public String getEpisode_run_time() {
        return episode_run_time;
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

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String ReleaseDate) {
        this.ReleaseDate = ReleaseDate;
    }

    public String getLast_modified() {
        return Last_modified;
    }

    public void setLast_modified(String Last_modified) {
        this.Last_modified = Last_modified;
    }
}
