/*
 * Pairs the small and big image paths of one album picture. Both default to "", so either can be
 * shown without a null check.
 */
package com.up72.startv.model;

/**
 * One album picture.
 */
public class PictureModel {
    private String smallImagePath = "";
    private String bigImagePath = "";

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public void setSmallImagePath(String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    public String getBigImagePath() {
        return bigImagePath;
    }

    public void setBigImagePath(String bigImagePath) {
        this.bigImagePath = bigImagePath;
    }
}
