/*
 * Static holder, not an Android screen, for the current case's Reason, Submitperson and reason
 * list shared across screens. initConfig must run before clearData, which dereferences
 * submitperson and listReasons.
 */
package com.norrator.zhongcai.ui.login;

import com.norrator.zhongcai.data.model.Reason;
import com.norrator.zhongcai.data.model.Submitperson;
import com.norrator.zhongcai.tool.SysTool;

import java.util.ArrayList;

public class CaseActivity {

    public SysTool sysTool;
    public static Reason  reason ;
    public static Submitperson  submitperson ;
    public static ArrayList<Reason> listReasons;
    public static ArrayList<String> titles;

    public static void initConfig() {
        if (reason == null) {
            reason = new Reason();
        }
        // Refreshed on every call, even when reason already exists.
        listReasons = reason.getListDatas();
        if (submitperson == null) {
            submitperson = new Submitperson();
        }
        submitperson.setInit(false);
    }

    public static void clearData() {
        submitperson.clearBeforeData();
        // Nulling reason makes the next initConfig build a new Reason.
        reason = null;
        titles = null;
        listReasons.clear();
    }


}
