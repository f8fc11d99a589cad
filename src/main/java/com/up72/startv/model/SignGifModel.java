/*
 * Serializable record of one sign-in gift, holding its id, count and image address as strings that
 * start out empty.
 */
package com.up72.startv.model;

import java.io.Serializable;

public class SignGifModel implements Serializable {
    private String giveGiftId = "";
    private String giveGiftNum = "";
    private String giftImg = "";

    public String getGiveGiftId() {
        return giveGiftId;
    }

    public void setGiveGiftId(String giveGiftId) {
        this.giveGiftId = giveGiftId;
    }

    public String getGiveGiftNum() {
        return giveGiftNum;
    }

    public void setGiveGiftNum(String giveGiftNum) {
        this.giveGiftNum = giveGiftNum;
    }

    public String getGiftImg() {
        return giftImg;
    }

    /**
     * Null becomes empty text, and a non-empty value that does not start with "http" in any letter
     * case is treated as a server-relative path and given the app host prefix. For example,
     * "gift/a.png" gains the prefix, while an "https" address is kept as it is.
     */
    public void setGiftImg(String giftImg) {
        if (null == giftImg) {
            giftImg = "";
        }
        if (giftImg.length() > 0 && !giftImg.toLowerCase().startsWith("http")) {
            giftImg = "http://www.app-host.example/" + giftImg;
        }
        this.giftImg = giftImg;
    }
}
