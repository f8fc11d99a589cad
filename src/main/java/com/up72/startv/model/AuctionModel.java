/*
 * Serializable holder for one auction course's display data and prices, with plain getters and
 * setters. String fields start as "", but only setCourseImg changes its input, so another setter
 * given null stores null.
 */
package com.up72.startv.model;

import java.io.Serializable;

/**
 * Implements Serializable, so its default serialized form is all these instance fields.
 */
public class AuctionModel implements Serializable {
    private String courseImg = "";// 课程图片路径
    private String courseTitle = "";// 课程标题
    private String starCNName = "";//  明星名字
    private String directorName = "";// 导师名字
    private String courseProject = "";//课程项目
    private String courseTotalTime = "";//课程总时长
    /**
     * All time values here are strings; the class neither parses nor compares them.
     */
    private String startLiveTime = "";// 开始直播时间
    private String startAuctionTime = "";// 开始竞拍时间
    private String endAuctionTime = "";// 结束时间
    private String courseInfo = "";// 课程简介
    private int auctionRank;// 竞拍排名
    private double coursePrice;// 课程价格
    private double myPrice; //我的出价
    private String fromLaunchTime = "";//已开拍多久
    /**
     * Set and read as its own field; nothing here relates it to coursePrice or myPrice.
     */
    private double auctionPrice;

    public String getCourseImg() {
        return courseImg;
    }

    public void setCourseImg(String courseImg) {
        if (courseImg == null) {
            courseImg = "";
        }
        // toLowerCase makes the scheme test case-insensitive; an empty string skips the prefix so
        // no bare host is stored.
        if (courseImg.length() > 0 && !courseImg.toLowerCase().startsWith("http")) {
            courseImg = "http://www.media-host.example/" + courseImg;
        }
        this.courseImg = courseImg;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getStarCNName() {
        return starCNName;
    }

    public void setStarCNName(String starCNName) {
        this.starCNName = starCNName;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getCourseProject() {
        return courseProject;
    }

    public void setCourseProject(String courseProject) {
        this.courseProject = courseProject;
    }

    public String getCourseTotalTime() {
        return courseTotalTime;
    }

    public void setCourseTotalTime(String courseTotalTime) {
        this.courseTotalTime = courseTotalTime;
    }

    public String getStartLiveTime() {
        return startLiveTime;
    }

    public void setStartLiveTime(String startLiveTime) {
        this.startLiveTime = startLiveTime;
    }

    public String getStartAuctionTime() {
        return startAuctionTime;
    }

    public void setStartAuctionTime(String startAuctionTime) {
        this.startAuctionTime = startAuctionTime;
    }

    public String getEndAuctionTime() {
        return endAuctionTime;
    }

    public void setEndAuctionTime(String endAuctionTime) {
        this.endAuctionTime = endAuctionTime;
    }

    public String getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(String courseInfo) {
        this.courseInfo = courseInfo;
    }

    public int getAuctionRank() {
        return auctionRank;
    }

    public void setAuctionRank(int auctionRank) {
        this.auctionRank = auctionRank;
    }

    public double getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(double coursePrice) {
        this.coursePrice = coursePrice;
    }

    public double getMyPrice() {
        return myPrice;
    }

    public void setMyPrice(double myPrice) {
        this.myPrice = myPrice;
    }

    public String getFromLaunchTime() {
        return fromLaunchTime;
    }

    public void setFromLaunchTime(String fromLaunchTime) {
        this.fromLaunchTime = fromLaunchTime;
    }

    public double getAuctionPrice() {
        return auctionPrice;
    }

    public void setAuctionPrice(double auctionPrice) {
        this.auctionPrice = auctionPrice;
    }
}
