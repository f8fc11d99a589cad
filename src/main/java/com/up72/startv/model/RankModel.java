/*
 * Holds one ranking row: bid amount, member id, name and avatar, all strings defaulting to "".
 * Only the name and avatar have getters, so those are the two values callers can read back.
 */
package com.up72.startv.model;

/**
 * A bidder on the auction price ranking.
 */
public class RankModel {
    private String biddingMoney = "";
    private String memberId = "";
    private String userName = "";
    private String userImg = "";

    public void setBiddingMoney(String biddingMoney) {
        this.biddingMoney = biddingMoney;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
