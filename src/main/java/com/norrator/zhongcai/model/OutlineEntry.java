/*
 * Extends CaseEntry with four plain string fields summarising a case, all null by default.
 */
package com.norrator.zhongcai.model;

public class OutlineEntry extends CaseEntry{
    //申請人
    public String person;
    //相對人
    public String company;
    //事由
    public String reason;
    //日期
    public String appDate;
}
