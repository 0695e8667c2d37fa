/*
 * A category with a display name, an id used in channel queries, and a selected flag that
 * CategoryAdapter changes in place and Contact saves as JSON.
 */
package com.dalvirio.hazem.movie.model;

public class CategoryModel {
    private String name;
    private boolean selected;
    private String idCode;

    public CategoryModel(String name, boolean selected, String idCode) {
        this.name = name;
        this.selected = selected;
        this.idCode = idCode;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIdCode() {
        return idCode;
    }
}
