/*
 * Holds one message-centre entry with its id, title, body, time, image, type and read flag. Every
 * field is a string defaulting to "", which keeps the whole object serializable.
 */
package com.up72.startv.model;

import java.io.Serializable;

/**
 * A message of the message centre; Serializable because it is handed to MessageDetialActivity.
 */
public class MessageModel implements Serializable {
    /**
     * Any field added to this Serializable class must itself be serializable, or serializing a
     * message throws NotSerializableException.
     */
    private String msgId = "";
    private String content = "";
    private String msgTitle = "";
    private String dateTime = "";// 毫秒时间
    private String msgImg = "";
    private String msgType = "";
    private String isRead = "";

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setMsgImg(String msgImg) {
        this.msgImg = msgImg;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
