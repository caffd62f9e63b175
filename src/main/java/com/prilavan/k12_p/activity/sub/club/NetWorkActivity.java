/*
 * Shows a no-network notice screen: it inflates the network layout with the title bar visible and
 * titles it "无网络连接" (no network connection).
 */
package com.prilavan.k12_p.activity.sub.club;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;

/**
 * 无网络连接提示
 */
public class NetWorkActivity extends BaseBussActivity {

	@Override
	public void initLayout() {
		super.initLayout();

		setContentView(R.layout.sub_network);
		activity = this;
		setTitleVisible(true);
		setDataToastVisible(false);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		titleCenterText.setText("无网络连接");
	}
}
