package com.norrator.zhongcai.data.model;

/**
 * The applicant (also the registered user, as the server's GetUser replies carry it). The yes/no
 * fields hold "是" or "否".
 */
public class ApplicantInfoData extends Person {
    private String nationality = "";/* 国籍 */
    private String emergencyContact = "";/* 紧急联系人 */
    private String emergencyPhone = "";/* 紧急联系人电话 */
    private String isRetire = "";/* 是否退休 */
    private String isAgriculture = "";/* 是否农业户口 */

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    public String getIsRetire() {
        return isRetire;
    }

    public void setIsRetire(String isRetire) {
        this.isRetire = isRetire;
    }

    public String getIsAgriculture() {
        return isAgriculture;
    }

    public void setIsAgriculture(String isAgriculture) {
        this.isAgriculture = isAgriculture;
    }
}
