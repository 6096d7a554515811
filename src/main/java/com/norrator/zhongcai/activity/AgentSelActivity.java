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
        Button button = (Button) findViewById(R.id.btn_person);
        Button button2 = (Button) findViewById(R.id.btn_company);
        // Starts the apply flow in agent mode; ApplyBaseActivity.onCreate reads both flags from
        // these extras.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgentSelActivity agentSelActivity = AgentSelActivity.this;
                Intent intent = new Intent(AgentSelActivity.this, ApplyBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAgent", true);
                bundle.putBoolean("isCompany", false);
                intent.putExtras(bundle);
                agentSelActivity.startActivity(intent);
                // Finishing here means leaving the apply flow does not return to this chooser.
                AgentSelActivity.this.finish();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The company option only shows a notice; 0 is Toast.LENGTH_SHORT.
                Toast.makeText(AgentSelActivity.this, "该功能尚未开放!", 0).show();
            }
        });
    }
}
