/*
 * Builds the profile tab. It inflates the layout, caches its views, and switches between a
 * logged-in panel (name, ID card, logout) and a login/register panel, depending on whether the
 * static MainActivity.phone is set. Those static fields are read again each time the tab becomes
 * visible, through onResume or onHiddenChanged, so a login done in another activity shows up on
 * return. On creation it also reads the stored "login"/"shenfen" value through SysTool. That value
 * decides whether the "net_set" ip and port are reset and whether the settings row opens
 * SetActivity directly. Eight taps on the settings row store it as developer.
 */
package com.norrator.zhongcai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.AboutActivity;
import com.norrator.zhongcai.activity.HistoryActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.activity.ModifyPhoneActivity;
import com.norrator.zhongcai.activity.PersonInfoActivity;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.LoginActivity;
import com.norrator.zhongcai.ui.login.Resign1Activity;
import com.norrator.zhongcai.ui.login.SetActivity;
import com.norrator.zhongcai.util.Utils;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

public class ProfileFragment extends BaseFragment {

    /**
     * Counts taps on the settings row made while not in developer mode. It goes back to 0 on the
     * eighth tap and is kept only as long as this fragment instance.
     */
    private int nShenfen = 0;
    /**
     * Copied from the stored "login"/"shenfen" value in checkIsLogin. It stays "user" when nothing
     * is stored, and the settings click compares it with "developer".
     */
    private String shenfen = "user";

    /**
     * Gets colorblue as its background when logged in and a fully transparent one otherwise.
     */
    private RelativeLayout lay_main;
    /**
     * lay_mine and lay_info are visible only when logged in, lay_login only when logged out, and
     * updateLoginState always sets all three together.
     */
    private LinearLayout lay_mine;
    private LinearLayout lay_login;
    private LinearLayout lay_info;

    private Button btn_login;
    private Button btn_logout;
    private Button btn_resign;

    private TextView tvName;
    private TextView tvIdcard;

    private TextView tv_modify_phone;
    private TextView tv_person;
    private TextView tv_my_history;
    private TextView tv_my_msg;
    private TextView tvAbout;
    private TextView tvContact;
    private TextView tvSetting;

    /**
     * Created in onCreateView, so checkIsLogin and the click handlers depend on that having run
     * first.
     */
    private SysTool sysTool = null;


    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mTitle = "个人中心";
        sysTool = new SysTool(mActivity);

        View view = inflater.inflate(R.layout.mine_fragment_layout,null);

        lay_main = (RelativeLayout)view.findViewById(R.id.lay_main);
        lay_mine = (LinearLayout)view.findViewById(R.id.lay_mine);
        lay_login = (LinearLayout)view.findViewById(R.id.lay_login);
        lay_info = (LinearLayout)view.findViewById(R.id.lay_info);

        btn_login = (Button)view.findViewById(R.id.btn_login);
        btn_resign = (Button)view.findViewById(R.id.btn_resign);
        btn_logout = (Button)view.findViewById(R.id.btn_logout);

        tvName = (TextView)view.findViewById(R.id.tvName);
        tvIdcard = (TextView)view.findViewById(R.id.tvIdcard);

        tvAbout = (TextView)view.findViewById(R.id.tv_about);
        tvContact = (TextView)view.findViewById(R.id.tv_contact);
        tvSetting = (TextView)view.findViewById(R.id.tv_setting);

        tv_person = (TextView)view.findViewById(R.id.tv_person);
        tv_my_history = (TextView)view.findViewById(R.id.tv_my_history);
        tv_my_msg = (TextView)view.findViewById(R.id.tv_my_msg);
        tv_modify_phone = (TextView)view.findViewById(R.id.tv_modify_phone);

        //判断是否登录
        checkIsLogin();
        //隐藏或显示标题栏
        changeBarTitle();

        // The panels are not switched here. They are set in onResume when the tab index is 3, or
        // when the fragment is shown, so until then the layout's own visibilities apply.
        setListener();

        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is MainActivity. The refresh runs only when the tab index is
        // 3, and onHiddenChanged is not called on an activity resume, so this is the path that
        // refreshes after coming back from LoginActivity or the other started screens.
        int tabIndex = ((MainActivity) mActivity).getTabIndex();
        if(3 == tabIndex)
        {
            updateLoginState();
        }

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called on show and hide transactions, and only the show case refreshes.
        if(!hidden){
            //改变页面标题栏
            changeBarTitle();

            // 页面可见时刷新登录状态
            updateLoginState();
        }
    }

    /**
     * Login is decided by MainActivity.phone alone, and any non-null value counts as logged in.
     * For example, after the logout handler sets phone to null, the else branch hides lay_mine,
     * lay_info and the logout button and shows lay_login.
     */
    private void updateLoginState()
    {
        String phone = MainActivity.phone;
        if(phone != null)
        {
            hideBarTitle(true);
            tvName.setText(MainActivity.name);
            // The idcard is passed through Utils.showIdCard before it is shown.
            tvIdcard.setText(Utils.showIdCard(MainActivity.idcard));
            lay_main.setBackgroundColor(getResources().getColor(R.color.colorblue));
            lay_mine.setVisibility(View.VISIBLE);
            lay_login.setVisibility(View.GONE);
            lay_info.setVisibility(View.VISIBLE);
            btn_logout.setVisibility(View.VISIBLE);
        }else{
            hideBarTitle(false);
            lay_mine.setVisibility(View.GONE);
            lay_info.setVisibility(View.GONE);
            btn_logout.setVisibility(View.GONE);
            lay_login.setVisibility(View.VISIBLE);
            // Alpha is 0, so this removes the colorblue background set by the logged-in branch.
            lay_main.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

     // 非测试者模式时使用默认服务器地址
     private void checkIsLogin()
     {
         // The value is read once for the null test and read again below to get its string.
         Object s = sysTool.getSParameter(mActivity,"login","shenfen");

         if(s != null)
         {
             shenfen = sysTool.getSParameter(mActivity,"login","shenfen").toString();

             // A stored "developer" keeps whatever ip and port are already saved. Any other value,
             // or no value at all, overwrites both each time onCreateView runs.
             if (!shenfen.equals("developer")) {
                 sysTool.setSParameter(mActivity, "net_set", "ip", "app-server.example");
                 sysTool.setSParameter(mActivity, "net_set", "port", "80");
             }
         }else
         {
             sysTool.setSParameter(mActivity, "net_set", "ip", "app-server.example");
             sysTool.setSParameter(mActivity, "net_set", "port", "80");
         }
     }

    private void setListener()
    {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm callback changes any state; the cancel button has no handler
                // here.
                SmileDialogBuilder smileDialogBuilder = new SmileDialogBuilder(mActivity).hideIcon(true);
                smileDialogBuilder.setTitleText("您确定要退出登录吗?").setContentText("").setCancelButton("取消").setConformButton("确定")
                        .setOnConformClickListener(new OnConformClickListener() {
                    @Override
                    public void onConformClicked() {
                        // Only phone is cleared, here and in the login preferences that a new
                        // start reads. name and idcard stay for face login but stay hidden, since
                        // updateLoginState checks phone alone.
                        MainActivity.phone = null;
                        sysTool.setSParameter(mActivity, "login", "phone", null);
                        // Refreshes the panels at once instead of waiting for the next resume or
                        // show.
                        updateLoginState();
                    }
                })
                        .build().show();
            }
        });
        btn_resign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, Resign1Activity.class);
                startActivity(intent);
            }
        });

        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AboutActivity.class);
                startActivity(intent);
            }
        });

        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity, "该功能尚未开放!", Toast.LENGTH_SHORT).show();
            }
        });

        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shenfen holds the value read in checkIsLogin. The eighth tap writes "developer"
                // to storage but not to this field, so further taps keep going through the
                // counting branch until the next onCreateView.
                if(shenfen.equals("developer")) {
                    Intent intent = new Intent(mActivity, SetActivity.class);
                    startActivity(intent);
                }else {
                    // 连续点击8次开启测试者模式
                    nShenfen++;
                    Toast.makeText(mActivity, "点击第" + nShenfen + "次", Toast.LENGTH_SHORT).show();

                    // Example: taps 1 to 7 each show their count. The eighth stores developer,
                    // resets the counter to 0 and opens SetActivity. There is no timeout, so taps
                    // spread over any length of time all count.
                    if (nShenfen == 8) {
                        Intent intent = new Intent(mActivity, SetActivity.class);
                        sysTool.setSParameter(mActivity, "login", "shenfen", "developer");
                        Toast.makeText(mActivity, "开启测试者模式", Toast.LENGTH_SHORT).show();
                        nShenfen = 0;
                        startActivity(intent);
                    }
                }
            }
        });

        tv_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PersonInfoActivity.class);
                startActivity(intent);
            }
        });

        tv_my_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, HistoryActivity.class);
                startActivity(intent);
            }
        });

        tv_my_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity, "该功能尚未开放!", Toast.LENGTH_SHORT).show();
            }
        });

        tv_modify_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ModifyPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

}
