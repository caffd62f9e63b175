/*
 * Runs the wristband health screen. It shows today's step and sleep summary natively, or loads
 * server step and sleep pages in a WebView whose scripts call back through three bridge objects. A
 * connect tap registers a local broadcast receiver, binds BluetoothLeService and opens
 * DeviceScanActivity. Data packets that arrive through the receiver are decoded into
 * WatchHealthyData records. EventBus connection events update the UI and start a single-thread
 * scheduler that uploads a copy of the collected records every minute. The receiver and the
 * JavaScript bridge both write to the page, so bridge calls are posted to MessageHandler, which
 * applies them on the UI thread.
 */
package com.prilavan.k12_p.activity.sub.club;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.sub.DeviceScanActivity;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.BaseEvent;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.WatchHealthyData;
import com.prilavan.k12_p.bean.WatchHealthyDatas;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.service.BluetoothLeService;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.StringUtils;
import com.prilavan.k12_p.util.TokenUtil;
import com.jalvilio.chiginon.BroadcastData;
import com.jalvilio.chiginon.DataPacket;
import com.jalvilio.command.CommandManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 运动健康界面
 */
public class MyHeathActivity extends BaseBussActivity {

    private ProgressBar webProgressBar, runProgressBar, sleepProgressBar;
    private WebView webView;
    private TextView runNoDataText, sleepNoDataText, sleepTimeText, connectButton, sleepTodayText, todayText, connectStateText, runText;
    private LinearLayout mainLayout, webLayout;
    private RelativeLayout stepLayout, sleepLayout;
    private String type;
    /**
     * sleepTotalMinutes holds the last summary's combined sleep in minutes. flag is read from the
     * "flag" extra in onNewIntent, passed on to DeviceScanActivity, and a value of 2 makes back
     * leave the task.
     */
    private int sleepTotalMinutes = 0, flag;
    private MessageHandler handler;
    private ImageView connectStateImage;
    /**
     * Set in initIntentData and cleared in onDestroy only while it still points at this activity,
     * so a newer instance is not nulled by an older one being destroyed.
     */
    public static MyHeathActivity instance;

    /**
     * Static and written from EventBus events on the main thread, then read by the scheduler
     * thread to decide whether to request and upload data.
     */
    public static boolean isWristbandConnected = false;//手环连接状态

    private CommandManager recordStore;
    /**
     * Shared between the broadcast receiver on the main thread and the scheduler thread, so every
     * add and the upload snapshot take a lock on the list itself.
     */
    private List<WatchHealthyData> healthDataList = new ArrayList<WatchHealthyData>();
    /**
     * Built from a packet that has 0x51 and then 0x20 as its first two bytes, and completed later
     * by a packet whose DataPacket commandID is 0; stays null until the first such 0x51 packet
     * arrives.
     */
    private WatchHealthyData latestHealthData;
    private BluetoothLeService bluetoothService;
    /**
     * Created by startHealthScheduler and shut down there and in onDestroy, so only one upload
     * task exists at a time.
     */
    private ScheduledExecutorService scheduler;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_health);
        setTitleVisible(true);
        activity = this;
        setDataToastVisible(false);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // The button's visible text is the state: "连接手环" runs the connect flow and "解绑手环" the
        // unbind flow, and "正在连接..." matches neither branch, so taps do nothing while a connection
        // is pending.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("连接手环".equals("" + connectButton.getText())) {
                    Log.i("dai", "连接。。。");
                    // The receiver is registered before binding so packets broadcast by the
                    // service right after connecting are not missed.
                    LocalBroadcastManager.getInstance(MyHeathActivity.this).registerReceiver(healthReceiver, createReceiverFilter());
                    Intent gattServiceIntent = new Intent(MyHeathActivity.this, BluetoothLeService.class);
                    // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives
                    // asynchronously in serviceConnection.onServiceConnected.
                    bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);

                    Intent intentScan = new Intent(MyHeathActivity.this, DeviceScanActivity.class);
                    intentScan.putExtra("flag", flag);
                    startActivity(intentScan);
                    overridePendingTransition(R.anim.a5, 0);
                } else if ("解绑手环".equals("" + connectButton.getText())) {
                    Log.i("dai", "解绑。。。");
                    LocalBroadcastManager.getInstance(MyHeathActivity.this).unregisterReceiver(healthReceiver);
                    if (null != serviceConnection) {
                        try {
                            // Wrapped because unbindService throws when this activity is not
                            // currently bound.
                            unbindService(serviceConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bluetoothService = null;
                }
            }
        });

        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back in the title bar always sends the whole task to the background instead of
                // finishing, so the activity and its Bluetooth binding stay alive.
                moveTaskToBack(false);
                closePageTransition();
            }
        });

        // 日常运动按钮
        stepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                student = CommonUtils.getObject(activity, StudentBean.class);
                parentInfo = CommonUtils.getObject(activity, ParentInfoBean.class);
                // With school 10, user 20 and student 30 this gives
                // "sys_token=<loginToken>&sys_id=10_20_3_30"; TokenUtil turns it into the token
                // query parameter, and uploadHealthData and the sleep page build the same string.
                String sysTokenString = "sys_token=" + loginToken + "&sys_id=" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_" + 3 + "_" + student.getStudentID();
                Log.i("dai", "ttttt:" + sysTokenString + "...loginUserBean:" + student.getStudentName());
                mainLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                webShown = true;
                // turnWay 1 maps to getType 0 and any other value to 1.
                int getType = MainApplication.turnWay == 1 ? 0 : 1;
                String stepUrl = Constants.DEBUG_URL +
                        "zxx-lbt-client-server/mobilegrow/toWatchStepIndex.do?token=" + TokenUtil.createToken(sysTokenString)
                        + "&watchId=" + MainApplication.blueMac + "&getType=" + getType;
                currentUrl = stepUrl;
                webView.loadUrl(stepUrl);
            }
        });

        // 休息情况按钮
        sleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                student = CommonUtils.getObject(activity, StudentBean.class);
                parentInfo = CommonUtils.getObject(activity, ParentInfoBean.class);
                String sysTokenString = "sys_token=" + loginToken + "&sys_id=" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_" + 3 + "_" + student.getStudentID();
                mainLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                webShown = true;
                int getType = MainApplication.turnWay == 1 ? 0 : 1;
                // Same token and parameters as the step page; only the server path differs.
                String sleepUrl = Constants.DEBUG_URL +
                        "zxx-lbt-client-server/mobilegrow/toWatchSleepIndex.do?token=" + TokenUtil.createToken(sysTokenString)
                        + "&watchId=" + MainApplication.blueMac + "&getType=" + getType;
                currentUrl = sleepUrl;
                webView.loadUrl(sleepUrl);
            }
        });

        // Opens the help page in BlueToothHelpActivity, passing its address in the "URL" extra.
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("URL", Constants.DEBUG_URL + "zxx-lbt-client-server/html/grow/watchHelp.html?gettype=1");
                it.setClass(activity, BlueToothHelpActivity.class);
                startActivity(it);
                overridePendingTransition(R.anim.a5, 0);
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//是否触发按键为back键
            // Opening with type "0" or "1", or with flag 2, means the activity was launched
            // straight into a web page, so back leaves the task instead of returning to the native
            // summary.
            if ("1".equals(type) || "0".equals(type) || 2 == flag) {
                moveTaskToBack(false);
                closePageTransition();
            } else {
                if (webShown) {
                    mainLayout.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                    // Loading an empty URL clears the page, so the next step or sleep tap starts a
                    // fresh load.
                    webView.loadUrl("");
                    webShown = false;
                } else {
                    moveTaskToBack(false);
                    closePageTransition();
                }
            }
            // The back key is always consumed here, so the default finish never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void initViews() {
        super.initViews();
        webProgressBar = (ProgressBar) findViewById(R.id.web_view_process);
        runProgressBar = (ProgressBar) findViewById(R.id.run_progress);
        sleepProgressBar = (ProgressBar) findViewById(R.id.sleep_progress);
        runNoDataText = (TextView) findViewById(R.id.run_no_data);
        sleepNoDataText = (TextView) findViewById(R.id.sleep_no_data);
        sleepTimeText = (TextView) findViewById(R.id.sleep_time_tv);
        connectButton = (TextView) findViewById(R.id.connet_watch);
        sleepTodayText = (TextView) findViewById(R.id.sleep_today_tv);
        todayText = (TextView) findViewById(R.id.today_tv);
        connectStateImage = (ImageView) findViewById(R.id.connect_state_img);
        connectStateText = (TextView) findViewById(R.id.connet_state_tv);
        runText = (TextView) findViewById(R.id.run_tv);

        stepLayout = (RelativeLayout) findViewById(R.id.step_rel);
        sleepLayout = (RelativeLayout) findViewById(R.id.sleep_rel);
        mainLayout = (LinearLayout) findViewById(R.id.main_ll);
        webLayout = (LinearLayout) findViewById(R.id.web_ll);
        webView = (WebView) findViewById(R.id.wv_vip);
        // Created on the UI thread, so messages posted from JavaScript bridge threads are handled
        // on the UI thread.
        handler = new MessageHandler();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("帮助");
        titleCenterText.setText("运动健康");
        sleepTodayText.setText(formatToday());
        todayText.setText(formatToday());

        recordStore = CommandManager.getInstance(MyHeathActivity.this);
        // Must be paired with the unregister in onDestroy; onEventMainThread receives the
        // Bluetooth connection events.
        EventBus.getDefault().register(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= 21) {
            //android 5.0以上默认不支持Mixed Content
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);//是否使用缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);//开启 DOM storage API 功能

        // Each bridge object exposes moduleClick under the given global name; the page's scripts
        // call goBack.moduleClick(), selwatch.moduleClick() and upwatch.moduleClick(id).
        webView.addJavascriptInterface(new goBack(), "goBack");
        webView.addJavascriptInterface(new selwatch(), "selwatch");
        webView.addJavascriptInterface(new upwatch(), "upwatch");
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());

        instance = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The launch intent's type is read only on the first resume; later intents arrive through
        // onNewIntent, so returning from other screens does not reopen a page.
        if (firstResume) {
            firstResume = false;
            type = getIntent().getStringExtra("type");
            if ("0".equals(type)) {//日常运动
                // performClick reuses the step listener so the URL and token are built in one
                // place.
                stepLayout.performClick();
            } else if ("1".equals(type)) {//睡眠情况
                sleepLayout.performClick();
            } else {
                mainLayout.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.GONE);
                webShown = false;
            }
        }
    }

    /**
     * 获取健康数据的广播接收者
     */
    private final BroadcastReceiver healthReceiver = new BroadcastReceiver() {

        @SuppressLint("UseValueOf")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only data broadcasts are decoded; the GATT connected and disconnected actions also
            // pass the filter but fall through with no effect here.
            if (intent.getAction().equals("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE")) {
                BroadcastData broadcastData = (BroadcastData) intent.getSerializableExtra("command");
                // Only BroadcastData with commandID 2 carries a DataPacket; every other command is
                // ignored.
                if (broadcastData.commandID == 2) {
                    DataPacket dataPacket = (DataPacket) broadcastData.data;
                    ArrayList<Byte> bytes = dataPacket.data;
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    for (int i = 0; i < bytes.size(); i++) {
                        // Masking with 0xff turns signed bytes into 0 to 255, so a byte of -1
                        // becomes 255 and the shifts below never pick up sign bits.
                        list.add((int) (bytes.get(i) & 0xff));
                    }
                    StringBuffer retMessage = new StringBuffer();
                    retMessage.append("接收的数据：");
                    for (int i = 0; i < list.size(); i++) {
                        retMessage.append(list.get(i) + " ");
                    }

                    // Packet kind is chosen by the first byte; a packet can match more than one
                    // branch below, since 0x51 is checked twice and the commandID test is
                    // independent.
                    if (list.get(0) == 0x91) {
                        Log.i("dai", "充电状态:" + list.get(2));
                        Log.i("dai", "电量百分比:" + list.get(3));
                    }

                    if (list.get(0) == 0x92) {
                        Log.i("dai", "固件主版本号:" + list.get(2));
                    }

                    // A 13-byte packet starting with 0x51 is today's summary; the length check
                    // keeps list.get(12) in range.
                    if (list.get(0) == 0x51 && list.size() == 13) {
                        WatchHealthyData data = new WatchHealthyData();
                        int step3 = list.get(2);
                        int step2 = list.get(3);
                        int step1 = list.get(4);
                        // Bytes 2 to 4 are a big-endian 24-bit count: 0x01, 0x02, 0x03 give 65536
                        // + 512 + 3 = 66051 steps; calories at bytes 5 to 7 are combined the same
                        // way.
                        int bushu = (step3 << 16) + (step2 << 8) + step1;

                        int kcal3 = list.get(5);
                        int kcal2 = list.get(6);
                        int kcal1 = list.get(7);
                        int kcal = (kcal3 << 16) + (kcal2 << 8) + kcal1;
                        Log.i("dai", "计步数:" + bushu);
                        data.setStep(bushu);

                        Log.i("dai", "卡路里:" + kcal);
                        data.setKcal(kcal);

                        int FM_ShallowSleep_Hour = list.get(8);
                        int FM_DeepSleep_Hour = list.get(10);
                        Log.i("dai", "浅睡小时值:" + list.get(8));
                        data.setShallowSleepHour(list.get(8));
                        Log.i("dai", "浅睡分钟值:" + list.get(9));
                        data.setShallowSleepMinute(list.get(9));
                        Log.i("dai", "深睡小时值:" + list.get(10));
                        data.setDeepSleepHour(list.get(10));
                        Log.i("dai", "深睡分钟值:" + list.get(11));
                        data.setDeepSleepMinute(list.get(11));
                        Log.i("dai", "醒来次数:" + list.get(12));
                        data.setWakeUpNumber(list.get(12));

                        // When the shallow and deep hour bytes add up to 12 or more, both hours
                        // are zeroed in the record and for the display below; the minute bytes are
                        // kept.
                        if ((FM_ShallowSleep_Hour + FM_DeepSleep_Hour) >= 12) {
                            FM_DeepSleep_Hour = FM_ShallowSleep_Hour = 0;
                            data.setShallowSleepHour(0);
                            data.setDeepSleepHour(0);
                        }

                        data.setWatchId(MainApplication.blueMac);
                        data.setTime(formatNowDateTime());
                        synchronized (healthDataList) {
                            // Each summary packet appends a new record stamped with the phone's
                            // current minute; records are not merged.
                            healthDataList.add(data);
                        }

                        if (bushu > 0) {
                            runNoDataText.setVisibility(View.GONE);
                            // Progress takes the raw step count, so the bar fills relative to the
                            // max set on run_progress in the layout.
                            runProgressBar.setProgress(bushu);
                            runText.setText("步行:" + bushu + "/步");
                        } else {
                            runNoDataText.setVisibility(View.VISIBLE);
                        }
                        int sleepHour = FM_ShallowSleep_Hour + FM_DeepSleep_Hour;
                        int sleepMinute = list.get(9) + list.get(11);
                        // Example: hours 2 and 3 with minutes 40 and 35 give sleepHour 5 and
                        // sleepMinute 75, so the total is 375; carrying then gives 6 hours 15
                        // minutes, shown as "睡眠:6小时15分钟".
                        sleepTotalMinutes = sleepHour * 60 + sleepMinute;
                        sleepHour += sleepMinute / 60;
                        sleepMinute %= 60;
                        if (sleepTotalMinutes > 0) {
                            sleepNoDataText.setVisibility(View.GONE);
                            sleepProgressBar.setProgress(sleepTotalMinutes);
                            // A zero part is shown as "--", so 45 minutes in all reads "--小时45分钟".
                            String hour = sleepHour > 0 ? sleepHour + "小时" : "--小时";
                            String minute = sleepMinute > 0 ? sleepMinute + "分钟" : "--分钟";
                            sleepTimeText.setText("睡眠:" + hour + minute);
                        } else {
                            sleepNoDataText.setVisibility(View.VISIBLE);
                        }
                    }

                    // An hourly record: bytes 2 to 5 are the year, month, day and hour, bytes 6 to
                    // 11 two 24-bit counts, and bytes 12 to 15 the pulse, blood oxygen and two
                    // pressure values; there is no length check here.
                    if (list.get(0) == 0x51 && list.get(1) == 0x20) {
                        latestHealthData = new WatchHealthyData();
                        latestHealthData.setWatchId(MainApplication.blueMac);
                        int step3 = list.get(6);
                        int step2 = list.get(7);
                        int step1 = list.get(8);
                        int bushu = (step3 << 16) + (step2 << 8) + step1;

                        int kcal3 = list.get(9);
                        int kcal2 = list.get(10);
                        int kcal1 = list.get(11);
                        int kcal = (kcal3 << 16) + (kcal2 << 8) + kcal1;

                        Log.i("dai", "年:" + list.get(2));
                        Log.i("dai", "月:" + list.get(3));
                        Log.i("dai", "日:" + list.get(4));
                        Log.i("dai", "时:" + list.get(5));
                        // The time string is "20" plus the year byte, then month, day and hour;
                        // none of them is zero-padded and minutes are fixed at ":00".
                        latestHealthData.setTime("20" + list.get(2) + "-" + list.get(3) + "-" + list.get(4) + " " + list.get(5) + ":00");

                        Log.i("dai", "计步数:" + bushu);
                        latestHealthData.setStep(bushu);

                        Log.i("dai", "卡路里:" + kcal);
                        latestHealthData.setKcal(kcal);

                        Log.i("dai", "心率值:" + list.get(12));
                        latestHealthData.setPulse(list.get(12));

                        Log.i("dai", "血氧值:" + list.get(13));
                        latestHealthData.setBloodOxygen(list.get(13));

                        Log.i("dai", "收缩压值:" + list.get(14));
                        latestHealthData.setHighBlood(list.get(14));

                        Log.i("dai", "舒张压值:" + list.get(15));
                        latestHealthData.setLowBlood(list.get(15));
                    }

                    // A DataPacket with commandID 0 carries sleep values for the hourly record
                    // built above, so it is ignored until latestHealthData exists.
                    if (dataPacket.commandID == 0 && latestHealthData != null) {
                        int shallowSleepHour = list.get(0);
                        int deepSleepHour = list.get(2);
                        // The same 12-hour rule as the summary packet: an implausible hour total
                        // zeroes both hours.
                        if ((shallowSleepHour + deepSleepHour) >= 12) {
                            shallowSleepHour = deepSleepHour = 0;
                        }
                        Log.i("dai", "1111浅度睡眠小时值:" + shallowSleepHour);
                        latestHealthData.setShallowSleepHour(shallowSleepHour);

                        Log.i("dai", "2222浅度睡眠分钟值:" + list.get(1));
                        latestHealthData.setShallowSleepMinute(list.get(1));

                        Log.i("dai", "3333深度睡眠小时值:" + deepSleepHour);
                        latestHealthData.setDeepSleepHour(deepSleepHour);

                        Log.i("dai", "4444深度睡眠分钟值:" + list.get(3));
                        latestHealthData.setDeepSleepMinute(list.get(3));

                        Log.i("dai", "5555醒来次数:" + list.get(4));
                        latestHealthData.setWakeUpNumber(list.get(4));

                        // The hourly record is added only when the list already holds records and
                        // none has exactly the same time string; with an empty list it is not
                        // added.
                        if (CommonUtils.isNotEmpty(healthDataList)) {
                            boolean haveToday = false;
                            for (WatchHealthyData data : healthDataList) {
                                if (("" + data.getTime()).equals(latestHealthData.getTime())) {
                                    haveToday = true;
                                }
                            }
                            if (!haveToday) {
                                synchronized (healthDataList) {
                                    healthDataList.add(latestHealthData);
                                }
                            }
                        }
                    }

                    // 0x31 and 0x32 packets are logged only and change no state or UI.
                    if (list.get(0) == 0x31) {
                        if (list.get(1) == 0x09 || list.get(1) == 0x11 || list.get(1) == 0x21) {
                            if (list.get(1) == 0x09) {
                                Log.i("dai", "心率:" + list.get(2));
                            } else if (list.get(1) == 0x11) {
                                Log.i("dai", "血氧:" + list.get(2));
                            } else if (list.get(1) == 0x21) {
                                Log.i("dai", "血压:" + list.get(2));
                            }
                        } else if (list.get(1) == 0x0a) {
                            Log.i("dai", "心率:" + list.get(2));
                        } else if (list.get(1) == 0x12) {
                            Log.i("dai", "血氧:" + list.get(2));
                        } else if (list.get(1) == 0x22) {
                            Log.i("dai", "血压:" + list.get(2) + "/" + list.get(3));
                        }
                    }

                    if (list.get(0) == 0x32) {
                        Log.i("dai", "心率值:" + list.get(2) + ".." + "血氧值:" + list.get(3) + ".." + "高血压值:" + list.get(4) + ".." + "低血压值:" + list.get(5));
                    }
                }
            }
        }
    };

    /**
     * Also used by handleBindAction, so both connect paths register the same three actions.
     */
    public IntentFilter createReceiverFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED");//连接上
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED");//断开连接
        return intentFilter;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot initialize Bluetooth, the whole screen is closed.
            if (!bluetoothService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bluetoothService = null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        EventBus.getDefault().unregister(this);
        // unregisterReceiver throws when the receiver was never registered, which is the case if
        // no connect action ran.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(healthReceiver);
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (scheduler != null) {
            // shutdownNow interrupts the repeating upload so it cannot run against a destroyed
            // activity.
            scheduler.shutdownNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 1 carries the chosen device in the "mac" extra; the connection starts only
        // if the service is already bound.
        if (resultCode == 1) {
            MainApplication.blueMac = intent.getStringExtra("mac");
            if (bluetoothService != null) {
                bluetoothService.connect(MainApplication.blueMac, false);
                connectButton.setText("正在连接...");
            }
        }
    }

    //事件处理
    public void onEventMainThread(BaseEvent event) {
        switch (event.getEventType()) {
            case BLUETOOTH_CONNECTED: { // 连接成功
                Log.i("dai", "连接成功。。。");
                connectStateImage.setImageResource(R.drawable.wristband_connection);
                connectButton.setText("解绑手环");
                connectStateText.setText("手环已连接");

                // After a connection the wristband is sent the phone's time and then asked for
                // data starting five days back (5 × 24 × 60 × 60 × 1000 = 432,000,000 ms).
                recordStore.sendCurrentTime();
                // 五天前的时间点
                recordStore.sendDate(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 5);
                isWristbandConnected = true;
                //每隔60秒上传一次数据
                startHealthScheduler();

                // Message 1 pushes the new connection state and address into the loaded page.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;
            }
            case BLUETOOTH_DISCONNECTED: {//断开连接
                Log.i("dai", "解绑成功。。。");
                connectStateImage.setImageResource(R.drawable.wristband_noconnection);
                connectButton.setText("连接手环");
                connectStateText.setText("手环未连接");
                isWristbandConnected = false;

                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Restarting replaces any earlier task, so repeated connect events never leave two uploaders
     * running.
     */
    public void startHealthScheduler() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    // While disconnected each tick does nothing; while connected it asks for the
                    // five-day data again and uploads whatever has been collected.
                    if (isWristbandConnected) {
                        recordStore.sendDate(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 5);
                        Log.i("dai2", "whdList:" + healthDataList.size());
                        uploadHealthData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10000, 60000, TimeUnit.MILLISECONDS);
    }

    public String formatNowDateTime() {
        // Gives "yyyy-MM-dd HH:mm" with zero padding, such as "08:05" for 8:05 in the morning.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    public String formatToday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Runs on the scheduler thread; the copy is taken under the list's lock so later adds do not
     * change the body being sent.
     */
    public void uploadHealthData() {

        WatchHealthyDatas watchHealthyDatas = new WatchHealthyDatas();
        synchronized (healthDataList) {
            watchHealthyDatas.setDatas(new ArrayList<WatchHealthyData>(healthDataList));
        }
        student = CommonUtils.getObject(activity, StudentBean.class);
        parentInfo = CommonUtils.getObject(activity, ParentInfoBean.class);
        // Same sys_id scheme as the web pages: school, parent user id, the fixed 3, then student
        // id.
        String sysTokenString = "sys_token=" + loginToken + "&sys_id=" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_" + 3 + "_" + student.getStudentID();
        watchHealthyDatas.setToken(TokenUtil.createToken(sysTokenString));
        Log.i("dai", "whdList:" + healthDataList.size());
        apiClient.create(ParentApi.class).uploadWatchData(watchHealthyDatas).enqueue(new UploadCallback());
    }


    /**
     * 上传手环数据回调
     */
    private class UploadCallback extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            AppData appData;
            if (response != null && response.body() != null) {
                appData = response.body();
                // Only rtnCode 10000 is logged as success; other codes and failures are dropped,
                // and the list is not cleared here.
                switch (appData.getRtnCode()) {
                    case 10000: {
                        Log.i("dai", "请求成功");
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            type = intent.getStringExtra("type");
            String mac = intent.getStringExtra("mac");

            // A missing "flag" extra resets flag to 0, so the back behaviour follows the latest
            // intent.
            flag = intent.getIntExtra("flag", 0);
            boolean isMain = intent.getBooleanExtra("isMain", false);
            // A non-empty mac means the scan screen returned a device: it is stored, connected if
            // the service is bound, and the page's showLineWatch() is called.
            if (!StringUtils.isEmpty(mac)) {
                MainApplication.blueMac = mac;
                if (bluetoothService != null) {
                    bluetoothService.connect(MainApplication.blueMac, false);
                    connectButton.setText("正在连接...");
                }
                webView.loadUrl("javascript:showLineWatch()");
            } else {
                // With no mac, isMain returns to the native summary; otherwise type "0" or "1"
                // opens that web page, and any other type leaves the view unchanged.
                if (isMain) {
                    mainLayout.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                    webShown = false;
                } else {
                    if ("0".equals(type)) {//日常运动
                        stepLayout.performClick();
                    } else if ("1".equals(type)) {//睡眠情况
                        sleepLayout.performClick();
                    }
                }
            }
        }
    }


    /**
     * Called on the UI thread from MessageHandler with the id the page passed to upwatch; "1"
     * repeats the connect flow of connectButton.
     */
    public void handleBindAction(String actionId) {
        if ("1".equals(actionId)) {//连接蓝牙
            Log.i("dai", "web连接。。。");
            LocalBroadcastManager.getInstance(MyHeathActivity.this).registerReceiver(healthReceiver, createReceiverFilter());
            Intent gattServiceIntent = new Intent(MyHeathActivity.this, BluetoothLeService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);

            Intent intentScan = new Intent(MyHeathActivity.this, DeviceScanActivity.class);
            intentScan.putExtra("flag", flag);
            startActivity(intentScan);
            overridePendingTransition(R.anim.a5, 0);
        } else if ("0".equals(actionId)) {//解绑
            Log.i("dai", "web解绑。。。");
            // Setting the text first makes the click listener take its unbind branch regardless of
            // the current state.
            connectButton.setText("解绑手环");
            connectButton.performClick();
        }
    }


    /**
     * JavascriptInterface methods run off the UI thread, so bridge calls and event handlers post
     * numbered messages here to change views or call into the page.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {//获取手环状态
                    // Calls the page's watchshow(status, 'mac'), with status 1 when connected and
                    // "0" standing in for an empty address.
                    String status = isWristbandConnected ? "1" : "0";
                    String mac = MainApplication.blueMac;
                    if (StringUtils.isEmpty(mac)) {
                        mac = "0";
                    }
                    webView.loadUrl("javascript:watchshow(" + status + ",'" + escapeJsString(mac) + "')");
                    break;
                }
                case 2: {
                    mainLayout.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                    webView.loadUrl("");
                    break;
                }
                case 3: { // 连接或解绑手环
                    String actionId = (String) msg.obj;
                    Log.i("dai", "连接蓝牙操作标识：" + actionId);
                    handleBindAction(actionId);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }


    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Called by the page's back control; it uses the same test as onKeyDown, but the native return
     * goes through message 2 since it changes views.
     */
    private final class goBack {

        @JavascriptInterface
        public void moduleClick() {
            if ("1".equals(type) || "0".equals(type) || 2 == flag) {
                moveTaskToBack(false);
                closePageTransition();
            } else {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        }
    }

    private final class selwatch {

        @JavascriptInterface
        public void moduleClick() {//过来向h5要手环状态
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    private final class upwatch {

        @JavascriptInterface
        public void moduleClick(String actionId) {//连接和解绑手环
            Message message = new Message();
            message.what = 3;
            message.obj = actionId;
            handler.sendMessage(message);
        }
    }

    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webProgressBar.setProgress(newProgress);
            // The bar hides once a page finishes loading.
            if (newProgress == 100) {
                webProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

    }

    private String currentUrl = null;
    /**
     * True while the web layout is visible; read by onKeyDown to go back to the native summary
     * instead of leaving.
     */
    private boolean webShown;
    /**
     * Makes onResume read the launch intent's type only once.
     */
    private boolean firstResume = true;
}
