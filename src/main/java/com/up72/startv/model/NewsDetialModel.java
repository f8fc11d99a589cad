/*
 * Carries one detail page as a plain bean: title, time, read count, content type and content, each
 * a string defaulting to "". Whether dataContent is text or an image address follows from
 * dataType, which is compared as a string.
 */
package com.up72.startv.model;

/**
 * News, action, message or about-us detail; dataType "1" text, "2" image.
 */
public class NewsDetialModel {
    private String newsId = "";
    private String title = "";
    private String dataTime = "";// 毫秒时间
    private String readNum = "";// 阅读数
    private String dataType = "";
    private String dataContent = "";
    private String language = "";

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    /**
     * Returns the count as text, so it can be shown as is; parse it only after checking that it is
     * not empty.
     */
    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
