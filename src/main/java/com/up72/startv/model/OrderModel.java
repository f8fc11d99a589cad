/*
 * Holds one order row for display, with number, title, image, price and time as strings that
 * default to "".
 */
package com.up72.startv.model;

/**
 * One order row; every value is kept as the string received.
 */
public class OrderModel {
    private String number = "";// 订单号
    private String title = "";
    private String image = "";
    private String count = "";// 订单价格
    private String time = "";// 毫秒时间
    /**
     * nonCount has a getter but no setter here, so a fresh instance reports "" for it.
     */
    private String nonCount = "";

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCount() {
        return count;
    }

    /**
     * The price stays text, so any sum over orders needs parsing, and parsing throws on "".
     */
    public void setCount(String count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNonCount() {
        return nonCount;
    }
}
