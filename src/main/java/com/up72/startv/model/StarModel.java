/*
 * Describes a star, a director or a life post in one bean, so each screen fills only the fields it
 * needs and leaves the rest at their defaults. String fields start as "", while the image list
 * starts as null. Counts, flags and lengths are kept as strings and must be parsed by callers
 * before any arithmetic.
 */
package com.up72.startv.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A star or director (follow lists, home page) or a life post of a star; Serializable for the
 * star and director screens.
 */
public class StarModel implements Serializable {
    private String id = "";
    /**
     * id and starId sit side by side, and the class sets neither from the other, so each must be
     * set on its own.
     */
    private String starId = "";
    private String name = "";
    private String image = "";
    private String fanCount = "";
    private String content = "";
    private String englishContent = "";
    private String time = "";
    /**
     * Declared as ArrayList of String, which is Serializable, so the whole object can still be
     * serialized; a null list serializes too.
     */
    private ArrayList<String> imgList;
    private String isZan = "";// "1" 已赞 "0" 未赞
    private String voiceUrl = "";
    private String videoUrl = "";
    /**
     * Setting isZan does not touch agreeCount; nothing in this class keeps the flag and the count
     * in step.
     */
    private String agreeCount = "";// 点赞数
    private String commentCount = "";// 评论数
    private String voiceLength = "";// 秒

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFanCount() {
        return fanCount;
    }

    public void setFanCount(String fanCount) {
        this.fanCount = fanCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnglishContent() {
        return englishContent;
    }

    public void setEnglishContent(String englishContent) {
        this.englishContent = englishContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object,
     * and null comes back if no list was set.
     */
    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(String agreeCount) {
        this.agreeCount = agreeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }
}
