/*
 * Each field is a Realm column named after it; the accessors do no conversion, so values come back
 * exactly as they were set.
 */
package br.com.telmevel.core.database.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one VOD tile: a movie (isMovie) or a series shown in the same grids.
 */
public class Data_Filmes extends RealmObject {
    /**
     * Realm primary key: each tile needs its own id, which reads 0 until set.
     */
    @PrimaryKey
    private int id;
    private String name;
    /**
     * stream_id is an int here but text in Data_Canais, Data_Favoritos and KeepWatching, so
     * matching a tile against those rows needs a conversion, for example 1234 against "1234".
     */
    private int stream_id;
    private String stream_icon;
    private String rating;
    /**
     * num and rating are text, so if sorted directly they order as strings: "10" comes before "9".
     */
    private String num;
    private String category_id;
    private String category_name;
    private String added;
    private String container_extension;
    /**
     * favorito (text) and isFavorite (boolean) are separate columns; setting one leaves the other
     * unchanged.
     */
    private String favorito;
    /**
     * isMovie reads false until set, so a tile counts as not a movie unless setMovie(true) has
     * run.
     */
    private boolean isMovie;
    /**
     * title is kept apart from name, and logo apart from stream_icon; no accessor here falls back
     * from one to the other.
     */
    private String title;
    private boolean isFavorite;
    private String logo;
    private String url;
    private String plot;
    /**
     * busca is held exactly as set; this class derives nothing into it from name or title.
     */
    private String busca;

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

    public int getStream_id() {
        return stream_id;
    }

    public void setStream_id(int stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getAdded() {
        return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public String getFavorito() {
        return favorito;
    }

    public void setFavorito(String favorito) {
        this.favorito = favorito;
    }

    public boolean isMovie() {
        return isMovie;
    }

    public void setMovie(boolean isMovie) {
        this.isMovie = isMovie;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getBusca() {
        return busca;
    }

    public void setBusca(String busca) {
        this.busca = busca;
    }
}
