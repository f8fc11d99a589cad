/*
 * Stores who replied and what they wrote as two strings that start empty, so a reply line can be
 * built without null checks.
 */
package com.up72.startv.model;

/**
 * A reply under a life comment.
 */
public class ReplyModel {
    private String fromUserName = "";
    private String content = "";

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
