/*
 * Carries two unread counts, one for system messages and one for works, as strings that start
 * empty, and is Serializable so it can be passed between components whole.
 */
package com.up72.startv.model;

import java.io.Serializable;

public class MessageReadModel implements Serializable {
    //未读系统消息
    private String noreadMessageNum = "";
    //未读作品
    private String noreadWorkNum = "";

    public String getNoreadMessageNum() {
        return noreadMessageNum;
    }

    public void setNoreadMessageNum(String noreadMessageNum) {
        this.noreadMessageNum = noreadMessageNum;
    }

    public String getNoreadWorkNum() {
        return noreadWorkNum;
    }

    public void setNoreadWorkNum(String noreadWorkNum) {
        this.noreadWorkNum = noreadWorkNum;
    }
}
