/*
 * Holds the payment order the server returns and answers each BaseOrder getter from those same
 * fields. partnerid serves as both partner and seller, subject as both title and description, and
 * backUrl as both notify urls. The amount stays a string until a fee getter parses it, so an unset
 * or non-numeric payAmount fails only when that getter is called.
 */
package com.up72.startv.model;

import com.up72.startv.pay.bean.BaseOrder;

/**
 * The order the server makes for a recharge (payment.jsp). Its fields are the WeChat pay request
 * fields as received; the BaseOrder getters give the same order to the Alipay Pay.
 */
public class PayModel extends BaseOrder {
    private String packageValue = "";
    private String prepayid = "";
    private String payAmount = "";// 支付金额，元
    private String subject = "";
    private String backUrl = "";// 支付结果通知地址
    private String orderId = "";
    private String timestamp = "";
    private String sign = "";
    private String appid = "";
    private String partnerid = "";

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    @Override
    public String getPartner() {
        return partnerid;
    }

    /**
     * Returns a fixed service name rather than a field, so every order reports the same service.
     */
    @Override
    public String getService() {
        return "mobile.securitypay.pay";
    }

    @Override
    public String getSeller() {
        return partnerid;
    }

    /**
     * The server sends no signing key, so there is none to give.
     */
    @Override
    public String getPrivateRSA() {
        return "";
    }

    @Override
    public String getOrderNo() {
        return orderId;
    }

    @Override
    public String getTitle() {
        return subject;
    }

    @Override
    public String getDescribe() {
        return subject;
    }

    /**
     * Parses the yuan string on each call. The "" default or any non-numeric text throws
     * NumberFormatException, and null throws NullPointerException.
     */
    @Override
    public double getAlipayTotalFee() {
        return Double.parseDouble(payAmount);
    }

    /**
     * Converts yuan to cents by rounding. "1.15" times 100 gives 114.99999999999999; Math.round
     * lifts that to 115, where a plain cast would drop a cent to 114. The long from Math.round is
     * narrowed to int, so results fit only up to 21474836.47 yuan.
     */
    @Override
    public int getWXTotalFee() {
        return (int) Math.round(Double.parseDouble(payAmount) * 100);
    }

    @Override
    public String getNotifyUrl_zfb() {
        return backUrl;
    }

    @Override
    public String getNotifyUrl() {
        return backUrl;
    }
}
