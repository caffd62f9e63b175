/*
 * Screen that asks the user to turn on WeChat reminders. Its copy button puts a fixed account name
 * on the clipboard and then launches WeChat's main screen. If WeChat cannot be found, a toast
 * tells the user to install it.
 */
package com.prilavan.k12_p.activity.main;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.util.CommonUtils;

/**
 * 区域名称： 公众号提醒页
 */

public class WechatServiceActivity extends BaseBussActivity {

    private Button copyButton;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_wechart_service);
        setTitleVisible(true);
        activity = this;
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        copyButton = (Button) findViewById(R.id.wechat_service_btn_copy);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard;
                // The text is copied before WeChat opens, so it is already available to paste into
                // WeChat's search.
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String text = "示例公众号";
                myClipboard.setText(text);
                openWechat();
            }
        });
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("开通微信提醒");
    }

    private void openWechat() {
        try {
            // Targets WeChat's launcher activity explicitly by package and class. NEW_TASK starts
            // it in its own task instead of this app's back stack.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonUtils.showCustomToast(activity, "检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
