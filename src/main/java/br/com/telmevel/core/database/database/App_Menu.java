package br.com.telmevel.core.database.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one dashboard menu entry (the panel's app menu). category_id is the
 * playlist handed to New_Dashboard.MenuClick with the name.
 */
public class App_Menu extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;
    private String category_id;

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

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
