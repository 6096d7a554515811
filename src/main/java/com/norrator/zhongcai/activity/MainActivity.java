/*
 * Loads the saved login details into static fields and builds a four-tab host whose tab classes
 * come from DataGenerator. Other screens read the static name, idcard and phone; the face check
 * uses idcard and name, and the phone change both reads and writes phone. Every tab change
 * repaints all indicators, and the back key needs two presses within two seconds to exit.
 */
package com.norrator.zhongcai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.fragment.MyFragmentTabHost;
import com.norrator.zhongcai.tool.SysTool;

public class MainActivity extends AppCompatActivity implements TabHost.OnTabChangeListener {

    /**
     * Shared across screens; these stay null when no login values are saved.
     */
    public static String  name;
    public static String idcard;
    public static String phone;
    /**
     * Only each fragment's class is handed to the tab host here.
     */
    public Fragment[] mFragments;

    private MyFragmentTabHost mTabHost;
    private boolean goBackToast = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar=findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        mFragments = DataGenerator.getFragments();
        initConfig();
        initView();
    }

    private void initConfig(){
        SysTool sysTool=new SysTool(this);
        sysTool.checkStoreRight(this);
        // name and idcard are read only when an idcard is stored, so a saved name without an
        // idcard is ignored.
        if (sysTool.getSParameter(this,"login","idcard")!=null){
            name=sysTool.getSParameter(this,"login","name").toString();
            idcard=sysTool.getSParameter(this,"login","idcard").toString();
        }
        if (sysTool.getSParameter(this,"login","phone")!=null){
            phone=sysTool.getSParameter(this,"login","phone").toString();
        }
    }

    private void initView() {
      initTab();
    }

    private void initTab() {
        mTabHost = findViewById(R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.home_container);
        mTabHost.setOnTabChangedListener(this);
        // The tab count is fixed at 4, so DataGenerator's titles, icons and fragments need at
        // least 4 entries each.
        for (int i = 0; i < 4; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(DataGenerator.mTabTitle[i]).setIndicator(DataGenerator.getTabView(this, i));
            Bundle b = new Bundle();
            // Each tab fragment gets the same "from" argument.
            b.putString("from", "FragmentTabHost Tab");
            mTabHost.addTab(tabSpec, mFragments[i].getClass(), b);
        }
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setCurrentTab(0);
    }

    /**
     * @param index 选择Tab
     * @function 点击Tab卡时跳转到选择卡所在的fragment，默认启动第一选项卡
     */
    public void selectTabShow(int index) {
        mTabHost.setCurrentTab(index);
    }

    /**
     * @function 返回当前的tab卡索引
     */
    public int getTabIndex() {
        return mTabHost.getCurrentTab();
    }

    @Override
    public void onTabChanged(String tabId) {
        updateTabState();
    }

    private void updateTabState() {
        TabWidget tabWidget = mTabHost.getTabWidget();
        for(int i = 0; i < tabWidget.getTabCount(); i++){
            View v = tabWidget.getChildTabViewAt(i);
            ImageView img = v.findViewById(R.id.tab_content_image);
            TextView txt = v.findViewById(R.id.tab_content_text);
            // The current tab gets its pressed icon and blue_light text; every other tab gets its
            // normal icon and black text.
            if(i == mTabHost.getCurrentTab()){
                img.setImageResource(DataGenerator.mTabResPressed[i]);
                txt.setTextColor(getResources().getColor(R.color.blue_light));
            }else{
                img.setImageResource(DataGenerator.mTabRes[i]);
                txt.setTextColor(getResources().getColor(android.R.color.black));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    goBackToast = false;
                }
            };
            // The first press shows the hint and arms the flag, and the runnable disarms it after
            // 2000 ms, so only a second press within that window exits.
            if(!goBackToast){
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                goBackToast = true;
                new Handler().postDelayed(runnable,2000);
            } else {
                finish();
                // After finish, System.exit ends the whole process, not only this screen.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
