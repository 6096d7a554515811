/*
 * Shows a read-only preview of a case: applicant, first respondent company, case items with a
 * generated reason narrative, and the agent when there is one. Each onResume rebuilds the display.
 * buildReasonEntry picks the source: CaseInfoActivity.curCaseDetail when set, otherwise the
 * application in progress in CaseActivity.submitperson. Only in the second case does the page
 * register itself with ApplyBaseActivity and set its title. clickNextPage moves the apply flow on
 * by replacing the container with WelActivity.case6Fragment.
 */
package com.norrator.zhongcai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.CaseInfoActivity;
import com.norrator.zhongcai.activity.WelActivity;
import com.norrator.zhongcai.data.model.CaseDetail;
import com.norrator.zhongcai.data.model.RespondentInfoData;
import com.norrator.zhongcai.data.model.Submitperson;
import com.norrator.zhongcai.model.CaseEntry;
import com.norrator.zhongcai.model.ReasonEntry;
import com.norrator.zhongcai.ui.login.CaseActivity;
import com.norrator.zhongcai.util.Utils;

import java.util.List;

/**
 * 案件预览页面
 *
 */
public class CaseDetailFragment extends BaseFragment {

    /**
     * Begun in onCreateView and committed once in clickNextPage, which then clears it; a second
     * clickNextPage on the same view does nothing.
     */
    private FragmentTransaction ftransaction;

    //-----------个人信息-----------
    private TextView per_name_content;
    private TextView per_sex_content;
    private TextView per_addr_content;
    private TextView per_date_content;
    private TextView per_nation_content;
    private TextView per_id_content;
    private TextView per_phone_content;
    private TextView per_emcon_content;
    private TextView per_emphone_content;
    private TextView per_retire_content;
    private TextView per_agricul_content;
    private CardView cv_agent;//代理人信息


    //--------工作信息-----------
    private TextView com_name_content;
    private TextView com_represent_content;
    private TextView com_addr_content;
    private TextView com_runaddr_content;
    private TextView com_runstate_content;
    private TextView com_contact_content;
    private TextView com_phone_content;

    //------具体案由------------
    private TextView case_name_content;
    private TextView case_reason_content;

    //------代理人信息-------------
    private TextView age_name_content;
    private TextView age_sex_content;
    private TextView age_id_content;
    private TextView age_phone_content;
    private TextView age_company_content;
    private TextView age_job_content;
    private TextView age_lvshi_content;
    private TextView age_date_content;
    private TextView age_nation_content;

    /**
     * Set by buildReasonEntry, which upDateUI calls before reading any field from it.
     */
    private Submitperson curCaseDetail;


    /**
     * Takes no arguments; the fragment reads all its data from static state each time it resumes.
     */
    public static Fragment newInstance() {
        return new CaseDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_case_layout, null, false);
        HideKeyboard();
        initConfig();
        initView(view);
        return view;
    }

    private void initConfig() {
        // One transaction is begun each time the view is created, so each new view gets one
        // forward navigation.
        ftransaction = mActivity.getSupportFragmentManager().beginTransaction();
    }

    private void initView(View view) {
        cv_agent = (CardView) view.findViewById(R.id.cv_agent);
        per_name_content = (TextView) view.findViewById(R.id.per_name_content);
        per_id_content = (TextView) view.findViewById(R.id.per_id_content);
        per_date_content = (TextView) view.findViewById(R.id.per_date_content);
        per_nation_content = (TextView) view.findViewById(R.id.per_nation_content);
        per_sex_content = (TextView) view.findViewById(R.id.per_sex_content);
        per_addr_content = (TextView) view.findViewById(R.id.per_addr_content);
        per_phone_content = (TextView) view.findViewById(R.id.per_phone_content);
        per_emcon_content = (TextView) view.findViewById(R.id.per_emcon_content);
        per_emphone_content = (TextView) view.findViewById(R.id.per_emphone_content);
        per_retire_content = (TextView) view.findViewById(R.id.per_retire_content);
        per_agricul_content = (TextView) view.findViewById(R.id.per_agricul_content);

        //工作信息
        com_name_content = (TextView) view.findViewById(R.id.com_name_content);
        com_represent_content = (TextView) view.findViewById(R.id.com_represent_content);
        com_addr_content = (TextView) view.findViewById(R.id.com_addr_content);
        com_runaddr_content = (TextView) view.findViewById(R.id.com_runaddr_content);
        com_runstate_content = (TextView) view.findViewById(R.id.com_runstate_content);
        com_contact_content = (TextView) view.findViewById(R.id.com_contact_content);
        com_phone_content = (TextView) view.findViewById(R.id.com_phone_content);

        //具体案由
        case_name_content = (TextView) view.findViewById(R.id.case_name_content);
        case_reason_content = (TextView) view.findViewById(R.id.case_reason_content);

        //代理人信息
        age_name_content = (TextView) view.findViewById(R.id.age_name_content);
        age_id_content = (TextView) view.findViewById(R.id.age_id_content);
        age_date_content = (TextView) view.findViewById(R.id.age_date_content);
        age_nation_content = (TextView) view.findViewById(R.id.age_nation_content);
        age_sex_content = (TextView) view.findViewById(R.id.age_sex_content);
        age_phone_content = (TextView) view.findViewById(R.id.age_phone_content);
        age_company_content = (TextView) view.findViewById(R.id.age_company_content);
        age_job_content = (TextView) view.findViewById(R.id.age_job_content);
        age_lvshi_content = (TextView) view.findViewById(R.id.age_lvshi_content);
    }


    @Override
    public void onResume() {
        super.onResume();
        // When a saved case from CaseInfoActivity is shown, the host is not given this fragment
        // and the title stays as it is; the display is refreshed either way.
        if (CaseInfoActivity.curCaseDetail == null) {
            ((ApplyBaseActivity) mActivity).curShowFrm = this;
            ((ApplyBaseActivity) mActivity).setTitle("案件预览");
        }
        upDateUI();
    }

    @Override
    public void clickNextPage() {
        // A second tap before the next page shows finds this page's transaction used up.
        if (ftransaction == null) return;
        // The host's page counter goes up before the commit, so it already counts the page being
        // opened.
        ApplyBaseActivity.curPage++;
        // Animations set here apply only to the replace that follows, so this call must stay
        // before it.
        ftransaction.setCustomAnimations(R.anim.cu_push_down_in, R.anim.cu_push_up_out);
        ftransaction.replace(R.id.apply_container, WelActivity.case6Fragment);
        // The "detail" back-stack entry makes Back return to this preview from the signature page.
        ftransaction.addToBackStack("detail");
        // Commits even after the activity has saved its state; the navigation may then be lost if
        // the activity is restored.
        ftransaction.commitAllowingStateLoss();
        ftransaction = null;
    }

    //------整理案由数据-----------
    private ReasonEntry buildReasonEntry() {
        // The saved case, when present, takes priority over the application being filled in.
        curCaseDetail = CaseActivity.submitperson;
        if (CaseInfoActivity.curCaseDetail != null) {
            curCaseDetail = CaseInfoActivity.curCaseDetail;
        }

        ReasonEntry caseInfo = new ReasonEntry();
        caseInfo.type_cell = CaseEntry.TYPE_REASON;

        //劳动关系
        String roledescribe = curCaseDetail.getCommonReason();
        String laborRelation = roledescribe;

        // A value such as "2020|3|1|cook|5000" splits into five parts and becomes the sentence
        // below. With no "|" or fewer than five parts, the raw string is kept. split drops
        // trailing empty parts, so "2020|3|1|cook|" yields four parts and stays raw; parts beyond
        // the fifth are ignored.
        if (roledescribe.contains("|")) {
            String[] array = roledescribe.split("\\|");
            if (array.length > 4) {
                laborRelation = "本人于" + array[0] + "年" + array[1] + "月" + array[2] + "日入职被申请人处，工作岗位为" + array[3] + "，每月工资" + array[4] + "元。";
            }
        }

        // Starting from "" keeps the += below from producing a leading "null".
        caseInfo.caseDetail = "";
        caseInfo.caseReason = laborRelation;


        List<CaseDetail> details = curCaseDetail.getCaseDataList();
        for (int i = 0; i < details.size(); i++) {
            CaseDetail detail = details.get(i);
            // Items are numbered from 1, so two details read "1. A: x", "2. B: y", each line
            // ending in \r\n.
            caseInfo.caseDetail += (i + 1) + ". " + detail.getCasename();
            caseInfo.caseDetail += ": " + detail.getDetail();
            caseInfo.caseDetail += "\r\n";

            // Each item's fact reasons are appended with no separator, straight after the
            // labor-relation sentence or the previous item's text.
            caseInfo.caseReason += detail.getFactReasons();
        }
        // The closing request is appended even when there are no case details.
        caseInfo.caseReason += "故本人申请仲裁，望裁如所请。";
        return caseInfo;
    }


    //更新数据
    private void upDateUI() {
        // Must run before any curCaseDetail access below, because buildReasonEntry is what assigns
        // it.
        ReasonEntry caseinfo = buildReasonEntry();

        //个人信息
        String id_card = curCaseDetail.getPersonInfo().applicantdata.getCertificatesId();
        // The ID number and phone are shown through Utils helpers, not set as raw text.
        per_id_content.setText(Utils.showIdCard(id_card));
        String rela_phone = curCaseDetail.getPersonInfo().applicantdata.getPhone();
        per_phone_content.setText(Utils.showPhone(rela_phone));

        per_name_content.setText(curCaseDetail.getPersonInfo().applicantdata.getName());
        per_date_content.setText(curCaseDetail.getPersonInfo().applicantdata.getBirthDay());
        per_nation_content.setText(curCaseDetail.getPersonInfo().applicantdata.getNation());
        per_sex_content.setText(curCaseDetail.getPersonInfo().applicantdata.getSex());
        per_addr_content.setText(curCaseDetail.getPersonInfo().applicantdata.getAddress());
        per_emcon_content.setText(curCaseDetail.getPersonInfo().applicantdata.getEmergencyContact());
        per_emphone_content.setText(curCaseDetail.getPersonInfo().applicantdata.getEmergencyPhone());
        per_retire_content.setText(curCaseDetail.getPersonInfo().applicantdata.getIsRetire());
        per_agricul_content.setText(curCaseDetail.getPersonInfo().applicantdata.getIsAgriculture());

        //工作信息
        RespondentInfoData company = curCaseDetail.getCompanyList().get(0);
        com_name_content.setText(company.getCompany());
        com_represent_content.setText(company.getRepresentative());
        com_addr_content.setText(company.getComAddress());
        com_runaddr_content.setText(company.getComSendAddress());
        com_runstate_content.setText(company.getManagementState());
        com_contact_content.setText(company.getCompanyContact());
        com_phone_content.setText(company.getCompanyPhone());

        //具体案由
        case_name_content.setText(caseinfo.caseDetail);
        case_reason_content.setText(caseinfo.caseReason);

        // The agent card shows when the case shown, or the application being previewed, has an
        // agent; otherwise it keeps its layout visibility.
        if (curCaseDetail.getPersonInfo().agentdata != null) {
            cv_agent.setVisibility(View.VISIBLE);

            //代理人信息
            id_card = curCaseDetail.getPersonInfo().agentdata.getCertificatesId();
            age_id_content.setText(Utils.showIdCard(id_card));
            rela_phone = curCaseDetail.getPersonInfo().agentdata.getPhone();
            age_phone_content.setText(Utils.showPhone(rela_phone));

            age_name_content.setText(curCaseDetail.getPersonInfo().agentdata.getName());
            age_date_content.setText(curCaseDetail.getPersonInfo().agentdata.getBirthDay());
            age_sex_content.setText(curCaseDetail.getPersonInfo().agentdata.getSex());
            age_company_content.setText(curCaseDetail.getPersonInfo().agentdata.getWorkunit());
            age_job_content.setText(curCaseDetail.getPersonInfo().agentdata.getJob());
            age_lvshi_content.setText(curCaseDetail.getPersonInfo().agentdata.getIsLawyer());
        }
    }
}
