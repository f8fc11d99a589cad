/*
 * One message in a hawk-eye task conversation, as filled from the server: who sent it, to whom,
 * what kind of content it is and when. All fields are Strings that default to empty. id,
 * receiveUserType, sendUserName and receiveUserName have setters but no getters, so display code
 * can read only the content fields, the time, the sender type and the two pictures.
 */
package com.up72.startv.model;

/**
 * One message of a hawk-eye task conversation.
 */
public class WorkReplyModel {
    private String id = "";
    /**
     * Whether this holds text or a media path depends on contentType, so callers must check
     * contentType before showing or loading it.
     */
    private String content = "";// 文字或媒体路径
    private String contentType = "";
    private String sendUserType = "";
    /**
     * Parse this to a long before sorting or formatting. As strings, "999" sorts after "1000" once
     * the lengths differ.
     */
    private String messageTime = "";// 毫秒时间
    private String receiveUserType = "";
    private String sendUserName = "";
    private String sendUserImg = "";
    private String receiveUserName = "";
    private String receiveUserImg = "";
    /**
     * Seconds held as text. It is meaningful only for voice content.
     */
    private String voiceLength = "";// 秒

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSendUserType() {
        return sendUserType;
    }

    public void setSendUserType(String sendUserType) {
        this.sendUserType = sendUserType;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public void setReceiveUserType(String receiveUserType) {
        this.receiveUserType = receiveUserType;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserImg() {
        return sendUserImg;
    }

    public void setSendUserImg(String sendUserImg) {
        this.sendUserImg = sendUserImg;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getReceiveUserImg() {
        return receiveUserImg;
    }

    public void setReceiveUserImg(String receiveUserImg) {
        this.receiveUserImg = receiveUserImg;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }
}
