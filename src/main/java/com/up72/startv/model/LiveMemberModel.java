/*
 * Describes one person in a live session, with display names, image, counters and follow/praise
 * flags, and can be passed through a Parcel. The Parcel constructor and writeToParcel share one
 * field order that differs from the declaration order, and directing is left out of it. Image
 * paths are made absolute when set, and both counters are floored at zero when read.
 */
package com.up72.startv.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveMemberModel implements Parcelable {

    private String id = "";
    private String image = "";
    private String nameCN = "";
    private String nameEN = "";
    private String country = "";
    private String project = "";
    private int followCount;
    private int praiseCount;
    private boolean follow;
    private boolean praise;
    private int rank;
    /**
     * Not written to or read from the Parcel, so a copy rebuilt from a Parcel has it false.
     */
    private boolean directing;

    public LiveMemberModel() {
    }

    /**
     * The order is id, image, both names, the two counts, the two flags as bytes, then country,
     * project and rank. It must stay aligned with writeToParcel.
     */
    protected LiveMemberModel(Parcel in) {
        id = in.readString();
        image = in.readString();
        nameCN = in.readString();
        nameEN = in.readString();
        followCount = in.readInt();
        praiseCount = in.readInt();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        follow = in.readByte() != 0;
        praise = in.readByte() != 0;
        country = in.readString();
        project = in.readString();
        rank = in.readInt();
    }

    public static final Creator<LiveMemberModel> CREATOR = new Creator<LiveMemberModel>() {
        @Override
        public LiveMemberModel createFromParcel(Parcel in) {
            return new LiveMemberModel(in);
        }

        @Override
        public LiveMemberModel[] newArray(int size) {
            return new LiveMemberModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Null becomes empty, and a non-empty value not starting with http (in any case) gets the
     * image-server prefix.
     */
    public void setImage(String image) {
        if (image == null) {
            image = "";
        }
        if (image.length() > 0 && !image.toLowerCase().startsWith("http")) {
            image = "http://www.image-server.example/" + image;
        }
        this.image = image;
    }

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public int getFollowCount() {
        // Clamps and stores: a value of -3 is rewritten to 0 in the field itself, so later reads
        // and parcel writes see 0. If this getter was never called, writeToParcel still writes the
        // raw negative value.
        if (followCount < 0) followCount = 0;
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getPraiseCount() {
        // Same clamp-and-store behaviour as getFollowCount.
        if (praiseCount < 0) praiseCount = 0;
        return praiseCount;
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

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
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

    public int getRank() {

        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isDirecting() {
        return directing;
    }

    public void setDirecting(boolean directing) {
        this.directing = directing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image);
        dest.writeString(nameCN);
        dest.writeString(nameEN);
        dest.writeInt(followCount);
        dest.writeInt(praiseCount);
        dest.writeByte((byte) (follow ? 1 : 0));
        dest.writeByte((byte) (praise ? 1 : 0));
        dest.writeString(country);
        dest.writeString(project);
        dest.writeInt(rank);
    }
}
