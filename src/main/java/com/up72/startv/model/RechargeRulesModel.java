/*
 * Holds one recharge rule (id, bonus content map, bonus and discount time windows, exchange and
 * discount ratios) and carries it between Android components through Parcelable. writeToParcel and
 * the Parcel constructor must stay in step: the scalar fields go in one fixed order, then a count,
 * then that many key/value string pairs. CREATOR rebuilds instances through the protected
 * constructor, while the public no-arg constructor and the setters serve every other caller.
 */
package com.up72.startv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 充值规则 model
 */
public class RechargeRulesModel implements Parcelable {

    // 规则ID
    private int id;

    // 赠送内容
    private Map<String, String> giveContent;

    // 赠送开始时间
    private long giveStartTime;

    // 赠送结束时间
    private long giveEndTime;

    // 折扣开始时间
    private long discountStartTime;

    // 折扣结束时间
    private long discountEndTime;

    // 汇率
    private double exchangeRatio;

    // 折扣
    private double discountRatio;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored map itself, so changes the caller makes show up in this object; after a
     * parcel round trip an empty map comes back as null.
     */
    public Map<String, String> getGiveContent() {
        return giveContent;
    }

    public void setGiveContent(Map<String, String> giveContent) {
        this.giveContent = giveContent;
    }

    public long getGiveStartTime() {
        return giveStartTime;
    }

    public void setGiveStartTime(long giveStartTime) {
        this.giveStartTime = giveStartTime;
    }

    public long getGiveEndTime() {
        return giveEndTime;
    }

    public void setGiveEndTime(long giveEndTime) {
        this.giveEndTime = giveEndTime;
    }

    public long getDiscountStartTime() {
        return discountStartTime;
    }

    public void setDiscountStartTime(long discountStartTime) {
        this.discountStartTime = discountStartTime;
    }

    public long getDiscountEndTime() {
        return discountEndTime;
    }

    public void setDiscountEndTime(long discountEndTime) {
        this.discountEndTime = discountEndTime;
    }

    public double getExchangeRatio() {
        return exchangeRatio;
    }

    public void setExchangeRatio(double exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }

    public double getDiscountRatio() {
        return discountRatio;
    }

    public void setDiscountRatio(double discountRatio) {
        this.discountRatio = discountRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: id, exchangeRatio, giveStartTime, giveEndTime,
     * discountRatio, discountStartTime, discountEndTime, then the map. A field added or moved here
     * must be mirrored in the Parcel constructor, or every later value is read from the wrong
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeDouble(this.exchangeRatio);
        dest.writeLong(this.giveStartTime);
        dest.writeLong(this.giveEndTime);
        dest.writeDouble(this.discountRatio);
        dest.writeLong(this.discountStartTime);
        dest.writeLong(this.discountEndTime);
        // A null map is written as count 0, so no null marker is needed; a map with two entries
        // writes 2 followed by four strings, each key before its value.
        int size = null == giveContent ? 0 : giveContent.size();
        dest.writeInt(size);
        if (size > 0) {
            for (Map.Entry<String, String> entry : giveContent.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public RechargeRulesModel() {
    }

    protected RechargeRulesModel(Parcel in) {
        this.id = in.readInt();
        this.exchangeRatio = in.readDouble();
        this.giveStartTime = in.readLong();
        this.giveEndTime = in.readLong();
        this.discountRatio = in.readDouble();
        this.discountStartTime = in.readLong();
        this.discountEndTime = in.readLong();
        int size = in.readInt();
        // A count of 0 leaves giveContent null, so a null map and an empty map on the writing side
        // both arrive as null.
        if (size > 0) {
            // LinkedHashMap keeps the pairs in the order they were written, which is the iteration
            // order of the source map.
            giveContent = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                String value = in.readString();
                giveContent.put(key, value);
            }
        }
    }

    /**
     * The Android framework looks this field up by name when unparceling, so it has to stay
     * public, static and named CREATOR.
     */
    public static final Creator<RechargeRulesModel> CREATOR = new Creator<RechargeRulesModel>() {
        @Override
        public RechargeRulesModel createFromParcel(Parcel source) {
            return new RechargeRulesModel(source);
        }

        @Override
        public RechargeRulesModel[] newArray(int size) {
            return new RechargeRulesModel[size];
        }
    };
}
