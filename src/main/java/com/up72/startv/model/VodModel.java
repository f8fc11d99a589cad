/*
 * Serializable video entry with a cover image, a play address and a bitrate, ordered by bitrate so
 * that sorting a list puts the highest bitrate first.
 */
package com.up72.startv.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class VodModel implements Serializable, Comparable<VodModel> {
    // 封面
    private String vodImg = "";

    // 视频地址
    private String vodPath = "";

    // 码率
    private long bitrate;

    @Override
    public String toString() {
        return "VodModel{" +
                "vodImg='" + vodImg + '\'' +
                ", vodPath='" + vodPath + '\'' +
                ", bitrate=" + bitrate +
                '}';
    }

    public String getVodImg() {
        return vodImg;
    }

    /**
     * Null becomes empty text and a relative cover path gains the app host prefix, whereas
     * setVodPath stores the play address unchanged.
     */
    public void setVodImg(String vodImg) {
        if (null == vodImg) {
            vodImg = "";
        }
        if (vodImg.length() > 0 && !vodImg.toLowerCase().startsWith("http")) {
            vodImg = "http://www.app-host.example/" + vodImg;
        }
        this.vodImg = vodImg;
    }

    public String getVodPath() {
        return vodPath;
    }

    public void setVodPath(String vodPath) {
        this.vodPath = vodPath;
    }

    /**
     * Bitrate has no getter; only compareTo and toString read it.
     */
    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * The comparison is reversed: for bitrates 800 and 400 this returns -1, so an ascending sort
     * places 800 before 400; equal bitrates return 0.
     */
    @Override
    public int compareTo(@NonNull VodModel another) {
        if (bitrate < another.bitrate) {
            return 1;
        } else if (bitrate > another.bitrate) {
            return -1;
        }
        return 0;
    }
}
