/*
 * Mutable holder for one titled group of Series items plus a type string, with getters and
 * setters. The type can be set only through the constructor.
 */
package br.com.brivetor;

import br.com.telmevel.core.database.database.Series;

import java.util.List;

public class AllCategory {

    public List<Series> categoryItemList;
    public String categoryTitle, type;

    /**
     * The categoryType argument is stored in the field named type, which getCategoryType returns.
     */
    public AllCategory(String categoryTitle, String categoryType, List<Series> categoryItemList) {
        this.categoryTitle = categoryTitle;
        this.categoryItemList = categoryItemList;
        this.type = categoryType;
    }

    public List<Series> getCategoryItemList() {
        return categoryItemList;
    }

    public void setCategoryItemList(List<Series> categoryItemList) {
        this.categoryItemList = categoryItemList;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }


    public String getCategoryType() {
        return type;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }
}
