package com.norrator.zhongcai.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One case reason of the catalogue. content is the request template and reason the
 * fact-and-reason template, in MFlowLayout syntax: every "X" becomes an input whose kind is
 * chosen by the character right after it (至 start date, 期/为 end date, 入/解/违 date,
 * 小/级 4-digit number, 元 7-digit number, anything else a short text).
 */
public class Reason implements Serializable {
    private String title = "";/* 案由 */
    private String content = "";/* 请求描述模板 */
    private String reason = "";/* 事实和理由模板 */
    private boolean checked;

    public Reason() {
    }

    private Reason(String title, String content, String reason) {
        this.title = title;
        this.content = content;
        this.reason = reason;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getReason() {
        return reason;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A new list of the catalogue, every entry unchecked.
     */
    public ArrayList<Reason> getListDatas() {
        ArrayList<Reason> list = new ArrayList<>();
        list.add(new Reason("确认劳动关系",
                "要求确认申请人与被申请人自X至X期间存在劳动关系。",
                "本人自X至X期间在被申请人处从事X工作，接受其管理并由其发放劳动报酬，被申请人却不承认双方存在劳动关系。"));
        list.add(new Reason("支付拖欠工资",
                "要求被申请人支付自X至X期间拖欠的工资共计X元。",
                "被申请人自X至X期间未足额发放本人工资，本人多次催要，至今仍有X元未付。"));
        list.add(new Reason("支付加班费",
                "要求被申请人支付自X至X期间的加班费共计X元。",
                "自X至X期间，本人按被申请人安排延长工作时间，累计加班X小时，被申请人未支付加班费。"));
        list.add(new Reason("支付未签订书面劳动合同二倍工资",
                "要求被申请人支付自X至X期间未签订书面劳动合同的二倍工资差额X元。",
                "本人入职已超过一个月，被申请人始终未与本人订立书面劳动合同，截至X为止仍未补订。"));
        list.add(new Reason("支付解除劳动合同经济补偿金",
                "要求被申请人支付解除劳动合同的经济补偿金X元。",
                "被申请人于X解除与本人的劳动合同，解除原因为X，但未依法向本人支付经济补偿。"));
        list.add(new Reason("支付违法解除劳动合同赔偿金",
                "要求被申请人支付违法解除劳动合同的赔偿金X元。",
                "被申请人于X违法解除与本人的劳动合同，所称理由为X，该理由没有事实和法律依据。"));
        list.add(new Reason("支付未休年休假工资",
                "要求被申请人支付自X至X期间未休年休假的工资报酬X元。",
                "本人累计工作已满一年，自X至X期间被申请人既未安排本人休年休假，也未支付相应的工资报酬。"));
        list.add(new Reason("补缴社会保险费",
                "要求被申请人为本人补缴自X至X期间的社会保险费。",
                "本人在职期间，被申请人自X至X期间未依法为本人缴纳社会保险费。"));
        list.add(new Reason("赔偿未缴社会保险费造成的损失",
                "要求被申请人赔偿因未缴纳社会保险费给本人造成的损失X元。",
                "被申请人未为本人缴纳社会保险费，本人于X入院治疗后无法享受医疗保险待遇，由此产生损失X元。"));
        list.add(new Reason("支付工伤保险待遇",
                "要求被申请人支付工伤保险待遇共计X元。",
                "本人在工作中受伤，于X入院治疗，经认定为工伤并被评定为伤残X级，被申请人未依法支付工伤保险待遇。"));
        list.add(new Reason("支付停工留薪期工资",
                "要求被申请人支付自X至X期间的停工留薪期工资X元。",
                "本人因工受伤，自X至X期间停工治疗，被申请人未按本人原工资标准支付停工留薪期工资。"));
        list.add(new Reason("支付试用期工资差额",
                "要求被申请人支付试用期工资差额X元。",
                "本人的试用期截至X为止，试用期内被申请人发放的工资低于约定工资的百分之八十，也低于当地最低工资标准。"));
        return list;
    }
}
