/*
 * Reacts to network-change broadcasts by reading the active network and the Wi-Fi network from
 * ConnectivityManager. It sends message 10 (connected or connecting) or 11 (no connection) to
 * MainActivity's handler. It also shows a toast, but only when CommonUtils.isAppOnTop reports
 * false. The handler is looked up through TaskService on every broadcast, so messages go out only
 * while that activity is registered there.
 */
package com.prilavan.k12_p.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.prilavan.k12_p.activity.base.BaseActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.util.CommonUtils;

/**
 * 网络状态改变
 */

public class CheckNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        NetworkInfo wifiNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // MainActivity may not be registered, in which case handler stays null and only the toast
        // logic runs.
        BaseActivity homeActivity = TaskService.findActivity("MainActivity");
        Handler handler = null;
        if (homeActivity != null) {
            handler = ((MainActivity) homeActivity).getHandler();
        }
        // 网络连接 2/3/4g or wifi
        if (networkInfo != null) {
            if (networkInfo.isConnectedOrConnecting()) { // 已连接
                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }
                // Wi-Fi present but not connected or connecting means the active link is another
                // type, so the data-usage warning is shown. When no Wi-Fi info is available at
                // all, the else branch gives the same warning.
                if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                    if (!wifiNetworkInfo.isConnectedOrConnecting() && !CommonUtils.isAppOnTop(context)) { //提示未连接wifi，消耗流量问题
                        CommonUtils.showLongToast(context, "当前为非wifi环境,请注意流量使用");
                    }
                } else if(!CommonUtils.isAppOnTop(context)) { //提示未连接wifi，消耗流量问题
                    CommonUtils.showLongToast(context, "当前为非wifi环境,请注意流量使用");
                }

            } else { // 未连接
                if (handler != null) {
                    handler.sendEmptyMessage(11);
                }
                if (!CommonUtils.isAppOnTop(context)) {
                    // 通知用户网络连接不可用
                    CommonUtils.showShortToast(context, "网络连接已中断");
                }
            }
        } else { // 没有网络连接任何
            // A null active network means nothing is connected, and it is handled the same way as
            // the disconnected case above.
            if (handler != null) {
                handler.sendEmptyMessage(11);
            }
            if (!CommonUtils.isAppOnTop(context)) {
                CommonUtils.showShortToast(context,"网络连接已中断");
            }
        }
    }

}
