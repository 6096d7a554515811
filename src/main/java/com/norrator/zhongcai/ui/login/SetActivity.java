/*
 * Lets the user edit the server address stored under the keys ip and port of the net_set
 * preferences. onCreate inflates the layout and hands off to initView, which first fills both
 * fields from the stored values and then wires the save button. Saving writes both keys through
 * SysTool and closes the screen, so whoever reads net_set after this activity finishes gets the
 * new pair.
 */
package com.norrator.zhongcai.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.activity.BaseActivity;
import com.norrator.zhongcai.tool.SysTool;

/**
 * Developer settings: edits the server address kept in the "net_set" preferences (ip, port).
 */
public class SetActivity extends BaseActivity {
    private EditText et_ip;
    private EditText et_port;
    private SysTool sysTool;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
    }

    private void initView() {
        initBackBtn();
        sysTool = new SysTool(this);
        et_ip = (EditText) findViewById(R.id.et_ip);
        et_port = (EditText) findViewById(R.id.et_port);

        //显示已保存的服务器地址
        Object ip = sysTool.getSParameter(this, "net_set", "ip");
        // A key never saved leaves its field empty rather than showing the text null.
        if (ip != null) {
            et_ip.setText(ip.toString());
        }
        Object port = sysTool.getSParameter(this, "net_set", "port");
        if (port != null) {
            et_port.setText(port.toString());
        }

        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strIp = et_ip.getText().toString().trim();
                String strPort = et_port.getText().toString().trim();
                // Both values are trimmed first, so input of only spaces counts as empty; nothing
                // is written unless both are present, which leaves the stored pair unchanged.
                if (strIp.isEmpty() || strPort.isEmpty()) {
                    Toast.makeText(SetActivity.this, "IP和端口不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any non-blank text is stored as typed; the port stays a String and is not parsed
                // as a number here.
                sysTool.setSParameter(SetActivity.this, "net_set", "ip", strIp);
                sysTool.setSParameter(SetActivity.this, "net_set", "port", strPort);
                Toast.makeText(SetActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
