/*
 * Plain holder for one VOD sub-category entry: an id, a category id and name, and a flag that
 * marks the entry as adult content unlocked only by the password. Every field stays null or false
 * until a setter fills it.
 */
package br.com.telmevel.core.model;

/**
 * One entry of a VOD sub-category row. restrictedAccess marks an adult category that needs
 * the password.
 */
public class Categoria_Filmes_Model {
    private String id;
    private String category_id;
    private String category_name;
    /**
     * False by default, so an entry is open unless a setter marks it restricted.
     */
    private boolean restrictedAccess;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public boolean getRestrictedAccess() {
        return restrictedAccess;
    }

    public void setRestrictedAccess(boolean restrictedAccess) {
        this.restrictedAccess = restrictedAccess;
    }
}
