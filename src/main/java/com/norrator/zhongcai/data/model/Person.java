package com.norrator.zhongcai.data.model;

import java.io.Serializable;

/**
 * Fields every person record shares. Field names are the server's JSON names (Gson). Every
 * String field starts as "", so getters return null only after a setter was given null.
 */
public class Person implements Serializable {
    private String name = "";/* 姓名 */
    private String sex = "";/* 性别 */
    private String birthDay = "";/* 出生日期 */
    private String certificatesId = "";/* 身份证号 */
    private String nation = "";/* 民族 */
    private String address = "";/* 住址 */
    private String phone = "";/* 手机号 */

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getCertificatesId() {
        return certificatesId;
    }

    public void setCertificatesId(String certificatesId) {
        this.certificatesId = certificatesId;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
