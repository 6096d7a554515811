/*
 * Extends CaseEntry with four uncommented public string fields, all null by default.
 */
package com.norrator.zhongcai.model;

public class StateEntry extends CaseEntry {
    public String state;
    public String tips;
    public String content;
    public String appDate;
}
