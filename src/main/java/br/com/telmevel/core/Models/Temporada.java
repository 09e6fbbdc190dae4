/*
 * Holder for a season's int id, display name and season_number; season_number is text and reads
 * null until set, while id reads 0.
 */
package br.com.telmevel.core.Models;

/**
 * One season of a series.
 */
public class Temporada {
    private int id;
    private String name;
    private String season_number;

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

    public String getSeason_number() {
        return season_number;
    }

    public void setSeason_number(String season_number) {
        this.season_number = season_number;
    }
}
