package com.norrator.zhongcai.data.model;

import java.io.Serializable;

/**
 * One chosen case reason of a submission: its title, the filled-in request and the filled-in
 * facts and reasons. Every field starts as "".
 */
public class CaseDetail implements Serializable {
    private String casename = "";/* 案由 */
    private String detail = "";/* 请求描述 */
    private String factReasons = "";/* 事实和理由 */

    public String getCasename() {
        return casename;
    }

    public void setCasename(String casename) {
        this.casename = casename;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getFactReasons() {
        return factReasons;
    }

    public void setFactReasons(String factReasons) {
        this.factReasons = factReasons;
    }
}
