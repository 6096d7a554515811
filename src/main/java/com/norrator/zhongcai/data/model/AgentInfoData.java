package com.norrator.zhongcai.data.model;

/**
 * The agent who applies for the applicant. isLawyer holds "是" or "否".
 */
public class AgentInfoData extends Person {
    private String workunit = "";/* 工作单位 */
    private String job = "";/* 职务 */
    private String isLawyer = "";/* 是否律师 */

    public String getWorkunit() {
        return workunit;
    }

    public void setWorkunit(String workunit) {
        this.workunit = workunit;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getIsLawyer() {
        return isLawyer;
    }

    public void setIsLawyer(String isLawyer) {
        this.isLawyer = isLawyer;
    }
}
