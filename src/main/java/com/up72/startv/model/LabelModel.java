/*
 * Pairs a label id with its display name; the id defaults to 0 and the name to "" until set.
 */
package com.up72.startv.model;

/**
 * A channel label (a tab of the life page).
 */
public class LabelModel {
    private int id;
    private String name = "";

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
}
