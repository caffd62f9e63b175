/*
 * Receives WeChat payment results. onCreate builds the IWXAPI with the stored "wechat_app_id" and
 * passes it the launching intent. onNewIntent does the same for each new intent, so a reused
 * activity handles the latest result. onResp acts only on pay responses: -2 shows a cancel toast,
 * other non-zero codes show a failure toast, and 0 has no action. It then finishes, while other
 * response types leave the activity open.
 */
package com.prilavan.k12_p.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.util.CommonUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, CommonUtils.getString2(this, "wechat_app_id", ""));
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent keeps getIntent in step with the result just handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	//微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq baseReq) {

	}

	//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (baseResp.errCode == 0) {
				switch (Constants.PAY_SUCCESS_TYPE_VALUE) {
					default:
						break;
				}
			} else if (baseResp.errCode == -2) {
				CommonUtils.showShortToast(this,"支付取消");
			} else {
				CommonUtils.showShortToast(this,"支付失败");
			}
			finish();
		}
	}
}
