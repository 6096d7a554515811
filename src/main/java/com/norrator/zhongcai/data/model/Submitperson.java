/*
 * Collects one whole application: identifier and text fields, the respondents in companyList, the
 * case entries in caseDataList, the applicant in personInfo and the delivery details in
 * sendInfoData, plus a file map and two flags. The constructor and clearBeforeData both build a
 * fresh PersonalInfoData whose applicantdata is a new ApplicantInfoData and whose isApplicant is
 * true, so getPersonInfo is non-null after either. clearBeforeData resets most fields for the next
 * application but keeps approval, casestate, reason, issuePage, datetime and isSucceed.
 */
package com.norrator.zhongcai.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Submitperson implements Serializable {
    /**
     * Unlike most fields below, approval, casecode and casestate start as null; clearBeforeData
     * sets casecode to an empty string but leaves the other two untouched.
     */
    private String approval; /*	是	string	审批编号*/
    private String casecode; /*	否	string	案件编号(仲裁类型一审用不到申请类型为变更和撤销的申请时有)*/
    private String casestate; /*	否	string	案件状态*/
    private String reason = ""; /*	否	string	申请事 由*/
    private String issuePage = ""; /*	否	string	事实和理由（申请仲裁用不到）*/
    private String commonReason = "";/* 	是	string	申请类型为“其它”时的申请类型*/
    private String proofpath = "";/* 	是	string	证据文件路径*/
    private String signature = "";/*	是	string	签名文件名字*/
    private String datetime = "";/*	是	string	时间戳*/
    private List<RespondentInfoData> companyList = new ArrayList<>();/* 	是	Object[]	被申请人信息数组信*/
    private List<CaseDetail> caseDataList = new ArrayList<>();/* 	是	Object[]	案件录入信息数组*/
    private PersonalInfoData personInfo; /*	是	Objetct	申请人及代理人信息*/
    private SendInfoData sendInfoData;/*	是	Object	申请人证件文书送达信息*/

    /**
     * Public and created once in the constructor; clearBeforeData empties this same map in place
     * instead of replacing it, so any other reference to it sees the clear.
     */
    public Map<String, String> fileMap;
    /**
     * Public and never set or reset by this class, so its value carries over across
     * clearBeforeData.
     */
    public boolean isSucceed;
    private boolean isInit;

    public Submitperson() {
        fileMap = new HashMap<>();
        sendInfoData = new SendInfoData();
        personInfo = new PersonalInfoData();
        personInfo.applicantdata = new ApplicantInfoData();
        personInfo.isApplicant = true;
    }

    public void clearBeforeData() {
        casecode = "";
        proofpath = "";
        signature = "";

        commonReason = "";
        fileMap.clear();
        companyList.clear();
        caseDataList.clear();
        sendInfoData = new SendInfoData();
        // Only exposed through isInit and setInit; resetting it here marks the next application as
        // not yet set up.
        isInit = false;

        personInfo = new PersonalInfoData();
        personInfo.applicantdata = new ApplicantInfoData();
        personInfo.isApplicant = true;
    }

    public String getApproval() {
        return approval;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public String getCasecode() {
        return casecode;
    }

    public void setCasecode(String casecode) {
        this.casecode = casecode;
    }

    public String getCasestate() {
        return casestate;
    }

    public void setCasestate(String casestate) {
        this.casestate = casestate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getIssuePage() {
        return issuePage;
    }

    public void setIssuePage(String issuePage) {
        this.issuePage = issuePage;
    }

    public PersonalInfoData getPersonInfo() {
        return personInfo;
    }

    /**
     * Keeps the caller's list itself, not a copy, so a later clearBeforeData empties that caller's
     * list as well.
     */
    public void setCompanyList(List<RespondentInfoData> companyList) {
        this.companyList = companyList;
    }

    public List<RespondentInfoData> getCompanyList() {
        return companyList;
    }

    /**
     * Accepts null, unlike the constructor and clearBeforeData, which always leave a populated
     * instance.
     */
    public void setPersonInfo(PersonalInfoData personInfo) {
        this.personInfo = personInfo;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public String getCommonReason() {
        return commonReason;
    }

    public void setCommonReason(String commonReason) {
        this.commonReason = commonReason;
    }

    public List<CaseDetail> getCaseDataList() {
        return caseDataList;
    }

    public void setCaseDataList(List<CaseDetail> caseDataList) {
        this.caseDataList = caseDataList;
    }

    public SendInfoData getSendInfoData() {
        return sendInfoData;
    }

    public void setSendInfoData(SendInfoData sendInfoData) {
        this.sendInfoData = sendInfoData;
    }

    public String getProofpath() {
        return proofpath;
    }

    public String getSignature() {
        return signature;
    }

    public void setProofpath(String proofpath) {
        this.proofpath = proofpath;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
