/*
 * Holds one course or auction listing as a flat set of fields, mostly strings that start empty, so
 * it can move between Android components either by Java serialization or as a Parcel.
 * writeToParcel and the Parcel constructor carry the same nineteen values in the same order, and
 * CREATOR depends on that shared order to rebuild an instance. A few accessors adjust data on the
 * way in or out. setLiveImg turns relative image paths into absolute URLs, getLaunchTime hides
 * missing times, and isBuy derives a yes/no answer from watch minutes and price.
 */
package com.up72.startv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Implements both Serializable and Parcelable. Serialization covers every non-static field on its
 * own, but the Parcelable form covers only what writeToParcel lists, so a new field must also be
 * added there and in the Parcel constructor in matching positions.
 */
public class CourseModel implements Serializable, Parcelable {
    private String courseId = ""; //课程编码
    private String starName = ""; //明星名称
    private String auctionType = "";//竞拍类型  a-正价竞拍  b-票房竞拍  c-商业方
    private String curriculumName = "";//模见名称
    /**
     * A plain double, so it starts at 0, and isBuy returns true until a positive price is set.
     */
    private double startingPrice; //起拍价价格
    private String launchTime = ""; //开拍时间
    private String liveImg = ""; //课程图片
    private String curriculumStatus = ""; //竞拍状态(uc-未开始, ua-竞拍中，fa 流拍 fi 竞拍成功, closed 已关闭， live进行中)
    private String directorName = ""; //导演名称
    private String scanCount = ""; //浏览量
    private String curriculumType = ""; //课程类型
    private String courseTitle = ""; //课程标题
    private String courseInfo = ""; //课程内容
    /**
     * Has no getter. It is read only by isBuy, writeToParcel and toString.
     */
    private String watchMinutes = ""; //课程观看时长
    private String stateDesc = ""; //课程状态说明
    private String liveRoomId = ""; //直播间id
    private String starIdentifier = ""; //明星腾讯云唯一标识
    private String directorIdentifier = "";//导演腾讯云唯一标识
    private String memberIdentifier = ""; //买家腾讯云唯一标识

    public CourseModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reading the double out of place
     * or swapping two strings shifts every later value without any error. Fields are assigned
     * directly, so setLiveImg's rewriting is not reapplied, and a null that was written comes back
     * as null, not as the empty-string default.
     */
    protected CourseModel(Parcel in) {
        courseId = in.readString();
        starName = in.readString();
        auctionType = in.readString();
        curriculumName = in.readString();
        startingPrice = in.readDouble();
        launchTime = in.readString();
        liveImg = in.readString();
        curriculumStatus = in.readString();
        directorName = in.readString();
        scanCount = in.readString();
        curriculumType = in.readString();
        courseTitle = in.readString();
        courseInfo = in.readString();
        watchMinutes = in.readString();
        stateDesc = in.readString();
        liveRoomId = in.readString();
        starIdentifier = in.readString();
        directorIdentifier = in.readString();
        memberIdentifier = in.readString();
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<CourseModel> CREATOR = new Creator<CourseModel>() {
        @Override
        public CourseModel createFromParcel(Parcel in) {
            return new CourseModel(in);
        }

        @Override
        public CourseModel[] newArray(int size) {
            return new CourseModel[size];
        }
    };

    /**
     * True when no watch time is recorded (null, empty or the string "0"), or when the starting
     * price is zero or negative. For example, watchMinutes "30" with startingPrice 0 gives true,
     * and "30" with 99.0 gives false. The null test comes first so that length() is never called
     * on null.
     */
    public boolean isBuy() {
        return watchMinutes == null || watchMinutes.length() == 0 || watchMinutes.equals("0")
                || startingPrice <= 0;
    }

    public String getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(String courseInfo) {
        this.courseInfo = courseInfo;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCurriculumType() {
        return curriculumType;
    }

    public void setCurriculumType(String curriculumType) {
        this.curriculumType = curriculumType;
    }

    public String getLaunchTime() {
        // Maps both a Java null and the literal text "null" to "0". Any other string, including an
        // empty one, is returned unchanged.
        return launchTime == null || launchTime.equals("null") ? "0" : launchTime;
    }

    public void setLaunchTime(String launchTime) {
        this.launchTime = launchTime;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public double getStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(double startingPrice) {
        this.startingPrice = startingPrice;
    }

    public String getLiveImg() {
        return liveImg;
    }

    public void setLiveImg(String liveImg) {
        // Null becomes empty, so after this setter the field never holds null.
        if (liveImg == null) {
            liveImg = "";
        }
        if (liveImg.length() > 0 && !liveImg.toLowerCase().startsWith("http")) {
            liveImg = "http://www.image-server.example/" + liveImg;
        }
        this.liveImg = liveImg;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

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

    public String getScanCount() {
        return scanCount;
    }

    public void setScanCount(String scanCount) {
        this.scanCount = scanCount;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getStarIdentifier() {
        return starIdentifier;
    }

    public void setStarIdentifier(String starIdentifier) {
        this.starIdentifier = starIdentifier;
    }

    public String getDirectorIdentifier() {
        return directorIdentifier;
    }

    public void setDirectorIdentifier(String directorIdentifier) {
        this.directorIdentifier = directorIdentifier;
    }

    public String getMemberIdentifier() {
        return memberIdentifier;
    }

    public void setMemberIdentifier(String memberIdentifier) {
        this.memberIdentifier = memberIdentifier;
    }

    public void setWatchMinutes(String watchMinutes) {
        this.watchMinutes = watchMinutes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(starName);
        dest.writeString(auctionType);
        dest.writeString(curriculumName);
        dest.writeDouble(startingPrice);
        dest.writeString(launchTime);
        dest.writeString(liveImg);
        dest.writeString(curriculumStatus);
        dest.writeString(directorName);
        dest.writeString(scanCount);
        dest.writeString(curriculumType);
        dest.writeString(courseTitle);
        dest.writeString(courseInfo);
        dest.writeString(watchMinutes);
        dest.writeString(stateDesc);
        dest.writeString(liveRoomId);
        dest.writeString(starIdentifier);
        dest.writeString(directorIdentifier);
        dest.writeString(memberIdentifier);
    }

    @Override
    public String toString() {
        return "CourseModel{" +
                "courseId='" + courseId + '\'' +
                ", starName='" + starName + '\'' +
                ", auctionType='" + auctionType + '\'' +
                ", curriculumName='" + curriculumName + '\'' +
                ", startingPrice=" + startingPrice +
                ", launchTime='" + launchTime + '\'' +
                ", liveImg='" + liveImg + '\'' +
                ", curriculumStatus='" + curriculumStatus + '\'' +
                ", directorName='" + directorName + '\'' +
                ", scanCount='" + scanCount + '\'' +
                ", curriculumType='" + curriculumType + '\'' +
                ", courseTitle='" + courseTitle + '\'' +
                ", courseInfo='" + courseInfo + '\'' +
                ", watchMinutes='" + watchMinutes + '\'' +
                ", stateDesc='" + stateDesc + '\'' +
                ", liveRoomId='" + liveRoomId + '\'' +
                ", starIdentifier='" + starIdentifier + '\'' +
                ", directorIdentifier='" + directorIdentifier + '\'' +
                ", memberIdentifier='" + memberIdentifier + '\'' +
                '}';
    }
}
