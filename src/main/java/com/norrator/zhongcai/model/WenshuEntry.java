/*
 * Extends CaseEntry with a single name string, which stays null until assigned.
 */
package com.norrator.zhongcai.model;

public class WenshuEntry extends CaseEntry{
    //文書
    public String name;
}
