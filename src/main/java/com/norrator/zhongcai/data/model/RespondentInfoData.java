/*
 * Holds the details of one respondent organisation as string fields with get/set pairs, plus a
 * display flag, a creation time and an id. Submitperson keeps a list of these in its companyList,
 * and the class is Serializable so it can be carried along with that record. No method checks or
 * converts anything: each setter stores what it is given and each getter returns what is stored.
 * The string fields start as empty strings, so a new instance reads back "" rather than null until
 * a setter stores null.
 */
package com.norrator.zhongcai.data.model;

import java.io.Serializable;

public class RespondentInfoData implements Serializable {
    /**
     * Public with no accessor and starting at true; nothing in this class reads or changes it, so
     * it is only ever toggled directly on the field.
     */
    public boolean isShow = true;
    private String company = "";/*	是	string	见字典表 TBL_550400 "单位名称"*/
    private String companyType = "";/*	是	string	见字典表 TBL_700400 "单位属性"*/
    private String enterpriseType = "";/*	是	string	见字典表 TBLENTERPRISE_TYPE 企业属性*/
    private String licenseType = "";/*	否	string	见字典表 TBL_500501 "证书名称" */
    private String license = "";/* 	否	string	 "证书号"*/
    private String institution = "";/*	否	string	除国家行政机关外必填,见字典表 TBL_900200 "所属机构" */
    private String comAddress = "";/*	是	string	"详细地址"  */
    private String capital = "";/*	是	string	"开户银行及账号" */
    private String economicType = "";/*	是	string	"投资类型" 字典表 TBL_500500 "经济类型"*/
    private String subordination = "";/*	是	string	"隶属关系"*/
    private String representative = "";/*	是	string	"法定位代表人（负责人）"*/
    private String repPhone = "";/*	是	string	"电话"*/
    private String representativeJob = "";/*	是	string	"职务"*/
    private String comSendAddress = "";/* 	否	string	需要发证件文书的公司地址*/
    private String companyPhone = "";/*	是	string	"联系人电话"*/
    private String comPostcode = "";/* 	是	string	"邮政编码"*/
    private String companyNation = "";/*	是	string	见字典表 TBL_700800 "国籍" */
    private String companyContact = "";/*	是	string	"联系人姓名" */
    private String contactJob = "";/*	是	string	"联系人职务" */
    private String contactDepart = "";/*	是	string	"联系人部门" */
    private String managementState = "";/*	是	string	"管理状态(1有效2无效)" */
    /**
     * Unlike the string fields above, this field and resId have no initial value, so both read
     * back as null until they are set.
     */
    private String resCreatetime;
    /**
     * A boxed Long, so getResId can return null; unboxing that result into a primitive long throws
     * NullPointerException.
     */
    private Long resId;
    public String getResCreatetime() {
        return resCreatetime;
    }

    public void setResCreatetime(String resCreatetime) {
        this.resCreatetime = resCreatetime;
    }

    public Long getResId() {
        return resId;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    /**
     * Returns the stored reference itself; since strings are immutable, a caller cannot alter the
     * field through it.
     */
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(String enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    public String getInstitution() {
        return institution;
    }

    /**
     * Nothing here ties this value to companyType or to the condition in the field comment; any
     * string, empty or not, is stored.
     */
    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getComAddress() {
        return comAddress;
    }

    public void setComAddress(String comAddress) {
        this.comAddress = comAddress;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getEconomicType() {
        return economicType;
    }

    public void setEconomicType(String economicType) {
        this.economicType = economicType;
    }

    public String getSubordination() {
        return subordination;
    }

    public void setSubordination(String subordination) {
        this.subordination = subordination;
    }

    public String getRepresentative() {
        return representative;
    }

    public void setRepresentative(String representative) {
        this.representative = representative;
    }

    public String getRepPhone() {
        return repPhone;
    }

    public void setRepPhone(String repPhone) {
        this.repPhone = repPhone;
    }

    public String getRepresentativeJob() {
        return representativeJob;
    }

    public void setRepresentativeJob(String representativeJob) {
        this.representativeJob = representativeJob;
    }

    public String getComSendAddress() {
        return comSendAddress;
    }

    public void setComSendAddress(String comSendAddress) {
        this.comSendAddress = comSendAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getComPostcode() {
        return comPostcode;
    }

    public void setComPostcode(String comPostcode) {
        this.comPostcode = comPostcode;
    }

    public String getCompanyNation() {
        return companyNation;
    }

    public void setCompanyNation(String companyNation) {
        this.companyNation = companyNation;
    }

    public String getCompanyContact() {
        return companyContact;
    }

    public void setCompanyContact(String companyContact) {
        this.companyContact = companyContact;
    }

    public String getContactJob() {
        return contactJob;
    }

    public void setContactJob(String contactJob) {
        this.contactJob = contactJob;
    }

    public String getContactDepart() {
        return contactDepart;
    }

    public void setContactDepart(String contactDepart) {
        this.contactDepart = contactDepart;
    }

    public String getManagementState() {
        return managementState;
    }

    /**
     * Stores any string; the two states named in the field comment are not checked, so a value
     * other than 1 or 2 is kept as given.
     */
    public void setManagementState(String managementState) {
        this.managementState = managementState;
    }
}
