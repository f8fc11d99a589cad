/*
 * Serializable profile of a star, holding names, head image, sport, country, fan count,
 * achievements, ranking, follow flag, detail text and birthday, all as strings. Every setter
 * except setHeadImg stores its value as given, null included. setHeadImg turns null into empty
 * text and a relative path into a full address on the app host. Every getter turns a stored null
 * into an empty string, so callers can use the result without a null check.
 */
package com.up72.startv.model;

import java.io.Serializable;

public class StarInfoModel implements Serializable {
    private String starId = "";
    private String chinaName = "";
    private String englishName = "";
    private String headImg = "";
    private String sportItem = "";
    private String country = "";
    private String fans = "";
    private String achievement = "";
    private String countryTop = "";
    private String isAttention = "";
    private String detailInfo = "";
    private String birthday = "";

    /**
     * Setters accept null, so this guard, repeated in every other getter, keeps null from reaching
     * callers.
     */
    public String getBirthday() {
        return null == birthday ? "" : birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getStarId() {
        return null == starId ? "" : starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getChinaName() {
        return null == chinaName ? "" : chinaName;
    }

    public void setChinaName(String chinaName) {
        this.chinaName = chinaName;
    }

    public String getEnglishName() {
        return null == englishName ? "" : englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getHeadImg() {
        return null == headImg ? "" : headImg;
    }

    public void setHeadImg(String headImg) {
        if (null == headImg) {
            headImg = "";
        }
        if (headImg.length() > 0 && !headImg.toLowerCase().startsWith("http")) {
            headImg = "http://www.app-host.example/" + headImg;
        }
        this.headImg = headImg;
    }

    public String getSportItem() {
        return null == sportItem ? "" : sportItem;
    }

    public void setSportItem(String sportItem) {
        this.sportItem = sportItem;
    }

    public String getCountry() {
        return null == country ? "" : country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFans() {
        return null != fans ? fans : "";
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getAchievement() {
        return null != achievement ? achievement : "";
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getCountryTop() {
        return null != countryTop ? countryTop : "";
    }

    public void setCountryTop(String countryTop) {
        this.countryTop = countryTop;
    }

    public String getIsAttention() {
        return null != isAttention ? isAttention : "";
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public String getDetailInfo() {
        return null != detailInfo ? detailInfo : "";
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }
}
