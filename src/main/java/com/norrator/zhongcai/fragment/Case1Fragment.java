/*
 * First page of the application form: it fills the applicant fields, and in agent mode the agent
 * fields too, from CaseActivity.submitperson. The first time, it seeds that record from the saved
 * login details. ApplyBaseActivity.isAgent picks the mode: in agent mode the logged-in user is the
 * agent and the applicant is typed in; otherwise the applicant is the logged-in user and the
 * prefilled fields are read-only. clickNextPage checks the fields, writes them back into
 * submitperson and replaces this page with WelActivity.case2Fragment through the transaction begun
 * in initConfig.
 */
package com.norrator.zhongcai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.WelActivity;
import com.norrator.zhongcai.data.model.AgentInfoData;
import com.norrator.zhongcai.data.model.ApplicantInfoData;
import com.norrator.zhongcai.data.model.PersonalInfoData;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.CaseActivity;

import java.util.ArrayList;

public class Case1Fragment extends BaseFragment {
    /**
     * The seven applicant fields that must all be non-blank; the two emergency fields are checked
     * on their own.
     */
    private ArrayList<EditText> views;
    /**
     * The eight agent fields, all required in agent mode.
     */
    private ArrayList<EditText> agt_views;
    private SysTool sysTool;
    /**
     * Begun once per view in initConfig and used for a single commit, after which it is set to
     * null.
     */
    private FragmentTransaction ftransaction;
    private String idcard;
    private String name;
    private String birthday;
    private String sex;
    private String nation;
    private String address;
    private String phone;

    private CardView cv_agent;
    private RadioGroup rg_persex;
    private RadioButton rb_tuixiu_yes;
    private RadioButton rb_hukou_yes;
    private RadioButton rb_lvshi_yes;


    private EditText per_name_content;
    private EditText per_date_content;
    private EditText per_id_content;
    private EditText per_sex_content;
    private EditText per_nation_content;
    private EditText per_phone_content;
    private EditText per_addr_content;
    private EditText per_emcon_content;    //紧急联系人
    private EditText per_emphone_content;  //紧急联系人电话

    private EditText age_name_content;
    private EditText age_id_content;
    private EditText age_date_content;
    private EditText age_sex_content;
    private EditText age_nation_content;
    private EditText age_phone_content;
    private EditText age_company_content;
    private EditText age_job_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initData fills the views that initView finds and uses the sysTool
        // made in initConfig.
        View rootView = inflater.inflate(R.layout.act_case_1, null, false);
        initConfig();
        initView(rootView);
        initData();
        return rootView;
    }

    private void initConfig(){
        sysTool = new SysTool();
        // Returning by back press recreates the view, so a fresh transaction is begun for the next
        // commit.
        ftransaction = mActivity.getSupportFragmentManager().beginTransaction();
    }

    private void initView(View rootView){
        cv_agent = rootView.findViewById(R.id.cv_agent);
        rg_persex = rootView.findViewById(R.id.rg_persex);
        rb_hukou_yes = rootView.findViewById(R.id.rb_hukou_yes);
        rb_tuixiu_yes = rootView.findViewById(R.id.rb_tuixiu_yes);
        rb_lvshi_yes = rootView.findViewById(R.id.rb_lvshi_yes);

        per_name_content = rootView.findViewById(R.id.per_name_content);
        per_date_content = rootView.findViewById(R.id.per_date_content);
        per_id_content = rootView.findViewById(R.id.per_id_content);
        per_sex_content = rootView.findViewById(R.id.per_sex_content);
        per_nation_content = rootView.findViewById(R.id.per_nation_content);
        per_phone_content = rootView.findViewById(R.id.per_phone_content);
        per_addr_content = rootView.findViewById(R.id.per_addr_content);
        per_emcon_content = rootView.findViewById(R.id.per_emcon_content);
        per_emphone_content = rootView.findViewById(R.id.per_emphone_content);
        views = new ArrayList<>();
        views.add(per_name_content);
        views.add(per_date_content);
        views.add(per_id_content);
        views.add(per_sex_content);
        views.add(per_nation_content);
        views.add(per_phone_content);
        views.add(per_addr_content);


        age_name_content = rootView.findViewById(R.id.age_name_content);
        age_id_content = rootView.findViewById(R.id.age_id_content);
        age_date_content = rootView.findViewById(R.id.age_date_content);
        age_nation_content = rootView.findViewById(R.id.age_nation_content);
        age_sex_content = rootView.findViewById(R.id.age_sex_content);
        age_phone_content = rootView.findViewById(R.id.age_phone_content);
        age_company_content = rootView.findViewById(R.id.age_company_content);
        age_job_content = rootView.findViewById(R.id.age_job_content);
        agt_views = new ArrayList<>();
        agt_views.add(age_name_content);
        agt_views.add(age_id_content);
        agt_views.add(age_date_content);
        agt_views.add(age_nation_content);
        agt_views.add(age_sex_content);
        agt_views.add(age_phone_content);
        agt_views.add(age_company_content);
        agt_views.add(age_job_content);

    }

    @Override
    public void onResume() {
        // Runs on every resume, including a return by back press, so curShowFrm names this page
        // whenever it is back on screen.
        super.onResume();
        ApplyBaseActivity actty = (ApplyBaseActivity)mActivity;
        actty.curShowFrm = this;
        actty.setTitle("申请人信息");
    }

    @Override
    public void clickNextPage() {
        // A second tap before the next page shows finds this page's transaction used up.
        if (ftransaction == null) return;
        //保存结果
        PersonalInfoData pidata = CaseActivity.submitperson.getPersonInfo();
        // Agent fields are checked first and, when complete, saved before the applicant checks, so
        // a failing applicant check still leaves them in the record.
        if(ApplyBaseActivity.isAgent){
            AgentInfoData aginfo;
            int itemcount = 0;
            for(EditText etl : agt_views){
                // Trimmed, so a field of only spaces counts as empty; e.g. 7 of 8 filled gives
                // itemcount 7, and the page stays with a toast.
                if(!etl.getText().toString().trim().equals("")){
                    itemcount++;
                }
            }
            if(itemcount!=agt_views.size()){
                Toast.makeText(mActivity,"代理人信息填写不完整",Toast.LENGTH_SHORT).show();
                return;
            }else{
                aginfo = pidata.getAgentdata();
                // Only work unit, job and the lawyer choice are copied from the screen; the
                // agent's other values come from the login data set in initData.
                aginfo.setWorkunit(age_company_content.getText().toString());
                aginfo.setJob(age_job_content.getText().toString());
                if(rb_lvshi_yes.isChecked()){
                    // Yes/no answers are stored as the strings 是 and 否, which initData compares
                    // against.
                    aginfo.setIsLawyer("是");
                }else{
                    aginfo.setIsLawyer("否");
                }
            }
        }
        //判断所有输入框均不为空才能进入下一步
        int itemcount = 0;
        for(EditText etl : views){
            if(!etl.getText().toString().trim().equals("")){
                itemcount++;
            }
        }
        // No early return here: all saving and the page change live in the else branch, so an
        // incomplete form changes nothing in the applicant record.
        if(itemcount!=views.size()){
            Toast.makeText(mActivity,"申请人信息填写不完整",Toast.LENGTH_SHORT).show();
        }else{
            String emcon_content = per_emcon_content.getText().toString().trim();
            if(emcon_content.equals("")){
                Toast.makeText(mActivity,"紧急联系人不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            // Not trimmed, unlike the contact name, so only a truly empty field is rejected.
            String emphone_content = per_emphone_content.getText().toString();
            if(emphone_content.equals("")){
                Toast.makeText(mActivity,"紧急联系人电话不能为空",Toast.LENGTH_SHORT).show();
                return;
            }

            ApplicantInfoData appdata = pidata.getApplicantdata();
            appdata.setName(per_name_content.getText().toString());
            // Taken from the text field first and overwritten just below in agent mode.
            appdata.setSex(per_sex_content.getText().toString());
            if(ApplyBaseActivity.isAgent){
                // Agent mode hides per_sex_content, which holds the agent's sex, and shows the
                // applicant's 性别 choice instead.
                RadioButton rb_sex = rg_persex.findViewById(rg_persex.getCheckedRadioButtonId());
                appdata.setSex(rb_sex.getText().toString());
            }
            appdata.setBirthDay(per_date_content.getText().toString());
            // The id shown in per_id_content: the login id for one's own application, the typed
            // one in agent mode.
            appdata.setCertificatesId(per_id_content.getText().toString());
            appdata.setNation(per_nation_content.getText().toString());
            appdata.setPhone(per_phone_content.getText().toString());
            appdata.setAddress(per_addr_content.getText().toString());
            appdata.setEmergencyContact(emcon_content);
            appdata.setEmergencyPhone(emphone_content);
            if(rb_tuixiu_yes.isChecked()){
                appdata.setIsRetire("是");
            }else{
                appdata.setIsRetire("否");
            }
            if(rb_hukou_yes.isChecked()){
                appdata.setIsAgriculture("是");
            }else{
                appdata.setIsAgriculture("否");
            }
            // The page counter moves only when the change is committed.
            ApplyBaseActivity.curPage++;
            ftransaction.setCustomAnimations(R.anim.cu_push_down_in, R.anim.cu_push_up_out);
            ftransaction.replace(R.id.apply_container, WelActivity.case2Fragment);
            // Back returns to this page, which then rebuilds its view and reloads from
            // submitperson.
            ftransaction.addToBackStack("case1");
            // Allows the commit even after the activity has saved its state, at the cost of losing
            // this change if that state is restored.
            ftransaction.commitAllowingStateLoss();
            ftransaction = null;
        }
    }

    private void initData(){
        // isInit makes the login seeding happen once per submission, so later visits show what was
        // last saved.
        PersonalInfoData pidata = CaseActivity.submitperson.getPersonInfo();
        AgentInfoData agtdata = pidata.getAgentdata();
        ApplicantInfoData appdata = pidata.getApplicantdata();
        //首次进入时用登录信息初始化
        if(!CaseActivity.submitperson.isInit()){
            CaseActivity.submitperson.setInit(true);
            // These are the "login" entries AttentionFragment stores after its user lookup.
            idcard = (String) sysTool.getSParameter(mActivity,"login","idcard");
            name = (String) sysTool.getSParameter(mActivity,"login","name");
            birthday = (String) sysTool.getSParameter(mActivity,"login","birthday");
            sex = (String) sysTool.getSParameter(mActivity,"login","sex");
            nation = (String) sysTool.getSParameter(mActivity,"login","nation");
            address = (String) sysTool.getSParameter(mActivity,"login","address");
            phone = (String) sysTool.getSParameter(mActivity,"login","phone");

            // In agent mode the logged-in user becomes the agent; nation is not copied to the
            // agent.
            if(ApplyBaseActivity.isAgent){
                if(agtdata==null){
                    // A missing agent record is created here and attached to pidata below.
                    agtdata = new AgentInfoData();
                }
                agtdata.setName(name);
                agtdata.setSex(sex);
                agtdata.setBirthDay(birthday);
                agtdata.setCertificatesId(idcard);
                agtdata.setAddress(address);
                agtdata.setPhone(phone);
                pidata.agentdata = agtdata;
            }else{
                appdata.setName(name);
                appdata.setSex(sex);
                appdata.setBirthDay(birthday);
                appdata.setCertificatesId(idcard);
                appdata.setNation(nation);
                appdata.setAddress(address);
                appdata.setPhone(phone);
                pidata.applicantdata = appdata;
                // An agent application left unfinished must not lend its agent to this one.
                pidata.agentdata = null;
            }
        }
        //显示代理人或申请人信息
        if(ApplyBaseActivity.isAgent){
            // Agent mode shows the agent card and the sex radio group and hides the sex text
            // field, which still gets the agent's sex.
            cv_agent.setVisibility(View.VISIBLE);
            rg_persex.setVisibility(View.VISIBLE);
            per_sex_content.setVisibility(View.GONE);
            age_name_content.setText(agtdata.getName());
            age_id_content.setText(agtdata.getCertificatesId());
            age_date_content.setText(agtdata.getBirthDay());
            age_sex_content.setText(agtdata.getSex());
            per_sex_content.setText(agtdata.getSex());
            age_phone_content.setText(agtdata.getPhone());
            age_company_content.setText(agtdata.getWorkunit());
            age_job_content.setText(agtdata.getJob());
            // Any value other than 是 leaves the lawyer button unchecked.
            if(agtdata.getIsLawyer().equals("是")){
                rb_lvshi_yes.setChecked(true);
            }else{
                rb_lvshi_yes.setChecked(false);
            }
            //设置编辑框可编辑
            for(EditText etl : views){
                etl.setFocusable(true);
                etl.setCursorVisible(true);
            }
        }else{
            cv_agent.setVisibility(View.GONE);
            rg_persex.setVisibility(View.GONE);
            per_sex_content.setVisibility(View.VISIBLE);
            per_name_content.setText(appdata.getName());
            // Any value other than 是 leaves the matching button unchecked.
            if(appdata.getIsRetire().equals("是")){
                rb_tuixiu_yes.setChecked(true);
            }else{
                rb_tuixiu_yes.setChecked(false);
            }
            if(appdata.getIsAgriculture().equals("是")){
                rb_hukou_yes.setChecked(true);
            }else{
                rb_hukou_yes.setChecked(false);
            }
            per_date_content.setText(appdata.getBirthDay());
            per_id_content.setText(appdata.getCertificatesId());
            per_sex_content.setText(appdata.getSex());
            per_nation_content.setText(appdata.getNation());
            per_phone_content.setText(appdata.getPhone());
            per_addr_content.setText(appdata.getAddress());
            per_emcon_content.setText(appdata.getEmergencyContact());
            per_emphone_content.setText(appdata.getEmergencyPhone());

            // Own-application fields hold login data and can't take focus; the two emergency
            // fields are not in views and stay editable.
            for(EditText etl : views){
                etl.setFocusable(false);
                etl.setCursorVisible(false);
            }
        }
    }

}
