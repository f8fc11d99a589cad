/*
 * Holds one chat entry as a plain mutable bean with no logic: values go in through the setters and
 * come back unchanged through the getters. Every field starts as the empty string, so a getter
 * returns "" rather than null until a setter stores something else.
 */
package com.up72.startv.model;

/**
 * One chat line in a live room: who said it (star, director or user) and what, or a gift notice.
 */
public class ChartInfoModel {
    private String id = "";// 发送者id
    private String content = "";// 内容（礼物消息时为数量）
    /**
     * There is one name field for each kind of sender. Each defaults to "", so a reader can tell
     * which one is filled by testing for emptiness, with no null check.
     */
    private String starName = "";
    private String directorName = "";
    private String userName = "";
    private String giftGivingName = "";// 礼物信息，以 - 分隔
    private String receiver = "";// 礼物接收者

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGiftGivingName() {
        return giftGivingName;
    }

    public void setGiftGivingName(String giftGivingName) {
        this.giftGivingName = giftGivingName;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
