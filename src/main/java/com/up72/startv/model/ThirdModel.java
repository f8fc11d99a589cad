/*
 * Carries a third-party sign-in result (platform, user id, tokens, expiry, account, nickname,
 * avatar and gender) as strings defaulting to "", so the receiving screen reads it back unchanged.
 */
package com.up72.startv.model;

import java.io.Serializable;

/**
 * Third-party sign-in data handed from the login screen to the bind screen.
 */
public class ThirdModel implements Serializable {
    /**
     * Every field is a String, so the object stays serializable as a whole. A new field of a
     * non-serializable type would make serializing it throw.
     */
    private String platform = "";
    private String uid = "";
    private String access_token = "";
    private String refresh_token = "";
    /**
     * The expiry stays a string, so using it as a number needs parsing, which throws on the ""
     * default.
     */
    private String expires_in = "";
    private String zhanghao = "";
    private String nickname = "";
    private String userface = "";// 头像（登录页不设置）
    private String gender = "";

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getZhanghao() {
        return zhanghao;
    }

    public void setZhanghao(String zhanghao) {
        this.zhanghao = zhanghao;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * There is no setter for userface in this class, so a fresh instance returns "" here.
     */
    public String getUserface() {
        return userface;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
