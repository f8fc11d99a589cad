/*
 * Holds one channel for the home page and channel screens and carries it between screens as a
 * Parcelable. writeToParcel writes thirteen values and the Parcel constructor reads them back in
 * the same sequence. Adding a field therefore means adding it at the same position in both, or
 * every later value is read into the wrong field. roomNum, groupId, praiseCount and type are set
 * and parcelled but have no getter.
 */
package com.up72.startv.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel (home page and channel screens); Parcelable because it is handed to ChannelDetailsActivity
 * and ChannelIntroFragment. The parcel constructor reads the fields in the order writeToParcel writes them.
 */
public class ChannelModel implements Parcelable {
    private int id;
    private String name = "";
    private int labelId;// 频道标签id
    private String intro = "";// 简介（html）
    private String logo = "";
    private int courseId;// 直播课程id
    private int roomNum;// 直播房间号
    private int groupId;
    private String starId = "";
    private int followCount;// 关注数
    private int praiseCount;
    private boolean follow;// 是否已关注
    private int type;

    public ChannelModel() {
    }

    /**
     * Used only by CREATOR when a channel is rebuilt from a Parcel.
     */
    protected ChannelModel(Parcel in) {
        id = in.readInt();
        // readString returns null if null was written, so a name set to null stays null instead of
        // going back to "".
        name = in.readString();
        labelId = in.readInt();
        intro = in.readString();
        logo = in.readString();
        courseId = in.readInt();
        roomNum = in.readInt();
        groupId = in.readInt();
        starId = in.readString();
        followCount = in.readInt();
        praiseCount = in.readInt();
        // Any non-zero byte means followed, matching the 1 or 0 written by writeToParcel.
        follow = in.readByte() != 0;
        type = in.readInt();
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild instances from a
     * Parcel.
     */
    public static final Creator<ChannelModel> CREATOR = new Creator<ChannelModel>() {
        @Override
        public ChannelModel createFromParcel(Parcel in) {
            return new ChannelModel(in);
        }

        @Override
        public ChannelModel[] newArray(int size) {
            // Used when an array of channels is unparcelled; the slots start as null.
            return new ChannelModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(labelId);
        dest.writeString(intro);
        dest.writeString(logo);
        dest.writeInt(courseId);
        dest.writeInt(roomNum);
        dest.writeInt(groupId);
        dest.writeString(starId);
        dest.writeInt(followCount);
        dest.writeInt(praiseCount);
        // A boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (follow ? 1 : 0));
        dest.writeInt(type);
    }
}
