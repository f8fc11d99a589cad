/*
 * Describes one live or recorded session: title and intro, up to three participant models, timing
 * values, prices, audience and mute state, and a stream address. It can be passed through a
 * Parcel. The Parcel constructor and writeToParcel move eighteen fields in one shared order and
 * nest each LiveMemberModel through its own Parcelable code. logoUrl, buy, tryLook and isGag are
 * left out of that order. isMember compares the member model with the logged-in user from
 * UserManager, and getRemainDuration and getAudienceCountStr compute values from stored fields.
 */
package com.up72.startv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.up72.startv.manager.UserManager;

/**
 * The four int constants are the values meant for type, but setType itself accepts any int.
 */
public class LiveModel implements Parcelable {
    /** 私教课 **/
    public static final int PRIVATE_COURSE = 1;
    /** 公开课 **/
    public static final int PUBLIC_COURSE = 2;
    /** 赛事直播 **/
    public static final int MATCH_LIVE = 3;
    /** 频道 **/
    public static final int CHANNEL = 4;

    private int id;
    private String title = "";
    private String intro = "";
    /**
     * Each of the three member models may be null, and writeParcelable and readParcelable carry a
     * null through as null.
     */
    private LiveMemberModel anchorModel;
    private LiveMemberModel directorModel;
    private LiveMemberModel memberModel;
    private long startTime;
    /**
     * getRemainDuration subtracts this value from endTime, so remaining time is measured against
     * it and not the device clock.
     */
    private long serverTime;
    private long endTime;
    private long buyPrice;
    private long auctionPrice;
    private long watchDuration;
    private int audienceCount;
    private boolean gag;
    private long gagDuration;
    private boolean collect;
    private String liveStream = "";
    private int type;
    private String logoUrl;
    /**
     * Not parcelled, so a copy made through a Parcel reads false.
     */
    private boolean buy;
    private boolean tryLook; //是否要试听或试看
    /**
     * A string kept apart from the boolean gag. Nothing here keeps the two in step, and only gag
     * is parcelled.
     */
    private String isGag = "";

    public LiveModel() {
    }

    /**
     * Assignments follow writeToParcel's order exactly. The member models are read with
     * LiveMemberModel's class loader so that their CREATOR can be found. Field initialisers run
     * first, so after this constructor isGag stays "", logoUrl stays null, and buy and tryLook
     * stay false.
     */
    protected LiveModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        intro = in.readString();
        anchorModel = in.readParcelable(LiveMemberModel.class.getClassLoader());
        directorModel = in.readParcelable(LiveMemberModel.class.getClassLoader());
        memberModel = in.readParcelable(LiveMemberModel.class.getClassLoader());
        startTime = in.readLong();
        serverTime = in.readLong();
        endTime = in.readLong();
        buyPrice = in.readLong();
        auctionPrice = in.readLong();
        watchDuration = in.readLong();
        audienceCount = in.readInt();
        gag = in.readByte() != 0;
        gagDuration = in.readLong();
        collect = in.readByte() != 0;
        liveStream = in.readString();
        type = in.readInt();
    }

    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public LiveMemberModel getAnchorModel() {
        return anchorModel;
    }

    public void setAnchorModel(LiveMemberModel anchorModel) {
        this.anchorModel = anchorModel;
    }

    public LiveMemberModel getDirectorModel() {
        return directorModel;
    }

    public void setDirectorModel(LiveMemberModel directorModel) {
        this.directorModel = directorModel;
    }

    public LiveMemberModel getMemberModel() {
        return memberModel;
    }

    public void setMemberModel(LiveMemberModel memberModel) {
        this.memberModel = memberModel;
    }

    /**
     * True only when a member model exists, a user is logged in, and that user's id equals the
     * member's id. The order matters. The null check avoids calling getId on null, and the login
     * check runs before getUserModel is asked for a user.
     */
    public boolean isMember() {
        return memberModel != null && UserManager.getInstance().isLogin()
                && UserManager.getInstance().getUserModel().getUsrId().equals(memberModel.getId());
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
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

    public long getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(long buyPrice) {
        this.buyPrice = buyPrice;
    }

    public long getAuctionPrice() {
        return auctionPrice;
    }

    public void setAuctionPrice(long auctionPrice) {
        this.auctionPrice = auctionPrice;
    }

    public long getWatchDuration() {
        return watchDuration;
    }

    public void setWatchDuration(long watchDuration) {
        this.watchDuration = watchDuration;
    }

    public long getGagDuration() {
        return gagDuration;
    }

    public void setGagDuration(long gagDuration) {
        this.gagDuration = gagDuration;
    }

    /**
     * Returns endTime minus serverTime, in whatever unit both were set in. For endTime 5000 and
     * serverTime 3000 it returns 2000, and it turns negative once serverTime passes endTime, since
     * nothing clamps it.
     */
    public long getRemainDuration() {
        return endTime - serverTime;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isTryLook() {
        return tryLook;
    }

    public void setTryLook(boolean tryLook) {
        this.tryLook = tryLook;
    }

    /**
     * Adds addCount to the stored count without saving the sum; audienceCount 120 with addCount 1
     * returns "121". A sum past the int range wraps around as int arithmetic does.
     */
    public String getAudienceCountStr(int addCount) {
        int temp = audienceCount + addCount;
        return String.valueOf(temp);
    }

    public boolean isGag() {
        return gag;
    }

    public void setGag(boolean gag) {
        this.gag = gag;
    }

    public int getAudienceCount() {
        return audienceCount;
    }

    public void setAudienceCount(int audienceCount) {
        this.audienceCount = audienceCount;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getLiveStream() {
        return liveStream;
    }

    public void setLiveStream(String liveStream) {
        this.liveStream = liveStream;
    }

    public String getIsGag() {
        return isGag;
    }

    public void setIsGag(String isGag) {
        this.isGag = isGag;
    }

    @Type
    public int getType() {
        return type;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    /**
     * Declared with no elements and no meta-annotations, so it gets the default class-file
     * retention and places no limit the compiler checks on the ints it marks.
     */
    public @interface Type {}

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Null becomes empty, and a relative path gets the image-server prefix. Unlike title or
     * liveStream, the field starts as null and stays null if this setter is never called.
     */
    public void setLogoUrl(String logoUrl) {
        if (logoUrl == null) {
            logoUrl = "";
        }
        if (logoUrl.length() > 0 && !logoUrl.toLowerCase().startsWith("http")) {
            logoUrl = "http://www.image-server.example/" + logoUrl;
        }
        this.logoUrl = logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(intro);
        dest.writeParcelable(anchorModel, flags);
        dest.writeParcelable(directorModel, flags);
        dest.writeParcelable(memberModel, flags);
        dest.writeLong(startTime);
        dest.writeLong(serverTime);
        dest.writeLong(endTime);
        dest.writeLong(buyPrice);
        dest.writeLong(auctionPrice);
        dest.writeLong(watchDuration);
        dest.writeInt(audienceCount);
        dest.writeByte((byte) (gag ? 1 : 0));
        dest.writeLong(gagDuration);
        dest.writeByte((byte) (collect ? 1 : 0));
        dest.writeString(liveStream);
        dest.writeInt(type);
    }

    @Override
    public String toString() {
        return "LiveModel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", anchorModel=" + anchorModel +
                ", directorModel=" + directorModel +
                ", memberModel=" + memberModel +
                ", startTime=" + startTime +
                ", serverTime=" + serverTime +
                ", endTime=" + endTime +
                ", buyPrice=" + buyPrice +
                ", auctionPrice=" + auctionPrice +
                ", watchDuration=" + watchDuration +
                ", audienceCount=" + audienceCount +
                ", gag=" + gag +
                ", gagDuration=" + gagDuration +
                ", collect=" + collect +
                ", liveStream='" + liveStream + '\'' +
                ", type=" + type +
                ", logoUrl='" + logoUrl + '\'' +
                ", buy=" + buy +
                ", tryLook=" + tryLook +
                ", isGag='" + isGag + '\'' +
                '}';
    }
}
