/*
 * Lets the user pick who acts as agent. The person button opens ApplyBaseActivity in agent mode
 * and closes this screen; the company button only shows a notice.
 */
package com.norrator.zhongcai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;

public class AgentSelActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_agent_select);
        initView();
    }

    private void initView() {
        initBackBtn();
        Button btnPerson = (Button) findViewById(R.id.btn_person);
        Button btnCompany = (Button) findViewById(R.id.btn_company);
        btnPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AgentSelActivity.this, ApplyBaseActivity.class);
                Bundle bundle = new Bundle();
                // ApplyBaseActivity reads these two keys from its extras, and with isAgent true it
                // opens on the agent-document photo page.
                bundle.putBoolean("isAgent", true);
                bundle.putBoolean("isCompany", false);
                intent.putExtras(bundle);
                AgentSelActivity.this.startActivity(intent);
                // Finishing here means that backing out of the application screen skips this
                // chooser.
                AgentSelActivity.this.finish();
            }
        });
        btnCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The company option only shows a notice.
                Toast.makeText(AgentSelActivity.this, "该功能尚未开放!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
