/*
 * Fills a read-only profile screen once, when it is created. Name and ID number come from static
 * fields on MainActivity; birthday, nation, sex, address and phone are fetched through
 * SysTool.getSParameter under the "login" name, each with its own key. Nothing refreshes these
 * views later, so values changed elsewhere show only when the screen is opened again.
 */
package com.norrator.zhongcai.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.util.Utils;

public class PersonInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        initView();
    }

    private void initView() {
        initBackBtn();

        SysTool sysTool = new SysTool();

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(MainActivity.name);

        TextView tv_id_card = (TextView) findViewById(R.id.tv_id_card);
        // The raw ID number is passed through Utils.showIdCard and only that result is displayed;
        // the phone number below goes through Utils.showPhone in the same way.
        String idcardNo =MainActivity.idcard;
        String idcard = Utils.showIdCard(idcardNo);
        tv_id_card.setText(idcard);

        TextView tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        // Each stored value is cast to String, so an entry saved under another type would throw
        // ClassCastException here.
        tv_birthday.setText((String)sysTool.getSParameter(PersonInfoActivity.this,"login","birthday"));

        TextView tv_nation = (TextView) findViewById(R.id.tv_nation);
        tv_nation.setText((String)sysTool.getSParameter(PersonInfoActivity.this,"login","nation"));

        TextView tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sex.setText((String)sysTool.getSParameter(PersonInfoActivity.this,"login","sex"));

        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText((String)sysTool.getSParameter(PersonInfoActivity.this,"login","address"));

        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        String phoneNo =  (String)sysTool.getSParameter(this,"login","phone");
        String phone = Utils.showPhone(phoneNo);
        tv_phone.setText(phone);
    }
}
