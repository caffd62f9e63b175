/*
 * Maintenance screen that shows the upgrade time passed in the "upgradeTime" extra; its button
 * ends the whole process with System.exit(0).
 */
package com.prilavan.k12_p.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;

/**
 * 系统维护页面
 */
public class SystemKeepActivity extends BaseBussActivity{
    private TextView timeText;
    private Button outButton;
    private String upgradeTime="";

    {
        // Set in an instance initializer, so the flag is in place before the base class runs any
        // of its hooks.
        loginRequired = true;
    }
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_system_keep);
        activity=this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        outButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        timeText=(TextView)findViewById(R.id.system_keep_tv_time);
        outButton=(Button)findViewById(R.id.system_keep_btn_out);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        upgradeTime=getIntent().getStringExtra("upgradeTime");
        timeText.setText(upgradeTime);
    }
}
