/*
 * Every field starts as an empty string, so a getter returns "" rather than null unless a setter
 * was given null. linkType decides what linkId points at, and the room, mark, curriculum and
 * auction fields describe the linked course. id, sort, addTime, isDelete and groupId have setters
 * but no getters, so nothing can read them back.
 */
package com.up72.startv.model;

/**
 * One home page banner; every value is kept as the string received.
 */
public class BannerModel {
    private String id = "";
    private String sort = "";// 排序
    private String imgSrc = "";// 图片地址
    private String addTime = "";
    private String linkType = "";// 1 活动 2 课程 3 录播 4 新闻
    /**
     * A string like linkType, so a caller that needs a number must parse it.
     */
    private String linkId = "";// 链接的课程/新闻/活动id
    private String isDelete = "";
    private String roomId = "";// 直播房间号
    private String groupId = "";
    private String directorMark = "";// 导师标识
    private String starMark = "";// 明星标识
    private String memberMark = "";// 成员标识
    private String curriculumType = "";// 课程类型
    private String curriculumStatus = "";// 课程状态
    private String auctionType = "";// 竞拍类型
    /**
     * Kept as the received string, not a number.
     */
    private String watchMinutes = "";
    private String launchTime = "";// 开课时间

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Returned as the received string, so compare it with "2" rather than 2.
     */
    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * directorMark, starMark and memberMark are plain strings; no meaning is checked here.
     */
    public String getDirectorMark() {
        return directorMark;
    }

    public void setDirectorMark(String directorMark) {
        this.directorMark = directorMark;
    }

    public String getStarMark() {
        return starMark;
    }

    public void setStarMark(String starMark) {
        this.starMark = starMark;
    }

    public String getMemberMark() {
        return memberMark;
    }

    public void setMemberMark(String memberMark) {
        this.memberMark = memberMark;
    }

    public String getCurriculumType() {
        return curriculumType;
    }

    public void setCurriculumType(String curriculumType) {
        this.curriculumType = curriculumType;
    }

    /**
     * The status is a string too, so compare it as text.
     */
    public String getCurriculumStatus() {
        return curriculumStatus;
    }

    public void setCurriculumStatus(String curriculumStatus) {
        this.curriculumStatus = curriculumStatus;
    }

    public String getAuctionType() {
        return auctionType;
    }

    public void setAuctionType(String auctionType) {
        this.auctionType = auctionType;
    }

    public String getWatchMinutes() {
        return watchMinutes;
    }

    public void setWatchMinutes(String watchMinutes) {
        this.watchMinutes = watchMinutes;
    }

    /**
     * Returned unformatted, as received.
     */
    public String getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(String launchTime) {
        this.launchTime = launchTime;
    }
}
