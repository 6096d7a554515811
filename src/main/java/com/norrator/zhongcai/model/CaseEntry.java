package com.norrator.zhongcai.model;

/**
 * Base row for case lists; type_cell, cell_position and type_state drive the layout.
 */
public class CaseEntry {
    //描述case 内容布局关系
    public static final int TYPE_SUBMIT = 0;
    public static final int TYPE_BUTTON = 1;
    public static final int TYPE_TITLE = 2;

    //case確認
    public static final int TYPE_PREVIEW = 6; //預覽
    public static final int TYPE_HOLD = 6; //保留
    //描述case接受状态布局
    public static final int TYPE_REJECT = 1;  // 拒绝
    public static final int TYPE_APPROVAL = 2;  // 受理
    public static final int TYPE_DEFAULT = 0;  // 暂无包装类型
    public static final int TYPE_AGENT = 5;  // 代理人
    public static final int TYPE_WAIT = 5;  // 等待审核
    public static final int TYPE_ACCEPT = 3;  // 受理成功
    public static final int TYPE_NOACCEPT = 4;  // 受理失败
    //描述case 内容填写类型
    public static final int TYPE_REASON = 4; // 理由填写
    public static final int TYPE_COMPANY = 3;  // 相對人信息

    public static final int TYPE_END  = 7;  //单方 欄目結束

    /**
     * An unset row reads as TYPE_SUBMIT, since both are 0.
     */
    public int type_cell=0;

    //描述case 内容填写位置
    public int cell_position=0;

    //描述case 接受状态
    public int type_state=0;

    /**
     * Null until assigned; nothing here sets it.
     */
    public String caseId;
}
