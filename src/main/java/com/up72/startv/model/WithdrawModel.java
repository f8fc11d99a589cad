/*
 * Plain holder for one withdrawal: its amount, when it was made and its review state. The fields
 * start at zero, so a state that was never set reads 0, which is neither documented value.
 */
package com.up72.startv.model;

/**
 * A withdrawal record. state: 1 passed, 2 not passed.
 */
public class WithdrawModel {
    private double money;
    private long time;// 毫秒时间
    private int state;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
