/*
 * Holds the title, label id and module type of one home page module header as a plain bean.
 */
package com.up72.startv.model;

/**
 * Title row of a home page module. type: 1 star, 2 course, 3 news, 4 match, 5 channel, 6 VOD.
 */
public class HomeTitleModel {
    private String title = "";
    private int channelLabelId;
    /**
     * An unset type stays 0, which lies outside the 1 to 6 range of module kinds.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChannelLabelId() {
        return channelLabelId;
    }

    public void setChannelLabelId(int channelLabelId) {
        this.channelLabelId = channelLabelId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
