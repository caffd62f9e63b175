package com.prilavan.k12_p.activity.main;

import android.os.Handler;
import android.view.SurfaceView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.PrefUtil;
import com.sdk.NETDEV_PREVIEWINFO_S;
import com.sdk.NetDEVSDK;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 亲子视窗直播: plays the chosen camera channel until the remaining minutes run out; the minutes
 * watched are saved (MY_MONITOR_CHOICE_TIME) and reported on leaving.
 */
public class MonitorPlayActivity extends BaseBussActivity {
    private SurfaceView playView;
    private TextView timeText;
    private int playHandle, remainSeconds, watchedSeconds;
    private final Handler ticker = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            watchedSeconds++;
            showRemain();
            if (watchedSeconds >= remainSeconds) {
                CommonUtils.showShortToast(activity, "观看时长已用完");
                finish();
            } else {
                ticker.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_monitor_play);
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        playView = (SurfaceView) findViewById(R.id.monitor_play_view);
        timeText = (TextView) findViewById(R.id.monitor_play_tv_time);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("亲子视窗");
        remainSeconds = getIntent().getIntExtra("time", 0) * 60;
        NETDEV_PREVIEWINFO_S previewInfo = new NETDEV_PREVIEWINFO_S();
        previewInfo.dwChannelID = getIntent().getIntExtra("m_dwChannelID", 0);
        previewInfo.dwLinkMode = getIntent().getIntExtra("dwLiveMode", 1);
        previewInfo.hPlayWnd = playView;
        playHandle = remainSeconds > 0 ? NetDEVSDK.NETDEV_RealPlay(NetDEVSDK.lpUserID, previewInfo) : 0;
        if (playHandle == 0) {
            CommonUtils.showShortToast(activity, "播放失败");
            finish();
            return;
        }
        showRemain();
        ticker.postDelayed(tick, 1000);
    }

    private void showRemain() {
        int left = Math.max(remainSeconds - watchedSeconds, 0);
        timeText.setText("剩余观看时长：" + left / 60 + "分" + left % 60 + "秒");
    }

    @Override
    public void finish() {
        if (playHandle == 0) {
            super.finish();
            return;
        }
        NetDEVSDK.NETDEV_StopRealPlay(playHandle);
        playHandle = 0;
        ticker.removeCallbacks(tick);
        final int minutes = (watchedSeconds + 59) / 60;
        PrefUtil.putInt(activity, "MY_MONITOR_CHOICE_TIME", minutes);
        if (minutes == 0) {
            super.finish();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userID", PrefUtil.getInt(activity, "MY_MONITOR_CHOICE_USERID"));
        map.put("studentId", PrefUtil.getString(activity, "MY_MONITOR_CHOICE_STUDENT"));
        map.put("cameraId", PrefUtil.getString(activity, "MY_MONITOR_CHOICE_CAMERA"));
        map.put("beginTime", PrefUtil.getString(activity, "MY_MONITOR_CHOICE_BEGINTIME"));
        map.put("time", minutes);
        apiClient.create(ParentApi.class).lookCamera(map).enqueue(new CommonCallBack<AppData>() {
            @Override
            public void onresponse(Call<AppData> call, Response<AppData> response) {
                if (response.body() != null && response.body().getRtnCode() == 10000) {
                    PrefUtil.putInt(activity, "MY_MONITOR_CHOICE_TIME", 0);
                }
                MonitorPlayActivity.super.finish();
            }

            @Override
            public void onfailure(Call<AppData> call, Throwable t) {
                MonitorPlayActivity.super.finish();
            }
        });
    }
}
