/*
 * Serializable data holder for an open class offered for purchase: its image, name, star,
 * director, type, total duration, start time, auction window, price and introduction. It holds no
 * logic, and every field has a plain getter and setter. toString lists every field for logging.
 * String fields start as empty strings rather than null, while the three times and the price start
 * at zero until set.
 */
package com.up72.startv.model;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can be written by Java serialization; every field is a
 * String or a primitive, so nothing else needs to be serializable.
 */
public class BuyOpenClassModel implements Serializable {
    /**
     * 课程图片URL
     */
    private String courseImgUrl = "";

    /**
     * 课程名称
     */
    private String courseName = "";

    /**
     * 明星姓名
     */
    private String starName = "";

    /**
     * 出品人姓名
     */
    private String directorName = "";

    /**
     * 课程类型
     */
    private String courseType = "";

    /**
     * 课程总时长
     */
    private String courseTotalTime = "";

    /**
     * 开课时间
     */
    private long playDateTime;

    /**
     * 拍卖开始时间
     */
    private long auctionStartDateTime;

    /**
     * 拍卖结束时间
     */
    private long auctionEndDateTime;

    /**
     * 课程价格
     */
    private int coursePrise;

    /**
     * 课程介绍
     */
    private String courseIntroduce = "";


    /**
     * The no-argument constructor leaves every field at its default, so callers fill the model
     * through the setters.
     */
    public BuyOpenClassModel() {
    }

    public String getCourseImgUrl() {
        return courseImgUrl;
    }

    /**
     * Setters store the given value as is, so passing null replaces the empty-string default.
     */
    public void setCourseImgUrl(String courseImgUrl) {
        this.courseImgUrl = courseImgUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getCourseTotalTime() {
        return courseTotalTime;
    }

    public void setCourseTotalTime(String courseTotalTime) {
        this.courseTotalTime = courseTotalTime;
    }

    public long getPlayDateTime() {
        return playDateTime;
    }

    /**
     * Times are plain longs whose unit this class does not fix; the stored value comes back
     * unchanged from the getter.
     */
    public void setPlayDateTime(long playDateTime) {
        this.playDateTime = playDateTime;
    }

    public long getAuctionStartDateTime() {
        return auctionStartDateTime;
    }

    /**
     * Auction start and end are stored independently, and no order between them is enforced here.
     */
    public void setAuctionStartDateTime(long auctionStartDateTime) {
        this.auctionStartDateTime = auctionStartDateTime;
    }

    public long getAuctionEndDateTime() {
        return auctionEndDateTime;
    }

    public void setAuctionEndDateTime(long auctionEndDateTime) {
        this.auctionEndDateTime = auctionEndDateTime;
    }

    public int getCoursePrise() {
        return coursePrise;
    }

    /**
     * The price is a plain int, and no unit or currency is recorded with it.
     */
    public void setCoursePrise(int coursePrise) {
        this.coursePrise = coursePrise;
    }

    public String getCourseIntroduce() {
        return courseIntroduce;
    }

    public void setCourseIntroduce(String courseIntroduce) {
        this.courseIntroduce = courseIntroduce;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are printed bare, so a fresh instance
        // prints as BuyOpenClassModel{courseImgUrl='', courseName='', ..., playDateTime=0, ...,
        // coursePrise=0, courseIntroduce=''}.
        return "BuyOpenClassModel{" +
                "courseImgUrl='" + courseImgUrl + '\'' +
                ", courseName='" + courseName + '\'' +
                ", starName='" + starName + '\'' +
                ", directorName='" + directorName + '\'' +
                ", courseType='" + courseType + '\'' +
                ", courseTotalTime='" + courseTotalTime + '\'' +
                ", playDateTime=" + playDateTime +
                ", auctionStartDateTime=" + auctionStartDateTime +
                ", auctionEndDateTime=" + auctionEndDateTime +
                ", coursePrise=" + coursePrise +
                ", courseIntroduce='" + courseIntroduce + '\'' +
                '}';
    }
}
