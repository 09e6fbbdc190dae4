/*
 * Same three-field shape as Categoria_Canais but in a Realm table of its own, so movie and live
 * categories are stored apart.
 */
package br.com.telmevel.core.database.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one movie (VOD) category.
 */
public class Categoria_Filmes extends RealmObject {
    /**
     * Realm primary key: a duplicate id is rejected on a plain insert, or overwrites the stored
     * row when copied with update.
     */
    @PrimaryKey
    private int id;
    private String category_id;
    private String category_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
