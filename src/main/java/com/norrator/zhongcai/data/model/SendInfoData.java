/*
 * Plain data holder for the delivery details of a case; it only stores and returns values, with no
 * format checks. Being Serializable, an instance can be written by Java serialization along with
 * the other case records.
 */
package com.norrator.zhongcai.data.model;

import java.io.Serializable;

/**
 * Where the case documents are delivered to the applicant. Every field starts as "".
 */
public class SendInfoData implements Serializable {
    /**
     * Setters keep whatever they are given, null included, so only the "" start value keeps
     * getters from returning null on a fresh instance.
     */
    private String sendAddress = "";/* 送达地址 */
    private String sendPostcode = "";/* 邮政编码 */
    private String sendPhone = "";/* 联系电话 */
    private String sendEmail = "";/* 电子邮箱 */
    private String sendWchat = "";/* 微信 */
    /**
     * sendReceiver and receiverPhone are set independently; nothing ties one to the other.
     */
    private String sendReceiver = "";/* 代收人 */
    private String receiverPhone = "";/* 代收人电话 */

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public String getSendPostcode() {
        return sendPostcode;
    }

    public void setSendPostcode(String sendPostcode) {
        this.sendPostcode = sendPostcode;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public String getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getSendWchat() {
        return sendWchat;
    }

    public void setSendWchat(String sendWchat) {
        this.sendWchat = sendWchat;
    }

    public String getSendReceiver() {
        return sendReceiver;
    }

    public void setSendReceiver(String sendReceiver) {
        this.sendReceiver = sendReceiver;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }
}
