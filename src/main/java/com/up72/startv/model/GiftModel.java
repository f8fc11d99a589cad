/*
 * Describes one gift as a plain bean with no logic: its text, image paths, id, price and the
 * number the user holds.
 */
package com.up72.startv.model;

/**
 * A gift of the mall or of the user's bag.
 */
public class GiftModel {
    private String gifPath = "";
    private String giftDesc = "";
    /**
     * The numeric fields have no initializer, so giftId and haveNumber start at 0 and giftPrice at
     * 0.0 until set. A 0 id therefore looks the same as an unset one.
     */
    private int giftId;
    private String giftName = "";
    private double giftPrice;
    private int haveNumber;// 拥有数量
    private String imgPath = "";

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public double getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(double giftPrice) {
        this.giftPrice = giftPrice;
    }

    public int getHaveNumber() {
        return haveNumber;
    }

    /**
     * Stores the value as given; nothing in this class keeps it from going negative.
     */
    public void setHaveNumber(int haveNumber) {
        this.haveNumber = haveNumber;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
