/*
 * Holds the signed-in user's profile, login flag, balances and signature in one bean, and declares
 * the Type annotation that marks ints meaning star or director. String fields start as "" and
 * numbers at 0, so a freshly built user has no nulls in its strings. Type has SOURCE retention, so
 * only lint checks the 1-or-2 rule and any int passes at run time.
 */
package com.up72.startv.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The signed-in user. UserManager keeps it in the preferences as Gson JSON, so it stays a plain
 * bean with a no-arg constructor.
 */
public class UserModel {
    /**
     * Whose card a follow or praise request is for: 1 = star, 2 = director.
     */
    @IntDef({1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Gson uses the no-arg constructor when one exists, so these initializers run first. A key
     * missing from the stored JSON therefore leaves its field as "" rather than null.
     */
    private String usrId = "";
    private String name = "";// 昵称
    private String image = "";// 头像
    private String phone = "";
    private String email = "";
    private String account = "";
    /**
     * login has a setter but no getter here, and defaults to false.
     */
    private boolean login;
    private String birthday = "";
    private String constellation = "";
    private String job = "";
    private String height = "";
    private String idol = "";
    private String hobby = "";
    private String areaname = "";
    /**
     * Balances are doubles, so amounts such as 0.1 are not exact and sums of them can drift by a
     * tiny fraction; round before showing or comparing.
     */
    private double balance;// 星币余额
    private int giftNum;// 礼物数
    private double withdrawBalance;// 可提现余额
    private String userSig = "";// 腾讯云签名

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLogin(boolean login) {
        this.login = login;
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

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getIdol() {
        return idol;
    }

    public void setIdol(String idol) {
        this.idol = idol;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Stores the value as given; the class does no range check, so a negative balance is kept as
     * is.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public double getWithdrawBalance() {
        return withdrawBalance;
    }

    public void setWithdrawBalance(double withdrawBalance) {
        this.withdrawBalance = withdrawBalance;
    }

    /**
     * userSig has only a setter in this class, so it can be stored but not read back through a
     * method.
     */
    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
