/*
 * Carries the details of one course for display: course text, the star and the director with their
 * counts and flags, playback and group ids, prices, mute settings and the server and end times. It
 * can travel between Android components as a Parcelable, whose writeToParcel and Parcel
 * constructor must handle the same fields in the same order and types, and it also implements
 * Serializable. Three image setters turn relative paths into full URLs, and getLiveRemainTime
 * derives a remaining time from two stored timestamps; the other members are plain getters and
 * setters.
 */
package com.up72.startv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Serializable covers all instance fields automatically, while Parcelable carries only what
 * writeToParcel lists, so a new field must be added to both writeToParcel and the Parcel
 * constructor.
 */
public class CourseInfoModel implements Serializable, Parcelable {
    private String courseTitle = "";// 课程标题
    /**
     * Counts such as this one are kept as strings as declared; nothing here parses them.
     */
    private String audienceNum = "";// 观众人数
    private String courseInfo = "";// 课程简介
    private String watchMinutes = "";// 已观看的分钟
    /**
     * The only boolean field; it travels through the parcel as one byte.
     */
    private boolean isBuy;//是否已购买
    private String starId = "";// 明星id
    private String starImg = "";// 明星头像
    private String starCNName = "";// 明星名字，中文
    private String starENName = "";// 明星名字，英文
    private String starFansNum = "";// 明星粉丝数
    /**
     * Like and follow flags for the star and director are strings, not booleans; the class does
     * not interpret their values.
     */
    private String starIsZan = "";// 明星是否点赞
    private String starZanNum = "";// 明星点赞数
    private String starIsAttention = "";//明星是否被关注
    private String country = "";//明星的国籍
    private String project = "";//明星所在项目
    private String rank = "";//明星世界排名
    private String directorId = "";// 导师id
    private String directorName = "";// 导师名字
    private String directorImg = "";// 导师头像
    private String directorFansNum = "";// 导师粉丝数
    private String directorIsZan = "";// 导师是否点赞
    private String directorZanNum = "";// 导师点赞数
    private String directorIsAttention = "";// 导师是否被关注
    private String directorState = "";// 导师状态
    private String isCollection = "";//该节课程是否已被收藏
    private String vodPath = "";//回放视频的地址
    private String groupId = "";//群组号
    private String auctionCoursePrice = "";// 竞拍课程起拍底价

    /**
     * The whole-group and per-member mute values share one layout: an int flag, a long start time
     * and an int duration, stored without interpretation.
     */
    private int allIsGag;// 是否全体禁言
    private long allGagStartTime;// 全体禁言开始时间
    private int allGagDuration;// 全体禁言时长

    private int memberIsGag;// 是否个人禁言
    private long memberGagStartTime;// 个人禁言开始时间
    private int memberGagDuration;// 个人禁言时长

    /**
     * getLiveRemainTime subtracts this from endTime, so the device clock plays no part in that
     * result.
     */
    private long serverTime;// 服务器时间
    private long endTime; // 结束时间
    private String coursePrice = "";// 课程售价

    public String getCourseTitle() {
        return courseTitle;
    }

    /**
     * Plain setters such as this one store null as given, so a getter may return null despite the
     * "" default.
     */
    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getAudienceNum() {
        return audienceNum;
    }

    public void setAudienceNum(String audienceNum) {
        this.audienceNum = audienceNum;
    }

    public String getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(String courseInfo) {
        this.courseInfo = courseInfo;
    }

    public String getWatchMinutes() {
        return watchMinutes;
    }

    public void setWatchMinutes(String watchMinutes) {
        this.watchMinutes = watchMinutes;
    }

    /**
     * Boolean accessors follow the isX/setX pattern, so the setter is setBuy, not setIsBuy.
     */
    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getStarImg() {
        return starImg;
    }

    /**
     * Null becomes "", and a non-empty value not starting with "http" in any case gets the fixed
     * host URL in front, so "a/b.png" is stored as host plus "a/b.png".
     */
    public void setStarImg(String starImg) {
        if (starImg == null) {
            starImg = "";
        }
        if (starImg.length() > 0 && !starImg.toLowerCase().startsWith("http")) {
            starImg = "http://www.media-host.example/" + starImg;
        }
        this.starImg = starImg;
    }

    public String getStarCNName() {
        return starCNName;
    }

    public void setStarCNName(String starCNName) {
        this.starCNName = starCNName;
    }

    public String getStarENName() {
        return starENName;
    }

    public void setStarENName(String starENName) {
        this.starENName = starENName;
    }

    public String getStarFansNum() {
        return starFansNum;
    }

    public void setStarFansNum(String starFansNum) {
        this.starFansNum = starFansNum;
    }

    public String getStarIsZan() {
        return starIsZan;
    }

    public void setStarIsZan(String starIsZan) {
        this.starIsZan = starIsZan;
    }

    public String getStarZanNum() {
        return starZanNum;
    }

    public void setStarZanNum(String starZanNum) {
        this.starZanNum = starZanNum;
    }

    public String getStarIsAttention() {
        return starIsAttention;
    }

    public void setStarIsAttention(String starIsAttention) {
        this.starIsAttention = starIsAttention;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getDirectorId() {
        return directorId;
    }

    public void setDirectorId(String directorId) {
        this.directorId = directorId;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getDirectorImg() {
        return directorImg;
    }

    /**
     * Unlike the other director setters, this one rewrites its input by the same rule as
     * setStarImg.
     */
    public void setDirectorImg(String directorImg) {
        if (directorImg == null) {
            directorImg = "";
        }
        if (directorImg.length() > 0 && !directorImg.toLowerCase().startsWith("http")) {
            directorImg = "http://www.media-host.example/" + directorImg;
        }
        this.directorImg = directorImg;
    }

    public String getDirectorFansNum() {
        return directorFansNum;
    }

    public void setDirectorFansNum(String directorFansNum) {
        this.directorFansNum = directorFansNum;
    }

    public String getDirectorIsZan() {
        return directorIsZan;
    }

    public void setDirectorIsZan(String directorIsZan) {
        this.directorIsZan = directorIsZan;
    }

    public String getDirectorZanNum() {
        return directorZanNum;
    }

    public void setDirectorZanNum(String directorZanNum) {
        this.directorZanNum = directorZanNum;
    }

    public String getDirectorIsAttention() {
        return directorIsAttention;
    }

    public void setDirectorIsAttention(String directorIsAttention) {
        this.directorIsAttention = directorIsAttention;
    }

    public String getDirectorState() {
        return directorState;
    }

    public void setDirectorState(String directorState) {
        this.directorState = directorState;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getVodPath() {
        return vodPath;
    }

    public void setVodPath(String vodPath) {
        this.vodPath = vodPath;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAuctionCoursePrice() {
        return auctionCoursePrice;
    }

    public void setAuctionCoursePrice(String auctionCoursePrice) {
        this.auctionCoursePrice = auctionCoursePrice;
    }

    public int getAllIsGag() {
        return allIsGag;
    }

    public void setAllIsGag(int allIsGag) {
        this.allIsGag = allIsGag;
    }

    public long getAllGagStartTime() {
        return allGagStartTime;
    }

    public void setAllGagStartTime(long allGagStartTime) {
        this.allGagStartTime = allGagStartTime;
    }

    public int getAllGagDuration() {
        return allGagDuration;
    }

    public void setAllGagDuration(int allGagDuration) {
        this.allGagDuration = allGagDuration;
    }

    public int getMemberIsGag() {
        return memberIsGag;
    }

    public void setMemberIsGag(int memberIsGag) {
        this.memberIsGag = memberIsGag;
    }

    public void setMemberGagStartTime(long memberGagStartTime) {
        this.memberGagStartTime = memberGagStartTime;
    }

    /**
     * The field is an int; this getter widens it to long while setMemberGagDuration takes an int.
     */
    public long getMemberGagDuration() {
        return memberGagDuration;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getMemberGagStartTime() {
        return memberGagStartTime;
    }

    public void setMemberGagDuration(int memberGagDuration) {
        this.memberGagDuration = memberGagDuration;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    /**
     * Integer division of (endTime - serverTime) by 1000, truncating toward zero: endTime 120000
     * and serverTime 60500 give 59500 / 1000 = 59. Once serverTime passes endTime the result is
     * negative, e.g. -1500 gives -1; with both still 0 it returns 0.
     */
    public long getLiveRemainTime() {
        return (endTime - serverTime) / 1000;
    }


    /**
     * Strings start as "" and numbers and the boolean as zero or false, as the field initializers
     * give.
     */
    public CourseInfoModel() {
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseTitle);
        dest.writeString(this.audienceNum);
        dest.writeString(this.courseInfo);
        dest.writeString(this.watchMinutes);
        // isBuy is written as byte 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isBuy ? (byte) 1 : (byte) 0);
        dest.writeString(this.starId);
        dest.writeString(this.starImg);
        dest.writeString(this.starCNName);
        dest.writeString(this.starENName);
        dest.writeString(this.starFansNum);
        dest.writeString(this.starIsZan);
        dest.writeString(this.starZanNum);
        dest.writeString(this.starIsAttention);
        dest.writeString(this.country);
        dest.writeString(this.project);
        dest.writeString(this.rank);
        dest.writeString(this.directorId);
        dest.writeString(this.directorName);
        dest.writeString(this.directorImg);
        dest.writeString(this.directorFansNum);
        dest.writeString(this.directorIsZan);
        dest.writeString(this.directorZanNum);
        dest.writeString(this.directorIsAttention);
        dest.writeString(this.directorState);
        dest.writeString(this.isCollection);
        dest.writeString(this.vodPath);
        dest.writeString(this.groupId);
        dest.writeString(this.auctionCoursePrice);
        // Mute and time values follow the strings; each int or long write must match the read at
        // the same position.
        dest.writeInt(this.allIsGag);
        dest.writeLong(this.allGagStartTime);
        dest.writeInt(this.allGagDuration);
        dest.writeInt(this.memberIsGag);
        dest.writeLong(this.memberGagStartTime);
        dest.writeInt(this.memberGagDuration);
        dest.writeLong(this.serverTime);
        dest.writeLong(this.endTime);
        // coursePrice comes last, after the longs, to match the final readString in the
        // constructor.
        dest.writeString(this.coursePrice);
    }

    /**
     * Assigns fields directly rather than through setters, so image paths are taken as written and
     * not prefixed again.
     */
    protected CourseInfoModel(Parcel in) {
        this.courseTitle = in.readString();
        this.audienceNum = in.readString();
        this.courseInfo = in.readString();
        this.watchMinutes = in.readString();
        this.isBuy = in.readByte() != 0;
        this.starId = in.readString();
        this.starImg = in.readString();
        this.starCNName = in.readString();
        this.starENName = in.readString();
        this.starFansNum = in.readString();
        this.starIsZan = in.readString();
        this.starZanNum = in.readString();
        this.starIsAttention = in.readString();
        this.country = in.readString();
        this.project = in.readString();
        this.rank = in.readString();
        this.directorId = in.readString();
        this.directorName = in.readString();
        this.directorImg = in.readString();
        this.directorFansNum = in.readString();
        this.directorIsZan = in.readString();
        this.directorZanNum = in.readString();
        this.directorIsAttention = in.readString();
        this.directorState = in.readString();
        this.isCollection = in.readString();
        this.vodPath = in.readString();
        this.groupId = in.readString();
        this.auctionCoursePrice = in.readString();
        this.allIsGag = in.readInt();
        this.allGagStartTime = in.readLong();
        this.allGagDuration = in.readInt();
        this.memberIsGag = in.readInt();
        this.memberGagStartTime = in.readLong();
        this.memberGagDuration = in.readInt();
        this.serverTime = in.readLong();
        this.endTime = in.readLong();
        // Last read, matching the last write in writeToParcel.
        this.coursePrice = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild objects from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<CourseInfoModel> CREATOR = new Creator<CourseInfoModel>() {
        @Override
        public CourseInfoModel createFromParcel(Parcel source) {
            return new CourseInfoModel(source);
        }

        @Override
        public CourseInfoModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Java array creation
            // gives.
            return new CourseInfoModel[size];
        }
    };
}
