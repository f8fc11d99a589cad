/*
 * Carries one director profile as a flat bean whose values, counts and flags included, are all
 * strings, plus a list of album pictures. Every string field starts as "", while the album list
 * starts as null until setAlbums is called. The class does no parsing or checking, so callers
 * convert the strings themselves.
 */
package com.up72.startv.model;

import java.util.ArrayList;

/**
 * Director profile as received; numbers and flags are kept as strings.
 */
public class DirectorModel {
    private String name = "";
    private String headImg = "";// 头像
    private String motto = "";
    /**
     * Counts are strings, so a caller that needs a number must parse them. Integer.parseInt on the
     * default "" throws NumberFormatException, so handle the empty case before parsing.
     */
    private String fans = "";// 粉丝数
    private String zanNnm = "";// 点赞数
    /**
     * Flags are compared as strings. The default "" equals neither "0" nor "1", so an unset flag
     * matches no branch that tests for either value.
     */
    private String isAttention = "";// "0" 未关注
    private String areaName = "";
    private String birthday = "";
    private String constellation = "";
    private String weight = "";
    private String height = "";
    private String job = "";
    private String maxScore = "";
    private String hate = "";
    private String hobby = "";
    private String isLike = "";// "1" 已点赞
    /**
     * Unlike every other field here this has no initializer, so it is null until setAlbums runs;
     * check for null before iterating.
     */
    private ArrayList<PictureModel> albums;// 相册

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getZanNnm() {
        return zanNnm;
    }

    public void setZanNnm(String zanNnm) {
        this.zanNnm = zanNnm;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public String getHate() {
        return hate;
    }

    public void setHate(String hate) {
        this.hate = hate;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * profile's album.
     */
    public ArrayList<PictureModel> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<PictureModel> albums) {
        this.albums = albums;
    }
}
