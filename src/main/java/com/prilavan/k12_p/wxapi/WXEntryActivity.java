/*
 * Handles WeChat callbacks that come in through ShareSDK's WechatHandlerActivity. When WeChat
 * sends a message, the app is opened through its own launch intent. When WeChat asks to show a
 * message whose media object is a WXAppExtendObject, its extInfo is shown as a toast and the
 * stored parent and student records fill a SyncRedFlowerBean with task type 3. That bean is sent
 * through Retrofit's insertFlowerPersonal call. The inner SyncRedFlowerCallBack handles the reply:
 * a good code may show a flower toast and posts a ranking refresh event, while other codes and
 * network failures are only logged.
 */
package com.prilavan.k12_p.wxapi;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.requestbean.SyncRedFlowerBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.EventBus;
import com.prilavan.k12_p.util.Logger;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WXEntryActivity extends WechatHandlerActivity {
    private Context appContext = this;// 上下文
    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null) {
            // Opens the app's own launch intent, whatever the content of the message.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.prilavan.k12_p");
            startActivity(intent);
        }
    }

    //微信请求展示消息时，会回调到该方法
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {

            Toast.makeText(this,((WXAppExtendObject) msg.mediaObject).extInfo,Toast.LENGTH_SHORT).show();

            // Both records are read from local storage by class, so they must have been saved
            // earlier for the ids below to be filled.
            ParentInfoBean parentInfo = CommonUtils.getObject(appContext,ParentInfoBean.class);
            StudentBean studentinfo = CommonUtils.getObject(appContext, StudentBean.class);
            Retrofit retrofit = RetrofitFactory.createRetrofit();
            SyncRedFlowerBean syncRedFLowerBean = new SyncRedFlowerBean();
            syncRedFLowerBean.setTasktype(3);
            syncRedFLowerBean.setUsersid(parentInfo.getUsersid());
            syncRedFLowerBean.setStudentId(studentinfo.getStudentID());

            // The call is queued and returns at once; the result arrives later in
            // SyncRedFlowerCallBack.
            retrofit.create(ParentApi.class).insertFlowerPersonal(syncRedFLowerBean).enqueue
                    (new SyncRedFlowerCallBack());
        }
    }

    private class SyncRedFlowerCallBack extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null)  {
                AppData appData = response.body();
                if(appData != null){
                    // Only return code 10000 takes this path; any other code is just logged.
                    if (appData.getRtnCode() == 10000){
                        if (appData.getResult().equals("success")) {
                            // The first element of rtnData is cast to Integer and passed with the
                            // shared text to the flower toast.
                            CommonUtils.showFlowerToast(getApplicationContext(), "已分享", ((Integer) appData.getRtnData().get(0)).intValue());
                        }
                        // The refresh event is posted for every 10000 reply, even when the result
                        // is not "success".
                        EventBus.getInstance().post("CLASS_RANK_CIRCLE_REFRESH", "");
                    }
                    else {
                        Logger.error("操作失败");
                    }
                }
            }
        }
        @Override
        public void onfailure(Call<AppData> b, Throwable t) {
            Logger.error("操作失败");
        }
    }

}
