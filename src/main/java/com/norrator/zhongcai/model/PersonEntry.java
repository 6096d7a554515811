/*
 * Extends CaseEntry with one ApplicantInfoData reference, which stays null until a caller assigns
 * it.
 */
package com.norrator.zhongcai.model;

import com.norrator.zhongcai.data.model.ApplicantInfoData;

public class PersonEntry extends CaseEntry {
    // 申请人
    public ApplicantInfoData applicantInfoData;
}
