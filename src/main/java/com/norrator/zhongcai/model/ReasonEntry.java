/*
 * Extends CaseEntry with two string fields, both null until assigned.
 */
package com.norrator.zhongcai.model;

public class ReasonEntry extends CaseEntry{
    //事由標題
    public String caseReason;
    //詳細描述
    public String caseDetail;
}
