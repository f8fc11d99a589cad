/*
 * Models a comment on a course together with its list of replies. Each reply is a
 * ReplyCommentListEntity whose commentId points back at the id of the comment it answers. Both
 * classes are plain beans with string fields that default to "", and several fields have setters
 * but no getters. The reply list is held by reference and starts as null.
 */
package com.up72.startv.model;

import java.util.ArrayList;

/**
 * A comment on a live or VOD course, with its replies.
 */
public class LiveCommentModel {
    private String id = "";
    private String curriculumId = "";
    private String userId = "";
    private String userName = "";
    private String curriculumStatus = "";
    private String content = "";
    private String commentTime = "";// 毫秒时间
    private String userType = "";
    private String commentUserImg = "";
    /**
     * This has no initializer, so a comment whose replies were never set holds null rather than an
     * empty list.
     */
    private ArrayList<ReplyCommentListEntity> replyCommentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCurriculumStatus(String curriculumStatus) {
        this.curriculumStatus = curriculumStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the time as the stored string. Turning it into a date needs Long.parseLong, which
     * throws NumberFormatException on the default "", so test for empty first.
     */
    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCommentUserImg() {
        return commentUserImg;
    }

    public void setCommentUserImg(String commentUserImg) {
        this.commentUserImg = commentUserImg;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this comment.
     */
    public void setReplyCommentList(ArrayList<ReplyCommentListEntity> replyCommentList) {
        this.replyCommentList = replyCommentList;
    }

    /**
     * A reply under a live/VOD course comment.
     */
    public static class ReplyCommentListEntity {
        /**
         * The class is static nested, so a reply holds no hidden reference to an outer
         * LiveCommentModel. Its only tie to the parent comment is the commentId string.
         */
        private String id = "";
        private String curriculumId = "";
        private String commentId = "";// 被回复的评论id
        private String userId = "";
        private String replyContent = "";
        private String replyTime = "";
        private String userType = "";
        private String userName = "";

        public void setId(String id) {
            this.id = id;
        }

        public void setCurriculumId(String curriculumId) {
            this.curriculumId = curriculumId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
