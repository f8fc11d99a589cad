/*
 * Abstract description of one order that subclasses fill in. It carries the fields both payment
 * paths need, such as Alipay's partner, seller, key and notify URL, and WeChat's fee in fen. It is
 * Serializable.
 */
package com.up72.startv.pay.bean;

import java.io.Serializable;

public abstract class BaseOrder implements Serializable {

    public abstract String getPartner();

    public abstract String getService();

    public abstract String getSeller();

    public abstract String getPrivateRSA();

    public abstract String getOrderNo();

    public abstract String getTitle();

    public abstract String getDescribe();

    public abstract double getAlipayTotalFee();//该值以元为单位

    public abstract int getWXTotalFee();//该值以分为单位

    public abstract String getNotifyUrl_zfb();

    public abstract String getNotifyUrl();

    /**
     * Returns null unless a subclass overrides it.
     */
    public String getSpbillCreateIp(){return null;}
}
