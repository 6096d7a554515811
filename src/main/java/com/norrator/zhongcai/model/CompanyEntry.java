/*
 * Extends CaseEntry with one RespondentInfoData reference, which stays null until a caller assigns
 * it.
 */
package com.norrator.zhongcai.model;

import com.norrator.zhongcai.data.model.RespondentInfoData;

public class CompanyEntry extends CaseEntry {
    // 相對人信息
    public RespondentInfoData respondentInfoData;
}
