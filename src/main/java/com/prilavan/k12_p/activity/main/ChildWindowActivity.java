/*
 * Runs the parent-facing camera-viewing screen: it lists a school's cameras with their open hours
 * and the remaining minutes, checks with the server that a camera may be watched now, then logs
 * into the device through NetDEVSDK on a background thread and opens MonitorPlayActivity. Fields
 * shared across the steps carry state between them: monitorChoiceData holds the last camera-list
 * response, remainMinutes holds the minutes left, and NetDEVSDK's static ids hold the current
 * device session. Buying minutes goes through a popup that either pays from the bean balance or
 * sends the user to the wallet screen with a JSON body. The last session's start is kept in
 * preferences so that a deduction can be sent the next time the screen opens.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sdk.AlarmCallBack_PF;
import com.sdk.NETDEV_CLOUD_DEV_INFO_S;
import com.sdk.NETDEV_CLOUD_DEV_LOGIN_S;
import com.sdk.NETDEV_DEVICE_INFO_S;
import com.sdk.NetDEVSDK;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.childwindow.LiveColumnData;
import com.prilavan.k12_p.bean.childwindow.MonitorChoiceBean;
import com.prilavan.k12_p.bean.childwindow.MonitorChoiceData;
import com.prilavan.k12_p.bean.childwindow.RechargeBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.MonitorChoicePopup;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.component.xrecycleview.XRecyclerView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.TokenUtil;
import com.prilavan.k12_p.util.PrefUtil;
import com.prilavan.k12_p.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 亲子视窗
 * **/
public class ChildWindowActivity extends BaseBussActivity implements XRecyclerView.OnLoadMoreListener {

    /**
     * Header view inflated without a parent; initIntentData adds it to the list as a header, so
     * its views scroll with the camera rows.
     */
    private View headView;
    private TextView remainTimeText, lookPrivateText, buyTimeText;
    private XRecyclerView recyclerView;
    private MonitorChoiceAdapter choiceAdapter;
    /**
     * nvrName is the cloud account last logged into, so playCamera can skip a repeat cloud login.
     * bannerUrl comes from the camera-list response and stays null until that response arrives.
     */
    private String nvrName = "", bannerUrl;
    /**
     * remainMinutes is the paid plus the given minutes from the list response. beanBalance is the
     * first entry of the account response and stays 0 until one is accepted.
     */
    private int remainMinutes = 0, beanBalance;
    private KProgressHUD loadingHud, paymentHud;
    /**
     * Re-read from the config flag on every onResume. It gates both the buy button and the camera
     * rows.
     */
    private boolean monitorEnabled = false;
    private List<RechargeBean> rechargeBeans;
    private NetDEVSDK netDevSdk;
    /**
     * fileHandle is the device-search handle from the cloud login. selectedRechargeIndex is kept
     * in a field because buildPayBody reads it rather than taking a parameter.
     */
    private int fileHandle, selectedRechargeIndex;;
    private String payBody = "";
    /**
     * Last successful camera-list response. showMonitorChoices, purchaseTime and buildPayBody all
     * read it, so none of them may run before a list has loaded.
     */
    private MonitorChoiceData monitorChoiceData;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_child_window);
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(true);
    }

    @Override
    public void initViews() {
        super.initViews();

        // Runs before the header is inflated; later steps read student and parentInfo.
        loadUserInfo();

        // Passing a null root means the header's root layout params are not applied here.
        headView = LayoutInflater.from(activity).inflate(R.layout.layout_child_window_head, null);

        lookPrivateText = (TextView) headView.findViewById(R.id.child_window_tv_look_private);
        remainTimeText = (TextView) headView.findViewById(R.id.child_window_tv_remain_time);
        buyTimeText = (TextView) headView.findViewById(R.id.child_window_tv_buy_time);

        recyclerView = (XRecyclerView) findViewById(R.id.child_window_xrv_list);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // The title's right-hand text opens the watch-record screen.
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MonitorRecordActivity.class);
                startActivity(intent);
                openPageTransition();
            }
        });

        recyclerView.setOnLoadMoreListener(this);

        lookPrivateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a camera-list response has supplied bannerUrl.
                if(!StringUtils.isEmpty(bannerUrl)) {
                    // Builds the plain string that TokenUtil turns into a token. For example,
                    // school 12, user 34 and student 56 give sys_id=12_34_3_56 after the login
                    // token.
                    String pre = "sys_token=" + loginToken+"&sys_id="+student.getSchoolID() + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();

                    String curUrl = "";
                    // Picks the query separator: a URL such as "page?a=1" gets "&token=…&app=jz"
                    // appended, and "page" gets "?token=…&app=jz".
                    if (bannerUrl.contains("?")) {
                        curUrl = bannerUrl + "&token=" + TokenUtil.createToken(pre) + "&app=jz";
                    } else {
                        curUrl = bannerUrl + "?token=" + TokenUtil.createToken(pre) + "&app=jz";
                    }
                    Intent intent = new Intent(activity, MainCollegeActivity.class);
                    intent.putExtra("URL", curUrl);
                    startActivity(intent);
                }
            }
        });

        buyTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monitorEnabled) {
                    // The recharge options only exist after the camera list has loaded; without
                    // them the click silently does nothing.
                    if(monitorChoiceData != null && monitorChoiceData.getRechargeList() != null && monitorChoiceData.getRechargeList().size() > 0) {
                        rechargeBeans  = new ArrayList<>();
                        // Copies each server option's text and value into a RechargeBean. The
                        // popup's index therefore matches the index into monitorChoiceData's
                        // recharge list that purchaseTime and buildPayBody use.
                        for(MonitorChoiceData.RechargeListBean listBean : monitorChoiceData.getRechargeList()) {
                            RechargeBean rechargeBean = new RechargeBean();
                            rechargeBean.setItemName(listBean.getText());
                            rechargeBean.setNeedBean(listBean.getValue());
                            rechargeBeans.add(rechargeBean);
                        }
                        final MonitorChoicePopup popup = new MonitorChoicePopup(activity, rechargeBeans, beanBalance);
                        popup.showAtLocation(buyTimeText, Gravity.BOTTOM, 0, 0);
                        popup.setChoiceListener(new MonitorChoicePopup.ChoiceListener() {
                            @Override
                            public void onBeanPurchase(int index) {
                                // The payment HUD stays up until PurchaseCallBack dismisses it on
                                // success or failure.
                                paymentHud.show();
                                popup.dismiss();
                                purchaseTime(index);
                            }

                            @Override
                            public void onWalletRecharge(int index) {
                                //跳转至我的钱包
                                selectedRechargeIndex = index;
                                buildPayBody();
                                Intent intent = new Intent(activity, MyWalletActivity.class);
                                intent.putExtra("afterType", "1");
                                intent.putExtra("afterBody", payBody);
                                startActivityForResult(intent, 1);
                                popup.dismiss();
                            }
                        });
                    }
                } else {
                    CommonUtils.showCustomToast(activity, "请联系班主任开通业务");
                }
            }
        });

    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        titleCenterText.setText("亲子视窗");
        titleRightText.setText("观看记录");

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(OrientationHelper.VERTICAL);
        // A vertical layout manager must be set before the header and adapter are attached.
        recyclerView.setLayoutManager(manager);
        recyclerView.addHeaderView(headView);

        loadingHud = CommonUtils.createProgressHud(activity, "正在初始化摄像头...");
        paymentHud = CommonUtils.createProgressHud(activity, "请稍候...");
        // The camera HUD cannot be cancelled because playCamera runs on a background thread. Only
        // a success, a failure message or a rejected access check dismisses it.
        loadingHud.setCancellable(false);

        // Paging is off, which is why onLoadMore is empty; only pull-to-refresh reloads.
        recyclerView.setLoadingMoreEnabled(false);

        // The page loading state stays until MonitorListCallBack hides it on any outcome.
        showLoading();

        //处理保存的未扣减的监控时间
        deductSavedMonitorTime();

        // The SDK must be initialised before the client id is set and before any login in
        // playCamera. The client id is the school id and the user id joined by a fixed separator.
        netDevSdk = new NetDEVSDK();
        netDevSdk.NETDEV_Init();
        NetDEVSDK.NETDEV_SetClientID(student.getSchoolID()+"yuxinlbt"+parentInfo.getUsersid());
        Logger.error("qp  "+student.getSchoolID()+"yuxinlbt"+parentInfo.getUsersid());

        loadMonitorList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read each time the screen returns, for example after the wallet screen, so that the
        // enable flag and balance stay current.
        monitorEnabled = CommonUtils.getBoolean(activity, "CFG_IS_OPEN_CHILDWINDOW", false);
        loadBeanBalance();
    }

    /**
     * Fires an account request. BeanBalanceCallBack updates beanBalance only on an accepted
     * response.
     */
    public void loadBeanBalance() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", parentInfo.getUsersid());
        map.put("studentId", student.getStudentID());
        map.put("eduunitid", student.getUnitID()+"");


        AccountApi accountApi = apiClient.create(AccountApi.class);
        Call<AppData> call = accountApi.getAccount(map);
        call.enqueue(new BeanBalanceCallBack());
    }

    /**
     * Requests the school's cameras together with the account minutes and the recharge options.
     * The result is handled by MonitorListCallBack.
     */
    private void loadMonitorList() {
        Map<String, Object> map = new HashMap<>();
        map.put("eduunitId", student.getUnitID());
        map.put("userid", parentInfo.getUsersid());
        map.put("studentid", student.getStudentID());

        ParentApi parentApi = apiClient.create(ParentApi.class);
        Call<MonitorChoiceData> call = parentApi.selectCameraInfoByEduunitId(map);

        call.enqueue(new MonitorListCallBack());
    }

    /**
     * Expects monitorChoiceData to already be set, since the minutes come from its account rather
     * than from the list argument. For example, time 30 and giveTime 10 show "40分钟".
     */
    public void showMonitorChoices(List<MonitorChoiceBean> monitorChoices) {
        if (monitorChoices != null && monitorChoices.size() > 0) {
            hideLoading();

            remainMinutes = monitorChoiceData.getAccount().getTime() + monitorChoiceData.getAccount().getGiveTime();

            remainTimeText.setText(remainMinutes + "分钟");

            // The first load creates the adapter. Later loads replace its rows in place and end
            // any pull-to-refresh.
            if (choiceAdapter == null) {
                choiceAdapter = new MonitorChoiceAdapter(activity, R.layout.fm_monitor_choice_list_item, monitorChoices);
                recyclerView.setAdapter(choiceAdapter);
            } else {
                choiceAdapter.clearData();
                choiceAdapter.addData(monitorChoices);
                choiceAdapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
            }
        } else {
            // A null or empty list shows the empty-data toast instead of rows.
            showDataToast(10002);
        }
    }

    @Override
    public void onRefresh() {
        loadMonitorList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onRetry() {
        loadMonitorList();
    }

    /**
     * Hides loading and ends the refresh on every outcome, so the list never stays stuck in the
     * refreshing state.
     */
    private class MonitorListCallBack extends CommonCallBack<MonitorChoiceData> {

        @Override
        public void onresponse(Call<MonitorChoiceData> call, Response<MonitorChoiceData> response) {
            hideLoading();
            recyclerView.refreshComplete();

            if (response == null || response.body() == null) {
                showDataToast(10001);
            } else {
                MonitorChoiceData data = response.body();

                switch (data.getRtnCode()) {
                    case 10000:

                        // monitorChoiceData is assigned before showMonitorChoices, which reads it.
                        // A success code with an empty list leaves the screen unchanged with no
                        // toast.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            monitorChoiceData = data;
                            showMonitorChoices(data.getRtnData());
                            bannerUrl = data.getBannerUrl();
                            Log.e("Yuweaa" ,String.valueOf(bannerUrl));
                        }
                        break;
                    case 10002:
                        showDataToast(10002);
                        break;
                    default:
                        showDataToast(10001);
                }
            }
        }

        @Override
        public void onfailure(Call<MonitorChoiceData> call, Throwable t) {
            hideLoading();
            recyclerView.refreshComplete();
            showDataToast(10001);
        }
    }

    /**
     * Asks the server whether this camera may be watched now. CameraAccessCallBack starts playback
     * only on code 10000.
     */
    private void requestCameraAccess(MonitorChoiceBean choice) {
        Map<String, Object> map = new HashMap<>();
        map.put("cameraId", choice.getCameraId());
        map.put("userid", parentInfo.getUsersid());
        map.put("studentid", student.getStudentID());
        map.put("eduunitId", student.getUnitID()+"");

        ParentApi parentApi = apiClient.create(ParentApi.class);
        Call<AppData> call = parentApi.validateOpenTime(map);

        call.enqueue(new CameraAccessCallBack(choice));
    }

    private class CameraAccessCallBack extends CommonCallBack<AppData> {

        MonitorChoiceBean bean;

        public CameraAccessCallBack(MonitorChoiceBean bean) {
            this.bean = bean;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // This hides only the page loading state. On the success path the camera HUD stays up
            // until playCamera finishes.
            hideLoading();

            if (response != null && response.body() != null) {
                AppData data = response.body();

                switch (data.getRtnCode()) {
                    case 10000:

                        // The SDK login and device search are blocking calls, so they run off the
                        // main thread. Their failures reach the UI through messageHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                playCamera(bean);
                            }
                        }).start();

                        break;

                    default:
                        // Any other code is shown as an open-hours refusal and closes the camera
                        // HUD.
                        loadingHud.dismiss();
                        CommonUtils.showShortToast(activity, "请在开放时间段观看");
                }
            } else {
                loadingHud.dismiss();
                CommonUtils.showShortToast(activity, "请求失败，请重试！");
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            loadingHud.dismiss();
            CommonUtils.showShortToast(activity, "请求失败，请重试！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Logs out of the device session and zeroes the static id, so the next playCamera performs
        // a fresh device login.
        if (netDevSdk.lpUserID != 0) {
            netDevSdk.NETDEV_Logout(netDevSdk.lpUserID);
            NetDEVSDK.lpUserID = 0;
        }
    }

    /**
     * Reuses an existing device session when lpUserID is non-zero. Otherwise it logs into the
     * cloud account (only if it differs from nvrName), searches its device list for the chosen
     * serial number and logs into that device. On success it stores the session start in
     * preferences and opens the player.
     */
    private void playCamera(MonitorChoiceBean choice) {
        if (NetDEVSDK.lpUserID == 0) {
            // The cloud login is skipped when the same NVR account was used before, keeping the
            // static glpcloudID from that earlier login.
            if (StringUtils.isEmpty(nvrName) || !nvrName.equals(choice.getNvrName())) {
                NetDEVSDK.glpcloudID = NetDEVSDK.NETDEV_LoginCloud("http://ezcloud.uniview.com", choice.getNvrName(), choice.getNvrPassword());

                // A zero cloud id means the login failed, and nvrName is left unchanged so the
                // next attempt retries it.
                if (netDevSdk.glpcloudID == 0) {
                    Logger.error("NetDEVSDK.glpcloudID  = " + netDevSdk.glpcloudID);
                    messageHandler.sendEmptyMessage(1);
                    return;
                }
                nvrName = choice.getNvrName();
            }
            Log.i("dai","NetDEVSDK.glpcloudID后" + netDevSdk.glpcloudID);
            Log.i("dai","dwFileHandle前" + fileHandle);
            // A zero handle means the device list could not be opened.
            fileHandle = netDevSdk.NETDEV_FindCloudDevList(netDevSdk.glpcloudID);
            Log.i("dai","dwFileHandle后" + fileHandle);

			if (fileHandle == 0) {
				Logger.error("dwFileHandle  = " + fileHandle);
				messageHandler.sendEmptyMessage(1);
				return;
			}

            NETDEV_CLOUD_DEV_INFO_S Device = new NETDEV_CLOUD_DEV_INFO_S();
            Log.i("dai","NetDEVSDK.strDevName前" + NetDEVSDK.strDevName);
            // Cleared first so that a name found in an earlier search cannot satisfy the check
            // below.
            NetDEVSDK.strDevName = "";
			// Walks at most 1000 entries. It stops when the SDK reports no next entry or when the
			// serial number matches the camera's.
			for (int i = 0; i < 1000; i++) {
                if (NetDEVSDK.NETDEV_FindNextCloudDevInfo(fileHandle, Device) == 0) {
                    break;
                }

                if (Device.szDevSerialNum.equals(choice.getSerialNum())) {
                    NetDEVSDK.strDevName = Device.szDevUserName;
                    break;
                }
            }
            Log.i("dai","NetDEVSDK.strDevName后" + NetDEVSDK.strDevName);

			// An empty name means no device with that serial was found.
			if (NetDEVSDK.strDevName == null || NetDEVSDK.strDevName.length() == 0) {
				Logger.error("NetDEVSDK.strDevName ");
				messageHandler.sendEmptyMessage(1);
				return;
			}

            NETDEV_CLOUD_DEV_LOGIN_S loginInfo = new NETDEV_CLOUD_DEV_LOGIN_S();
            NETDEV_DEVICE_INFO_S deviceInfo = new NETDEV_DEVICE_INFO_S();

            loginInfo.szDeviceName = NetDEVSDK.strDevName;
            loginInfo.szDevicePassword = "";
            // The device login uses an empty password and a T2U timeout of 20.
            loginInfo.dwT2UTimeout = 20;

            Log.i("dai","NetDEVSDK.lpUserID前" + NetDEVSDK.lpUserID);
            // A zero result is treated as failure by the check below.
            NetDEVSDK.lpUserID = NetDEVSDK.NETDEV_LoginByDynamic(NetDEVSDK.glpcloudID, loginInfo, deviceInfo);
        }

        // Records who watched which camera and when it started. The time is stored as 0, so
        // deductSavedMonitorTime sends nothing for this record unless the stored time is later set
        // non-zero.
        if (NetDEVSDK.lpUserID != 0) {
            PrefUtil.putInt(activity, "MY_MONITOR_CHOICE_USERID", parentInfo.getUsersid().intValue());
            PrefUtil.putString(activity, "MY_MONITOR_CHOICE_STUDENT", student.getStudentID()+"");
            PrefUtil.putString(activity, "MY_MONITOR_CHOICE_CAMERA", choice.getCameraId()+"");
            PrefUtil.putString(activity, "MY_MONITOR_CHOICE_BEGINTIME", "" + TimeUtils.formatDateByPattern("yyyy-MM-dd HH:mm:ss", new Date()));
            PrefUtil.putInt(activity, "MY_MONITOR_CHOICE_TIME", 0);

            AlarmCallBack_PF mAlarmCallBack = new AlarmCallBack_PF();
            Intent intent = new Intent(activity, MonitorPlayActivity.class);
            intent.putExtra("m_dwChannelID", choice.getDevChannelId());

            intent.putExtra("cameraId", choice.getCameraId());
            intent.putExtra("userid", parentInfo.getUsersid());
            intent.putExtra("studentid", student.getStudentID());
            intent.putExtra("eduunitId", student.getUnitID());

            // Registers the alarm callback on the session that the player will use.
            netDevSdk.NETDEV_Android_SetAlarmCallBack(NetDEVSDK.lpUserID, mAlarmCallBack, 0);
            intent.putExtra("time", remainMinutes);

            // The live mode depends on the minutes left: 0 or fewer gives mode 0, anything else
            // gives mode 1. Row clicks with no minutes never reach this point.
            if (remainMinutes <= 0) {
                intent.putExtra("dwLiveMode", 0);
            } else {
                intent.putExtra("dwLiveMode", 1);
            }

            // Request code 101; on return the list is reloaded whatever the result, which
            // refreshes the minutes.
            startActivityForResult(intent, 101);

            loadingHud.dismiss();
            Logger.error("摄像头初始化成功");
        } else {
            Logger.error("初始化摄像头失败 NetDEVSDK.lpUserID");
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            showLoading();
            loadMonitorList();
        }
        // The wallet return reloads the list only when the result code is 1.
        if (requestCode == 1 && resultCode == 1) {
            showLoading();
            loadMonitorList();
        }
    }

    /**
     * Created as a field while the activity is constructed, so it handles messages on the main
     * thread. Message 1 is the shared failure path from the background playCamera.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CommonUtils.showCustomToast(activity, "初始化摄像头失败.");
                    loadingHud.dismiss();
                    break;
            }
        }
    };

    /**
     * Binds each camera row and starts the access check when a row is tapped.
     */
    public class MonitorChoiceAdapter extends BaseRecyclerAdapter<MonitorChoiceBean> {
        private Context context;

        public MonitorChoiceAdapter(Context context, int resourceId, List<MonitorChoiceBean> data) {
            super(context, resourceId, data);
            this.context = context;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final MonitorChoiceBean o, int index) {
            holder.setText(R.id.monitor_choice_region_text, o.getRemark()+"");

            // Joins each open period as text-value, separated by commas. For example, periods
            // 8:00/9:00 and 14:00/15:00 give "8:00-9:00,14:00-15:00" after the trailing comma is
            // cut.
            List<LiveColumnData> totalAreacolums = o.getTimes();
            if(totalAreacolums  != null && totalAreacolums.size() > 0) {
                String areaText = "";
                for(LiveColumnData colum : totalAreacolums) {
                    areaText += colum.getText()+"-"+colum.getValue()+",";
                }
                if(areaText.length() > 0) {
                    areaText = areaText.substring(0, areaText.length() - 1);
                    holder.setText(R.id.monitor_choice_area_text, "开放时间: " + areaText);
                }
            }

            holder.setOnClickListener(R.id.monitor_choice_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping requires the service to be enabled and at least one remaining
                    // minute. The camera HUD is shown before the asynchronous access check.
                    if (monitorEnabled) {
                        if (remainMinutes <= 0) {
                            CommonUtils.showShortToast(activity, "观看时长已用完");
                        } else{
                            loadingHud.show();
                            requestCameraAccess(o);
                        }
                    } else {
                        CommonUtils.showCustomToast(activity, "请联系班主任开通业务");
                    }
                }
            });
        }
    }

    private void deductSavedMonitorTime() {
        // Sends the stored session only when both the stored user id and the stored time are
        // non-zero.
        if (PrefUtil.getInt(activity, "MY_MONITOR_CHOICE_USERID") != 0 && PrefUtil.getInt(activity, "MY_MONITOR_CHOICE_TIME") != 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("userID", PrefUtil.getInt(activity, "MY_MONITOR_CHOICE_USERID"));
            map.put("studentId", PrefUtil.getString(activity, "MY_MONITOR_CHOICE_STUDENT"));
            map.put("cameraId", PrefUtil.getString(activity, "MY_MONITOR_CHOICE_CAMERA"));
            map.put("beginTime", PrefUtil.getString(activity, "MY_MONITOR_CHOICE_BEGINTIME"));
            map.put("time", PrefUtil.getInt(activity, "MY_MONITOR_CHOICE_TIME"));

            ParentApi parentApi = apiClient.create(ParentApi.class);
            Call<AppData> call = parentApi.lookCamera(map);
            call.enqueue(new DeductCallBack());
        }
    }

    /**
     * Zeroes the stored time only on code 10000. On any failure the record stays and is sent again
     * the next time the screen opens.
     */
    private class DeductCallBack extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();

                switch (data.getRtnCode()) {
                    case 10000:
                        Logger.error("监控扣费成功！");
                        //扣费成功，清除保存的监控缓存数据
                        PrefUtil.putInt(activity, "MY_MONITOR_CHOICE_TIME", 0);

                        break;

                    default:
                        Logger.error("监控扣费失败！");
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            Logger.error("监控扣费失败，请重试！");
        }
    }


    /**
     * Needs monitorChoiceData, and index must be a valid position in its recharge list. The index
     * is also stored so that a 10002 reply can build the wallet body for the same option.
     */
    private void purchaseTime(int index) {
        selectedRechargeIndex = index;
        Map<String, Object> map = new HashMap<>();
        map.put("userid", parentInfo.getUsersid());
        map.put("schoolId", student.getSchoolID());
        map.put("studentId", student.getStudentID());
        map.put("description", monitorChoiceData.getRechargeList().get(index).getText());
        map.put("consumebean", monitorChoiceData.getRechargeList().get(index).getValue());

        ParentApi parentApi = apiClient.create(ParentApi.class);
        Call<AppData> call = parentApi.rechargeCamera(map);

        call.enqueue(new PurchaseCallBack());
    }

    private class PurchaseCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // The HUD shown by onBeanPurchase is dismissed before any result is handled.
            paymentHud.dismiss();

            if (response != null && response.body() != null) {
                AppData data = response.body();

                switch (data.getRtnCode()) {
                    case 10000:

                        // After a purchase, both the minutes (through the list) and the bean
                        // balance are reloaded.
                        CommonUtils.showCustomToast(activity, "购买成功");
                        showLoading();
                        loadMonitorList();
                        loadBeanBalance();
                        break;
                    case 10002:
                        // On 10002 it opens the wallet with the same purchase parameters
                        // serialised by buildPayBody, using request code 1.
                        buildPayBody();

                        Intent intent = new Intent(activity, MyWalletActivity.class);
                        intent.putExtra("afterType", "1");
                        intent.putExtra("afterBody", payBody);
                        startActivityForResult(intent, 1);
                        break;

                    default:
                        CommonUtils.showShortToast(activity, "请求失败！");
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            paymentHud.dismiss();

            CommonUtils.showShortToast(activity, "请求失败！");
        }
    }

    /**
     * Updates beanBalance only on code 10000 with a list of at least five entries, taking the
     * first. Any other reply keeps the previous value.
     */
    private class BeanBalanceCallBack extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();

                if(appData != null) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            List<Integer> amountList = appData.getRtnData();

                            if(CommonUtils.isNotEmpty(amountList) && amountList.size() >= 5) {
                                beanBalance = amountList.get(0);
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            Log.i("dai","请求出差错");
        }
    }
    /**
     * Builds the same keys that purchaseTime sends and serialises them with Gson into payBody, for
     * the wallet screen to receive. It needs monitorChoiceData and a valid selectedRechargeIndex.
     */
    public void buildPayBody() {
        Map<String, Object> afterPay = new HashMap<>();
        afterPay.put("userid", parentInfo.getUsersid());
        afterPay.put("schoolId", student.getSchoolID());
        afterPay.put("studentId", student.getStudentID());
        afterPay.put("description", monitorChoiceData.getRechargeList().get(selectedRechargeIndex).getText());
        afterPay.put("consumebean", monitorChoiceData.getRechargeList().get(selectedRechargeIndex).getValue());

        Gson gson = new Gson();
        payBody = gson.toJson(afterPay);
    }

}
