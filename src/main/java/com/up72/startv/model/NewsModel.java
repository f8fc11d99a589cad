/*
 * Holds one news list item as a plain bean of strings. Each starts as "", so the getters never
 * return null unless a setter was given null.
 */
package com.up72.startv.model;

/**
 * One news item of a list.
 */
public class NewsModel {
    private String id = "";
    private String title = "";
    private String time = "";// 毫秒时间
    private String image = "";
    private String content = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Long.parseLong on this throws for the "" default, so check for empty before formatting the
     * time.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
