/*
 * Holds one comment on a life post as a plain bean. It links the comment to the post and the
 * commenter, and carries the commenter's name, avatar, time, type and content. String fields start
 * as "" and the time as 0. commentType is a string, so it is matched as text such as "2", not as
 * an int.
 */
package com.up72.startv.model;

/**
 * A comment on a life post. The content is text, or an image url for type "2".
 */
public class LifeCommentModel {
    private String commentId = "";
    private String dynamicId = "";
    private String userId = "";
    private String starName = "";// 评论人昵称
    private String starHeadUrl = "";// 评论人头像
    /**
     * Unlike the string times of the other models here, this time is a long, so it can be used
     * directly as a number; it is 0 when unset.
     */
    private long commentTime;
    private String commentType = "";// 1 文字 2 图片 3 音频 4 视频
    private String commentContent = "";
    private String commentAudioUrl = "";
    private String commentVideoUrl = "";

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getStarHeadUrl() {
        return starHeadUrl;
    }

    public void setStarHeadUrl(String starHeadUrl) {
        this.starHeadUrl = starHeadUrl;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    /**
     * The audio and video urls have getters but no setters in this class, so a fresh instance
     * reports "" for both.
     */
    public String getCommentAudioUrl() {
        return commentAudioUrl;
    }

    public String getCommentVideoUrl() {
        return commentVideoUrl;
    }
}
