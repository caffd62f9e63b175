/*
 * Drives the playback screen for an album's audio. It restores or receives what to play, hands a
 * track list and start index to the player SDK's XmPlayerManager, and mirrors player callbacks
 * into the title, play button, seek bar, timings and a rotating cover. Intent extras or a saved
 * PlayRecordBean fill the album fields in parseIntent, and resumePlay, refreshView and
 * loadRelativeAlbums then use them; onNewIntent runs the same sequence again. A bottom popup pages
 * the album's tracks through loadTracks and the XListView refresh callbacks, sharing trackList,
 * playList and pageIndex with them. A sleep countdown ticks on a Timer, reports mm:ss through the
 * Handler, pauses playback at 00:00 and stores its end time so a reopened screen resumes it.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.TrackListAdapter;
import com.prilavan.k12_p.activity.main.adapter.ListeningAlbumAdapter;
import com.prilavan.k12_p.bean.PlayRecordBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.ActionSheetPopup;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.component.xrecycleview.adapter.RecyclerItemClickHelper;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.FastBlur;
import com.prilavan.k12_p.util.ImageLoader;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能概述：播放页面
 */
public class PlayProgramActivity extends BaseBussActivity implements XListView.PullRefreshListener {

    private ImageView ivBack;               //返回按钮
    private TextView tvTitle;               //标题
    private ImageView ivBg;                 //页面背景
    private CircleImageView cover;          //旋转的封面图
    private TextView tvCurrentTime;         //当前播放进度
    private SeekBar seekBar;                //播放进度条
    private TextView tvTotalTime;           //播放总长度
    private List<Album> relativeAlbums;     //相关专辑列表数据
    /**
     * Rows shown in the popup; each new PlayListPopup creates it fresh, so appendTracks and
     * onRefresh need the popup to have been opened first.
     */
    private ArrayList<Track> trackList;     //播放列表数据
    private long remainingSeconds;          //计时器剩余的秒
    private LinearLayout llPlayList;        //播放列表
    private ImageView ivLastSong;           //上一首
    private ImageView ivPlayState;          //播放状态
    private ImageView ivNextSong;           //下一首
    private LinearLayout llSleep;           //睡眠模式
    private TextView tvSleep;               //睡眠模式的文本
    /**
     * Shows the small-size album cover, loaded in refreshView; the spinning circular cover gets
     * the middle-size image instead.
     */
    private MyRectangleView coverView;
    private TextView tvAlbumTitle;          //专辑标题
    private TextView tvPlayCount;           //专辑播放次数
    private RecyclerView rvList;            //相关专辑
    /**
     * Each new PlayListPopup sets this, so loadTracks, stopRefresh and appendTracks always act on
     * the list in the most recently opened popup.
     */
    private XListView playListView;         //播放列表

    private XmPlayerManager playerManager;      //播放管理器
    private long lastNextClickTime;             //最后点击下一首的时间
    /**
     * Built when the first page arrives and set back to null by each new popup, which makes
     * appendTracks build a fresh one.
     */
    private TrackListAdapter playTrackAdapter;  //播放列表的适配器
    private ListeningAlbumAdapter albumAdapter; //推荐专辑的适配器
    private RotateAnimation rotateAnim;         //旋转动画
    boolean isFirst = true;
    /**
     * Cleared while the user drags the seek bar and set again on release, so player progress ticks
     * don't move the thumb under the finger.
     */
    private boolean progressUpdatable = true;   //是否可以更新进度
    private int pageIndex = 1;                  //当前请求的播放列表页数，默认为第一页
    private int pageSize = 30;                  //当前请求的播放列表每页条数
    /**
     * Taken from each loaded page's getTotalPage; onLoadMore advances pageIndex only while it is
     * below this value, and the initial 0 blocks load-more until a page arrives.
     */
    private int totalPages = 0;                 //当前播放列表的总页数
    private String albumId = "";                //专辑ID
    private String trackId = "";                //声音ID
    private String coverUrlSmall = "";          //专辑封面的图片缩略图的URL地址
    private String coverUrlMiddle = "";         //专辑封面的图片中图的URL地址
    private String coverUrlLarge = "";          //专辑封面的图片大图的URL地址
    private String albumTitle = "";             //专辑的标题
    private String trackTitle = "";             //声音标题
    private String playNum = "";                //专辑播放次数

    /**
     * Passed with startPosition to playList in resumePlay; it comes from the saved record or from
     * JSON in the intent.
     */
    private TrackList hotTrackList = null;      //从首页传进来的正在播放的声音列表
    /**
     * Grows page by page in loadTracks and is what a tap in the popup hands to the player, so its
     * track order has to match the adapter rows in trackList.
     */
    private TrackList playList = null;          //分页数据的声音列表
    private int startPosition = 0;              //播放的开始位置
    /**
     * Defaults to true when the intent lacks the extra, so an intent without extras takes the
     * saved-record path in parseIntent.
     */
    private boolean isFromOut = true;           //是否读取上次的播放记录
    /**
     * Read from the loaded page and passed to the TrackListAdapter when that adapter is first
     * built.
     */
    private int totalTrackCount = 0;            //当前播放列表的总数量
    private boolean isFromHome = false;         //是否从首页点进来的

    /**
     * Shared by the sleep sheet and refreshView; each cancels and replaces it before scheduling,
     * because a cancelled Timer cannot schedule again, so at most one timer from this field keeps
     * ticking.
     */
    private Timer countDownTimer = null;

    /**
     * Created while the activity is constructed on the main thread, so it runs on that looper;
     * timer tasks run on their own thread and send what 1 messages carrying mm:ss text here,
     * keeping the view updates on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String time = msg.obj.toString();

                    // The last countdown tick sends 00:00; pausing here is what makes the sleep
                    // timer stop playback, and the label is then left showing 00:00.
                    if ("00:00".equals(time)) {
                        playerManager.pause();
                    }
                    if (tvSleep != null) {
                        tvSleep.setText(time);
                    }
                    break;
            }
        }
    };

    /**
     * 播放器的监听事件
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {

        /**
         * 播放器状态回调，表明播放器已经准备完毕
         */
        @Override
        public void onSoundPrepared() {
            // Re-enables seeking once a sound is ready; buffering and ad fetching turn the bar off
            // in the meantime.
            PlayProgramActivity.this.seekBar.setEnabled(true);
        }

        /**
         * 切换播放歌曲的回调
         */
        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // Redraws the popup's rows after a switch, but only if the popup has been opened and
            // its adapter built.
            if (playTrackAdapter != null) {
                playTrackAdapter.notifyDataSetChanged();
            }
            // if model instanceof schedule, then it is a sound-schedule(节目单).
            // Or it is a sound.
            PlayableModel curSound = playerManager.getCurrSound();
            // Only Track, Schedule and Radio supply a title; any other model leaves title null,
            // which clears the text.
            if (curSound != null) {
                String title = null;

                if (curSound instanceof Track) {
                    Track track = (Track) curSound;
                    title = track.getTrackTitle();
                } else if (curSound instanceof Schedule) {
                    Schedule schedule = (Schedule) curSound;
                    // A schedule entry has no title of its own, so the name of its related program
                    // is shown.
                    title = schedule.getRelatedProgram().getProgramName();
                } else if (curSound instanceof Radio) {
                    Radio radio = (Radio) curSound;
                    title = radio.getRadioName();
                }
                tvTitle.setText(title);
            }


            // Runs on every switch because whether a previous or next sound exists depends on the
            // new position in the list.
            updateSkipButtons();
        }

        private void updateSkipButtons() {
            // Enables each skip button exactly when the player reports a sound in that direction,
            // and disables it otherwise.
            if (playerManager.hasPreSound()) {
                ivLastSong.setEnabled(true);
            } else {
                ivLastSong.setEnabled(false);
            }

            if (playerManager.hasNextSound()) {
                ivNextSong.setEnabled(true);
            } else {
                ivNextSong.setEnabled(false);
            }
        }

        @Override
        public void onPlayStop() {
            // The play icon means a tap will start playback; onPlayStart swaps in the stop icon
            // and the two stay in step with the rotation.
            ivPlayState.setImageResource(R.drawable.play_play_btn);
            cover.clearAnimation();
        }

        /**
         * 开始播放的回调
         */
        @Override
        public void onPlayStart() {
            ivPlayState.setImageResource(R.drawable.play_stop_btn);
            // The cover rotates only while playing; pause, stop and completion all clear the
            // animation.
            cover.startAnimation(rotateAnim);
        }

        /**
         * 播放进度的捕捉
         */
        @Override
        public void onPlayProgress(int curPosition, int duration) {
            // Re-reads the title on every tick with the same model dispatch as onSoundSwitch; an
            // unrecognized or missing model shows an empty title here rather than null.
            String title = "";
            PlayableModel curSound = playerManager.getCurrSound();
            if (curSound != null) {
                if (curSound instanceof Track) {
                    Track track = (Track) curSound;
                    title = track.getTrackTitle();
                } else if (curSound instanceof Schedule) {
                    Schedule schedule = (Schedule) curSound;
                    title = schedule.getRelatedProgram().getProgramName();
                } else if (curSound instanceof Radio) {
                    Radio radio = (Radio) curSound;
                    title = radio.getRadioName();
                }
            }
            tvTitle.setText(title);
            tvCurrentTime.setText(TimeUtils.formatTime(curPosition));
            tvTotalTime.setText(TimeUtils.formatTime(duration));
            // Skips the seek bar while the user drags it and when duration is 0, which would
            // divide by zero. Progress is a percentage: at 45000 of 180000 it is 100 * 45000 /
            // 180000 = 25.
            if (progressUpdatable && duration != 0) {
                seekBar.setProgress((int) ((float) (100 * curPosition) / duration));
                // Sets the stop icon on each tick as well, so the button shows the playing state
                // whenever progress is arriving.
                ivPlayState.setImageResource(R.drawable.play_stop_btn);
            }
        }

        /**
         * 播放暂停的回调
         */
        @Override
        public void onPlayPause() {
            ivPlayState.setImageResource(R.drawable.play_play_btn);
            cover.clearAnimation();
        }

        /**
         * 播放结束的回调
         */
        @Override
        public void onSoundPlayComplete() {
            ivPlayState.setImageResource(R.drawable.play_play_btn);
            cover.clearAnimation();
        }

        @Override
        public void onBufferProgress(int percent) {

        }

        /**
         * 停止缓冲的操作
         */
        @Override
        public void onBufferingStop() {
            // Seeking is off while buffering and comes back here when buffering ends.
            seekBar.setEnabled(true);
        }

        /**
         * 开始缓冲的操作
         */
        @Override
        public void onBufferingStart() {
            seekBar.setEnabled(false);
        }

        /**
         * 播报错误的捕捉
         */
        @Override
        public boolean onError(XmPlayerException exception) {
            ivPlayState.setImageResource(R.drawable.play_play_btn);
            // The toast appears only when no network is reachable; the method returns false in
            // both cases.
            if (!NetworkType.isConnectTONetWork(activity)) {
                Toast.makeText(activity, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
                return false;
            }
            return false;
        }
    };

    /**
     * Only two callbacks act: from the start of ad fetching until ad playback completes, the play
     * button and seek bar stay disabled.
     */
    private IXmAdsStatusListener adsStatusListener = new IXmAdsStatusListener() {

        @Override
        public void onStartPlayAds(Advertis ad, int position) {

        }

        @Override
        public void onStartGetAdsInfo() {
            ivPlayState.setEnabled(false);
            seekBar.setEnabled(false);
        }

        @Override
        public void onGetAdsInfo(AdvertisList adList) {

        }

        @Override
        public void onError(int what, int extra) {
        }

        @Override
        public void onCompletePlayAds() {
            ivPlayState.setEnabled(true);
            seekBar.setEnabled(true);
        }

        @Override
        public void onAdsStopBuffering() {

        }

        @Override
        public void onAdsStartBuffering() {

        }
    };

    @Override
    public void initLayout() {
        // Sets the shared activity context that the rest of the class passes to views, loaders and
        // preferences, and hides the base title bar and data toast.
        super.initLayout();
        setContentView(R.layout.activity_play_program);
        activity = this;
        setTitleVisible(false);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        ivBack = (ImageView) findViewById(R.id.play_program_iv_back);
        tvTitle = (TextView) findViewById(R.id.play_program_tv_title);
        ivBg = (ImageView) findViewById(R.id.play_program_iv_bg);
        cover = (CircleImageView) findViewById(R.id.play_program_civ_img);
        tvCurrentTime = (TextView) findViewById(R.id.play_program_tv_current_length);
        seekBar = (SeekBar) findViewById(R.id.play_program_sb_program);
        tvTotalTime = (TextView) findViewById(R.id.play_program_tv_total_length);
        llPlayList = (LinearLayout) findViewById(R.id.play_program_ll_play_list);
        ivLastSong = (ImageView) findViewById(R.id.play_program_iv_last_song);
        ivPlayState = (ImageView) findViewById(R.id.play_program_iv_play_state);
        ivNextSong = (ImageView) findViewById(R.id.play_program_iv_next_song);
        llSleep = (LinearLayout) findViewById(R.id.play_program_ll_sleep);
        tvSleep = (TextView) findViewById(R.id.play_program_tv_sleep);
        coverView = (MyRectangleView) findViewById(R.id.play_program_mrv_img);
        tvAlbumTitle = (TextView) findViewById(R.id.play_program_tv_album_title);
        tvPlayCount = (TextView) findViewById(R.id.play_program_tv_playCount);
        rvList = (RecyclerView) findViewById(R.id.play_program_rv_list);

        // Three columns with vertical scrolling turned off, so the grid of up to six related
        // albums fills two rows and never scrolls by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvList.setLayoutManager(layoutManager);

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivLastSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerManager.playPre();
            }
        });
        ivPlayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the player's own state. The icon is left to the onPlayStart and
                // onPlayPause callbacks, while the rotation changes right away.
                if (playerManager.isPlaying()) {
                    PlayProgramActivity.this.playerManager.pause();
                    cover.clearAnimation();
                } else {
                    PlayProgramActivity.this.playerManager.play();
                    cover.startAnimation(rotateAnim);
                }
            }
        });


        ivNextSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastNextClickTime = System.currentTimeMillis();
                playerManager.playNext();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops player progress from moving the thumb during a drag; the seek is issued
                // only on release.
                progressUpdatable = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the thumb position to a fraction of the bar's max: progress 30 of max
                // 100 seeks to 0.3 of the sound.
                double percent = (double) seekBar.getProgress() / (double) seekBar.getMax();
                playerManager.seekToByPercent((float) percent);
                progressUpdatable = true;
            }
        });
        llPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new popup, which resets the list state and reloads page 1.
                PlayListPopup playListPopup = new PlayListPopup();
                playListPopup.showAtLocation(llPlayList, Gravity.BOTTOM, 0, 0);

            }
        });
        llSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 睡眠模式
                 */
                final long[] seconds = {0};
                // Sheet positions map to the seconds set below: 0 turns the timer off, and 1 to 5
                // give 600, 1200, 1800, 3600 and 5400 seconds.
                final ArrayList<String> MODE = new ArrayList<>();
                MODE.add("不开启");
                MODE.add("10分钟以后");
                MODE.add("20分钟以后");
                MODE.add("30分钟以后");
                MODE.add("60分钟以后");
                MODE.add("90分钟以后");

                final ActionSheetPopup sheet = new ActionSheetPopup(activity, MODE);
                sheet.showAtLocation(llSleep, Gravity.BOTTOM, 0, 0);
                sheet.setOnActionSelectListener(new ActionSheetPopup.OnActionSelectListener() {
                    @Override
                    public void onActionSelected(ArrayList<String> arrayList, int position) {

                        // A cancelled Timer cannot take new tasks, so any running countdown is
                        // cancelled and a fresh Timer is created; choosing the off option
                        // therefore also stops the current countdown.
                        if (countDownTimer == null) {
                            countDownTimer = new Timer();
                        } else {
                            countDownTimer.cancel();
                            countDownTimer.purge();
                            countDownTimer = null;
                            countDownTimer = new Timer();
                        }
                        if (position == 0) {
                            // Stores 0 so refreshView finds no end time and does not restart a
                            // countdown the next time the screen opens.
                            CommonUtils.putLong(activity, "play_count_down", 0L);
                            tvSleep.setText("哄睡模式");
                            sheet.dismiss();
                        } else {
                            if (position == 1) {
                                seconds[0] = 600;
                            } else if (position == 2) {
                                seconds[0] = 1200;
                            } else if (position == 3) {
                                seconds[0] = 1800;
                            } else if (position == 4) {
                                seconds[0] = 3600;
                            } else if (position == 5) {
                                seconds[0] = 5400;
                            }

                            // The absolute end time is stored so refreshView can resume the
                            // countdown after the screen is reopened: choosing 30 minutes stores
                            // now plus 1800 * 1000 ms.
                            long timeStamp = System.currentTimeMillis() + seconds[0] * 1000;
                            CommonUtils.putLong(activity, "play_count_down", timeStamp);
                            // Ticks every 1000 ms starting at once, so the first tick already
                            // counts one second down.
                            countDownTimer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    // seconds is a one-element array so this anonymous task can
                                    // change a value captured from the final scope. It decrements
                                    // before formatting: 600 becomes 599 and shows 09:59. At 0 it
                                    // sends 00:00, which the handler turns into a pause, and the
                                    // task cancels itself.
                                    seconds[0]--;
                                    long m = seconds[0] / 60;
                                    long s = seconds[0] % 60;
                                    Message msg = new Message();
                                    // Pads minutes and seconds to two digits; minutes are not
                                    // capped at 59, so the 90-minute option starts at 89:59.
                                    msg.obj = (m < 10 ? "0" + m : m) + ":"
                                            + (s < 10 ? "0" + s : s);
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                    if (seconds[0] == 0) {
                                        this.cancel();
                                    }
                                }
                            }, 0, 1000);
                        }


                    }
                });
            }
        });
    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        // Runs the same setup as onNewIntent; it expects the views to be bound already, since it
        // writes tvTitle and starts the cover animation.
        parseIntent(getIntent());
        initAnim();
        initPlayer();

        // On the saved-record path the title comes from the player's current sound, cast to Track,
        // because the saved record is not given a title; with no current sound the title text is
        // left unchanged.
        if (isFromOut) {
            if (playerManager != null) {
                PlayableModel curSound = playerManager.getCurrSound();
                if (curSound != null) {
                    trackTitle = ((Track) curSound).getTrackTitle();
                    tvTitle.setText(trackTitle);
                }
            }
        } else {
            tvTitle.setText(trackTitle);
        }

        // resumePlay also runs again from the connect listener that initPlayer registers.
        resumePlay();

        refreshView();
        loadRelativeAlbums();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-parses the new intent and repeats the whole setup: a new animation, player
        // registration, playback start, cover and countdown refresh, and the related-album
        // request.
        super.onNewIntent(intent);

        parseIntent(intent);
        initAnim();
        initPlayer();

        if (isFromOut) {
            if (playerManager != null) {
                PlayableModel curSound = playerManager.getCurrSound();
                if (curSound != null) {
                    trackTitle = ((Track) curSound).getTrackTitle();
                    tvTitle.setText(trackTitle);
                }
            }
        } else {
            tvTitle.setText(trackTitle);
        }

        resumePlay();

        refreshView();
        loadRelativeAlbums();

    }

    private void resumePlay() {
        // Resumes the player's current sound only when the screen opens from the saved record and
        // not from home; every other case starts hotTrackList at startPosition, replacing what was
        // playing.
        if (isFromOut) {
            if (isFromHome) {
                playerManager.playList(hotTrackList, startPosition);
            } else {
                playerManager.play();
                // Only this path starts the rotation directly; the playList paths rely on the
                // onPlayStart callback.
                cover.startAnimation(rotateAnim);
            }
        } else {
            playerManager.playList(hotTrackList, startPosition);
        }
    }

    private void refreshView() {
        // Small, middle and large cover URLs go to the rectangle view, the spinning cover and the
        // blurred background respectively.
        ImageLoader.loadImage(activity, coverView, coverUrlSmall,
                R.drawable.circle_default_img, R.drawable.circle_default_img);
        ImageLoader.loadImage(activity, cover, coverUrlMiddle,
                R.drawable.circle_default_img, R.drawable.circle_default_img);

        new CoverLoadTask(coverUrlLarge).execute(new String[0]);

        tvAlbumTitle.setText(albumTitle);
        tvPlayCount.setText(playNum);


        // A positive stored end time means a sleep timer was set, and the remaining whole seconds
        // drive a new countdown: reopened 125 s into a 600 s timer gives 475, and the first tick
        // shows 07:54.
        long countDownEnd = CommonUtils.getLong(activity,
                "play_count_down", 0L);
        if (countDownEnd > 0) {
            remainingSeconds = (countDownEnd - System.currentTimeMillis()) / 1000;
            if (remainingSeconds > 0) {
                if (countDownTimer == null) {
                    countDownTimer = new Timer();
                } else {
                    countDownTimer.cancel();
                    countDownTimer.purge();
                    countDownTimer = null;
                    countDownTimer = new Timer();
                }
                countDownTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // The same decrement-then-format tick as the sleep sheet's task, using the
                        // shared remainingSeconds field.
                        remainingSeconds--;
                        long m = remainingSeconds / 60;
                        long s = remainingSeconds % 60;
                        Message msg = new Message();
                        msg.obj = (m < 10 ? "0" + m : m) + ":"
                                + (s < 10 ? "0" + s : s);
                        msg.what = 1;
                        handler.sendMessage(msg);
                        if (remainingSeconds == 0) {
                            this.cancel();
                        }
                    }
                }, 0, 1000);
            } else {
                // An end time already passed shows 00:00 directly, without going through the
                // handler, so nothing is paused here.
                tvSleep.setText("00:00");
            }
        }
    }

    private void parseIntent(Intent intent) {
        // Fills the album fields from one of two sources. isFromOut reads the stored
        // PlayRecordBean and the stored play_position. Otherwise it reads the intent extras, gets
        // the track list as Gson JSON, and stores a new PlayRecordBean built from them so a later
        // isFromOut opening can restore it.
        isFromOut = intent.getBooleanExtra("isFromOut", true);
        isFromHome = intent.getBooleanExtra("isFromHome", false);
        if (isFromOut) {
            PlayRecordBean bean = CommonUtils.getObject(activity,
                    PlayRecordBean.class);
            albumId = bean.getAlbumId();
            trackId = bean.getTrack_id();
            coverUrlSmall = bean.getCoverUrlSmall();
            coverUrlMiddle = bean.getCoverUrlMiddle();
            coverUrlLarge = bean.getCoverUrlLarge();
            albumTitle = bean.getAlbumTitle();
            playNum = bean.getPlayNum();
            hotTrackList = bean.getmTrackHotList();
            startPosition = CommonUtils.getInt(activity,
                    "play_position", 0);
        } else {
            albumId = intent.getStringExtra("albumId");
            trackId = intent.getStringExtra("track_id");
            coverUrlSmall = intent.getStringExtra("coverUrlSmall");
            coverUrlMiddle = intent.getStringExtra("coverUrlMiddle");
            coverUrlLarge = intent.getStringExtra("coverUrlLarge");
            albumTitle = intent.getStringExtra("albumTitle");
            // trackTitle is read from the intent only; the record stored below is not given it.
            trackTitle = intent.getStringExtra("trackTitle");
            playNum = intent.getStringExtra("playNum");

            Gson gson = new Gson();
            // mTrackHotList arrives as a JSON string; Gson turns it into the TrackList that
            // resumePlay later passes to the player.
            String json = intent.getStringExtra("mTrackHotList");
            hotTrackList = gson.fromJson(json, TrackList.class);

            startPosition = intent.getIntExtra("position", 0);

            PlayRecordBean bean = new PlayRecordBean();
            bean.setAlbumId(albumId);
            bean.setTrack_id(trackId);
            bean.setCoverUrlSmall(coverUrlSmall);
            bean.setCoverUrlMiddle(coverUrlMiddle);
            bean.setCoverUrlLarge(coverUrlLarge);
            bean.setAlbumTitle(albumTitle);
            bean.setPlayNum(playNum);
            bean.setmTrackHotList(hotTrackList);
            CommonUtils.putObject(activity, bean);
        }
    }

    private void initAnim() {
        //init Animation
        rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(3000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
    }

    private void loadRelativeAlbums() {
        // Requests up to six albums related to trackId. The second callback turns the raw body
        // into a RelativeAlbums holding a single page, and onSuccess then keeps at most six and
        // binds them to the three-column grid.
        Map<String, String> map = new HashMap<>();
        map.put("count", "6");
        map.put("track_id", trackId);
        CommonRequest.baseGetRequest(
                Constants.XMLY_URL + "/v2/tracks/relative_albums",
                map,
                new IDataCallBack<RelativeAlbums>() {
                    @Override
                    public void onSuccess(@Nullable RelativeAlbums relativeAlbums) {
                        bindRelativeAlbums(relativeAlbums);
                    }

                    public void bindRelativeAlbums(@Nullable RelativeAlbums relativeAlbums) {
                        if (relativeAlbums != null) {
                            List<Album> albums = relativeAlbums.getRelativeAlbumList();
                            PlayProgramActivity.this.relativeAlbums = new ArrayList<Album>();
                            if (albums != null && albums.size() > 0) {
                                // Caps the list at six even though count already asks for six: if
                                // nine albums came back, only the first six are kept.
                                if (albums.size() > 6) {
                                    for (int i = 0; i < 6; ++i) {
                                        Album album = albums.get(i);
                                        PlayProgramActivity.this.relativeAlbums.add(album);
                                    }
                                } else {
                                    PlayProgramActivity.this.relativeAlbums.addAll(albums);
                                }
                            }

                            // A new adapter is built on every load, so a new intent replaces the
                            // old grid contents.
                            albumAdapter = new ListeningAlbumAdapter(activity, R.layout.item_listening_program, PlayProgramActivity.this.relativeAlbums);
                            rvList.setAdapter(albumAdapter);
                            albumAdapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                                @Override
                                public void onItemClick(View v, RecyclerView.ViewHolder vh, int position) {
                                    /**
                                     * 跳转到专辑详情界面
                                     * */
                                    Album album = (Album) albumAdapter.getData().get(position);
                                    // The album id is numeric and is sent as its decimal string in
                                    // the albumId extra, with the title beside it.
                                    String albumId = album.getId() + "";
                                    String title = album.getAlbumTitle();
                                    Intent intent = new Intent(activity, AlbumPageActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("albumId", albumId);
                                    startActivity(intent);
                                }

                                @Override
                                public boolean onItemLongClick(View v, RecyclerView.ViewHolder vh, int position) {
                                    return false;
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }
                }, new BaseRequest.IRequestCallBack() {

                    @Override
                    public RelativeAlbums success(String response) {
                        return parseResponse(response);
                    }

                    public RelativeAlbums parseResponse(String response) {
                        // Logs the raw body at error level under the PlayDebug tag before parsing.
                        Log.e("PlayDebug", new Gson().toJson(response));
                        // The body is parsed as a JSON array of albums; the TypeToken keeps the
                        // List<Album> element type for the parser.
                        Type listType = new TypeToken<List<Album>>() {
                        }.getType();
                        List<Album> list = (List<Album>) BaseResponse.getResponseBodyStringToObject(listType, response);
                        RelativeAlbums albums = new RelativeAlbums();
                        albums.setRelativeAlbumList(list);
                        // The paging fields are set only when parsing gave a list: one page, with
                        // the list size as the total count.
                        if (list != null) {
                            albums.setCurrentPage(1);
                            albums.setTotalPage(1);
                            albums.setTotalCount(list.size());
                        }
                        return albums;
                    }
                });
    }

    private void initPlayer() {
        //init Player
        playerManager = XmPlayerManager.getInstance(activity);

        Notification notification = XmNotificationCreater.getInstanse(this).initNotification(getApplicationContext(), PlayProgramActivity.class);
        playerManager.init((int) System.currentTimeMillis(), notification);
        playerManager.addPlayerStatusListener(playerStatusListener);
        playerManager.addAdsStatusListener(adsStatusListener);

        // add play source
        playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                // The connect listener removes itself on its first call, so each initPlayer's
                // listener fires only once.
                playerManager.removeOnConnectedListerner(this);

                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);

                resumePlay();

            }
        });
    }

    /**
     * 获取专辑的声音列表数据
     */
    public void loadTracks() {
        // Requests page pageIndex of albumId with pageSize tracks. Results go through
        // onTracksLoaded, and both success and error end the pull-refresh and load-more
        // indicators.
        Map<String, String> map = new HashMap<>();
        map.put("album_id", albumId);
        map.put("page", pageIndex + "");
        map.put("count", pageSize + "");

        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(@Nullable TrackList trackList) {
                onTracksLoaded(trackList);
            }

            public void onTracksLoaded(@Nullable TrackList trackList) {
                stopRefresh();
                if (trackList != null) {
                    totalPages = trackList.getTotalPage();
                    totalTrackCount = trackList.getTotalCount();
                    // Load-more stays on while pages remain: if the server reports 3 pages, pages
                    // 1 and 2 keep it on, and page 3 turns it off with a toast.
                    if (pageIndex < totalPages) {
                        playListView.setPullLoadEnable(true);
                    } else {
                        playListView.setPullLoadEnable(false);
                        CommonUtils.showShortToast(activity, "数据加载完毕");
                    }

                    List<Track> tracks = trackList.getTracks();
                    if (tracks != null && tracks.size() > 0) {
                        for (int i = 0; i < tracks.size(); i++) {
                            Track track = tracks.get(i);
                            // Each loaded track is stamped with the cover URLs this screen holds
                            // for the album before it can reach the player list.
                            track.setCoverUrlSmall(coverUrlSmall);
                            track.setCoverUrlMiddle(coverUrlMiddle);
                            track.setCoverUrlLarge(coverUrlLarge);
                        }

                        // The first page's TrackList becomes playList, and later pages append to
                        // its track list; appendTracks adds the same tracks to trackList in the
                        // same order, so a row index points at the same track in both.
                        if (playList == null) {
                            playList = trackList;
                        } else {
                            playList.getTracks().addAll(tracks);
                        }
                        appendTracks(tracks);
                    } else {
                        // An empty page removes the adapter, leaving the list blank.
                        playListView.setAdapter(null);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                stopRefresh();
            }
        });
    }

    /**
     * 向播放列表中添加数据
     */
    private void appendTracks(List<Track> tracks) {
        // The adapter is created with the first page, taking totalTrackCount from that page; later
        // pages only notify it of the change.
        trackList.addAll(tracks);
        if (playTrackAdapter == null) {
            playTrackAdapter = new TrackListAdapter(activity, trackList, R.layout.item_play_list, playerManager, totalTrackCount);
            playListView.setAdapter(playTrackAdapter);
        } else {
            playTrackAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Refresh clears the rows and playList, and reloads from page 1.
        if (trackList.size() > 0) {
            trackList.clear();
        }
        playList = null;
        loadTracks();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while pageIndex is below totalPages, so a scroll after the
        // last page sends no request.
        if (pageIndex < totalPages) {
            pageIndex++;
            loadTracks();
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        // Ends both indicators and stamps the refresh time; both loadTracks callbacks call it.
        playListView.stopRefresh();
        playListView.stopLoadMore();
        playListView.setRefreshTime(TimeUtils.getCurrentDateString());
        playListView.finishLoading();
    }

    @Override
    protected void onDestroy() {
        // A sleep countdown still running keeps its timer, so it pauses playback at its end.
        if (countDownTimer != null && CommonUtils.getLong(activity, "play_count_down", 0L) <= System.currentTimeMillis()) {
            countDownTimer.cancel();
            countDownTimer.purge();
            countDownTimer = null;
        }
        // Removing the listeners stops the player from calling into this destroyed screen's views.
        if (playerManager != null) {
            playerManager.removePlayerStatusListener(playerStatusListener);
            playerManager.removeAdsStatusListener(adsStatusListener);
        }
        super.onDestroy();
    }

    /**
     * 播放列表
     */
    public class PlayListPopup extends PopupWindow {

        public PlayListPopup() {
            // Inflates the list and points playListView at it. It then resets trackList, playList,
            // pageIndex and the adapter before loading page 1, so every opening starts from an
            // empty list.
            View view = View.inflate(activity, R.layout.play_list_popwindow, null);
            playListView = (XListView) view.findViewById(R.id.play_list_popwindow_xlv);
            playListView.setPullRefreshListener(PlayProgramActivity.this);
            playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row positions here are one past the data index, so row i plays playList from
                    // index i - 1, which matches adapter item i - 1.
                    Track track = (Track) playTrackAdapter.getItems().get(i - 1);
                    String title = track.getTrackTitle();
                    tvTitle.setText(title);
                    playerManager.playList(playList, i - 1);
                }
            });

            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setAnimationStyle(R.style.AnimBottom_pop);
            // 0xb0000000 is black with alpha 0xb0, giving a translucent dark backdrop behind the
            // list.
            setBackgroundDrawable(new ColorDrawable(0xb0000000));

            trackList = new ArrayList<Track>();
            playList = null;
            pageIndex = 1;
            playTrackAdapter = null;

            loadTracks();
        }
    }

    /**
     * Downloads the large cover off the main thread, blurs it and sets it as the page background.
     * The URL comes from the constructor, and the execute arguments are not read.
     */
    private class CoverLoadTask extends AsyncTask {

        private String coverUrl = "";
        private Bitmap bitmap;

        /**
         * 实例化对象
         */
        public CoverLoadTask(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        /**
         * 解码
         */
        @Override
        protected Object doInBackground(Object[] strings) {
            return decodeCover((String[])strings);
        }

        /**
         * 下载封面图并做模糊处理
         */
        protected Bitmap decodeCover(String... strings) {
            // A non-empty URL is downloaded; an empty URL or a failed download falls back to the
            // default cover drawable, so blurBitmap is given that image instead.
            if (!"".endsWith(coverUrl)) {
                bitmap = CommonUtils.downloadBitmap(coverUrl);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(
                            activity.getResources(),
                            R.drawable.circle_default_img);
                }
            } else {
                bitmap = BitmapFactory.decodeResource(
                        activity.getResources(),
                        R.drawable.circle_default_img);
            }

            // The blurred copy is the task's result, which AsyncTask hands to onPostExecute on the
            // main thread.
            return FastBlur.blurBitmap(activity, bitmap, 60);
        }

        /**
         * 展示封面图
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Object o) {
            showCover((Bitmap)o);
        }

        /**
         * 展示封面图
         */
        @SuppressLint("NewApi")
        protected void showCover(Bitmap o) {
            super.onPostExecute(o);
            // Runs on the main thread, where the ImageView may be updated.
            ivBg.setImageBitmap(o);
        }
    }
}
