/*
 * Holds money, star coins, bonus star coins and time for one recharge row as numbers rather than
 * strings, so they can be shown or added without parsing.
 */
package com.up72.startv.model;

/**
 * A recharge amount (rules) or a recharge record (history).
 */
public class RechargeModel {
    private double money;// 元
    private double starMoney;// 星币
    private double giveStarMoney;// 赠送星币
    /**
     * time is 0 and the money fields are 0.0 until set, and a time of 0 formats as the epoch if
     * shown as a date.
     */
    private long time;// 毫秒时间

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getStarMoney() {
        return starMoney;
    }

    public void setStarMoney(double starMoney) {
        this.starMoney = starMoney;
    }

    public double getGiveStarMoney() {
        return giveStarMoney;
    }

    public void setGiveStarMoney(double giveStarMoney) {
        this.giveStarMoney = giveStarMoney;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
