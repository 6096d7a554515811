/*
 * Extends CaseEntry with three public fields that callers set directly, with no checks.
 */
package com.norrator.zhongcai.model;

public class EvidenceEntry extends CaseEntry{
    //標題
    public String title;
    //證據圖片
    public String imageUrl;
    //是否編輯
    public boolean  isEdited;

}
