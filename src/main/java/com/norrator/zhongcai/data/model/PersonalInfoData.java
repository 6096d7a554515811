package com.norrator.zhongcai.data.model;

import java.io.Serializable;

/**
 * Applicant and agent of a submission. Both start null; Submitperson creates applicantdata, and
 * agentdata stays null until an agent applies.
 */
public class PersonalInfoData implements Serializable {
    public ApplicantInfoData applicantdata;/* 申请人 */
    public AgentInfoData agentdata;/* 代理人 */
    public boolean isApplicant;

    public ApplicantInfoData getApplicantdata() {
        return applicantdata;
    }

    public AgentInfoData getAgentdata() {
        return agentdata;
    }
}
