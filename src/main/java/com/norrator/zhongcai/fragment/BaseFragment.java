/*
 * Base for the app's fragments: it keeps the host activity once attached and drives the shared
 * toolbar from mTitle. Subclasses set mTitle before calling changeBarTitle, and the title is
 * applied again whenever a hidden fragment is shown.
 */
package com.norrator.zhongcai.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.MainActivity;

public class BaseFragment extends Fragment {
    protected AppCompatActivity mActivity;
    protected String mTitle;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other context throws ClassCastException here.
        this.mActivity = (AppCompatActivity)context;
    }

    /**
     * Empty here; form pages such as Case1Fragment override it to check their fields and move to
     * the next page.
     */
    public void clickNextPage(){

    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void HideKeyboard() {
        // The decor view's token is used, so the keyboard closes whichever field has focus.
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public void hideBarTitle(boolean isHide){
        // Does nothing while the fragment has no activity.
        AppCompatActivity actty = (AppCompatActivity) getActivity();
        if(actty!=null) {
            Toolbar toolbar = actty.findViewById(R.id.toolBar);
            if(isHide){
                toolbar.setVisibility(View.GONE);
            }else{
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void changeBarTitle(){
        AppCompatActivity actty = (AppCompatActivity) getActivity();
        if(actty!=null) {
            TextView actionTv = actty.findViewById(R.id.tv_app_name);
            TextView titleTv = actty.findViewById(R.id.barTitle);
            ImageButton imgBtn =  actty.findViewById(R.id.iv_message);
            //用户中心利用自身的标题栏，其它的都使用自定义的框
            if("个人中心".equals(mTitle)){
                //若已经登入，则隐藏标题栏,即自定义占据
                if(MainActivity.phone!=null) {
                    // Only when logged in; a logged-out 个人中心 leaves the toolbar's visibility as it
                    // was.
                    hideBarTitle(true);
                }
            }else{
                hideBarTitle(false);
            }
            //首页标题栏比较特殊
            if("首页".equals(mTitle)){
                actionTv.setText("北辰仲裁自助系统");
                actionTv.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.GONE);
                imgBtn.setVisibility(View.VISIBLE);
            }else{
                // Every title but 首页 is shown in barTitle, with the app name and message button
                // hidden.
                titleTv.setText(mTitle);
                actionTv.setVisibility(View.GONE);
                imgBtn.setVisibility(View.GONE);
                titleTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments share the activity's toolbar, so showing one again must restore its title.
        if (!hidden) {
            changeBarTitle();
        }
    }
}
