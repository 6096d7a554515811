/*
 * Hosts the multi-page application form. Pages are fragments held in apply_container, with one
 * shared prev/next bar. Page number and agent flags live in static fields, so they outlive a
 * single instance and other classes can read them. Next defers to the page fragment in curShowFrm.
 * Prev, and the back key, lower the page count and pop the fragment back stack; on page 1 they
 * close the screen. Page fragments call setTitle to update the title, the "第N页" page label, the
 * next button text and whether the bar shows.
 */
package com.norrator.zhongcai.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.fragment.AgentTakeFragment;
import com.norrator.zhongcai.fragment.BaseFragment;
import com.norrator.zhongcai.fragment.Case1Fragment;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.CaseActivity;
import com.norrator.zhongcai.util.Utils;

import java.io.File;

public class ApplyBaseActivity extends AppCompatActivity {
    /**
     * Static page counter. This class only resets it to 1 and decrements it. setTitle prints it,
     * so it must be correct before a page calls setTitle.
     */
    public static int curPage = 1;
    public static boolean isAgent = false;
    public static boolean isCompany = false;
    private Button btn_next;
    /**
     * This class never assigns it. If it is null, the next button does nothing.
     */
    public BaseFragment curShowFrm = null;
    FragmentManager fManager;
    FragmentTransaction fragmentTransaction;
    private LinearLayout lay_btn;
    private TextView tv_page;
    private TextView tv_title;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_apply_base);
        initView();
        // A screen recreated mid-application (turned, say) keeps its pages, the case and the
        // evidence; only the fragment manager is picked up again.
        if (bundle != null) {
            this.fManager = getSupportFragmentManager();
            this.fragmentTransaction = this.fManager.beginTransaction();
            return;
        }
        // Clears leftovers from an earlier case: the page number, the shared case detail and the
        // evidence directory.
        curPage = 1;
        CaseActivity.initConfig();
        CaseInfoActivity.curCaseDetail = null;
        if (new File(SysTool.PATH_EVIDEN).exists()) {
            Utils.deleteDir(SysTool.PATH_EVIDEN);
        }
        this.fManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fManager.beginTransaction();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isAgent = extras.getBoolean("isAgent");
            isCompany = extras.getBoolean("isCompany");
            if (isAgent) {
                AgentTakeFragment agentTakeFragment = new AgentTakeFragment();
                agentTakeFragment.setmTitle("代理文件拍照");
                // Agent mode starts on the photo page for agent documents, titled "代理文件拍照",
                // instead of Case1Fragment.
                this.fragmentTransaction.add(R.id.apply_container, agentTakeFragment).commit();
                return;
            }
            // Extras without isAgent set add no starting page.
            return;
        }
        isAgent = false;
        isCompany = false;
        // With no extras the form is a plain, non-agent application and starts at Case1Fragment.
        this.fragmentTransaction.add(R.id.apply_container, new Case1Fragment()).commit();
    }

    private void initView() {
        this.lay_btn = (LinearLayout) findViewById(R.id.lay_btn);
        this.tv_page = (TextView) findViewById(R.id.tv_page);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        ((Button) findViewById(R.id.btn_prev)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplyBaseActivity.this.toPrev();
            }
        });
        this.btn_next = (Button) findViewById(R.id.btn_next);
        this.btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApplyBaseActivity.this.curShowFrm != null) {
                    ApplyBaseActivity.this.curShowFrm.clickNextPage();
                }
            }
        });
    }

    private void showOrHideButton(boolean show) {
        if (show) {
            // A hidden bar is GONE, so it takes no space.
            this.lay_btn.setVisibility(View.VISIBLE);
        } else {
            this.lay_btn.setVisibility(View.GONE);
        }
    }

    public void toPrev() {
        // On the first page, stepping back leaves the form instead of popping the back stack.
        if (1 == curPage) {
            finish();
            return;
        }
        curPage--;
        // Undoes the changes setTitle made for the page being left. The signature page renamed
        // next to "提交", so it gets "下一步" back. The case-cause detail page hid the bar, so it is
        // shown again. Example: curPage 3 on "电子签名" becomes 2, and the button reads "下一步" again.
        if ("电子签名".equals(this.tv_title.getText().toString())) {
            this.btn_next.setText("下一步");
        } else if ("案由详情".equals(this.tv_title.getText().toString())) {
            showOrHideButton(true);
        }
        this.fragmentTransaction.setCustomAnimations(R.anim.cu_push_up_in, R.anim.cu_push_down_out);
        // Pops the latest back-stack entry, which brings back the previous page fragment.
        this.fManager.popBackStack();
    }

    /**
     * Overloads setTitle with a String parameter. A call with a String literal binds here rather
     * than to Activity.setTitle.
     */
    public void setTitle(String str) {
        this.tv_title.setText(str);
        // For example, curPage 2 shows "第2页".
        this.tv_page.setText("第" + curPage + "页");
        // The case-cause detail page hides the whole bar and returns early, so the button text is
        // left as it was.
        if ("案由详情".equals(this.tv_title.getText().toString())) {
            showOrHideButton(false);
            return;
        }
        if ("电子签名".equals(str)) {
            this.btn_next.setText("提交");
        }
        showOrHideButton(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back key steps to the previous page instead of leaving directly
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the activity is not finished by default back
            // handling.
            toPrev();
            return true;
        }
        // Other keys (volume and the like) go on as usual.
        return super.onKeyDown(keyCode, keyEvent);
    }
}
