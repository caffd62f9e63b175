/*
 * Shows one school notice or homework item passed in as JSON, and plays its optional voice clip.
 * initIntentData parses the "noticeBean" extra and fills the sender avatar, name, role label,
 * time, title and content, so it needs the views that initViews finds. It then asks the server for
 * the item's photos, and PhotoListCallback fills the list and opens a full-size viewer when a
 * photo is tapped. If the first resource is audio, a tap plays a cached .amr file or downloads it
 * first. While the playing flag is set, voiceHandler cycles the speaker icon every 300 ms.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.NoticePhotoAdapter;
import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.bean.ClassCircleItemMorePicData;
import com.prilavan.k12_p.bean.PhotoVideoBean;
import com.prilavan.k12_p.bean.SchoolNoticeBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.DownloadAPI;
import com.prilavan.k12_p.component.AudioPlayer;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.component.xrecycleview.adapter.RecyclerItemClickHelper;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.FileUtil;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;
import com.prilavan.k12_p.util.ResourceUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Call;
import retrofit2.Response;

public class SchoolNotifyDetailActivity extends BaseBussActivity {

    private MyRectangleView headImg;
    private TextView nameText;
    private TextView roleNameText;
    private TextView timeText;
    private TextView titleText2;
    private TextView describeText;

    /**
     * Stays empty until PhotoListCallback receives a non-empty photo list and attaches an adapter.
     */
    private RecyclerView photoListView;

    //音频布局
    private LinearLayout audioLayout;
    private TextView audioButton;
    private ImageView audioVoiceImage;
    private TextView audioTimeText;

    /**
     * Gson returns null for a null string, so a missing extra leaves this null, and initIntentData
     * then fills no views and makes no request.
     */
    private SchoolNoticeBean noticeBean;

    private AudioPlayer audioPlayer; // audio player

    private NoticePhotoAdapter photoAdapter;

    // 录音播放变量
    private boolean playing = false; // voice playing
    /**
     * Index of the speaker-icon frame, kept in the range 0 to 2 by advanceVoiceFrame.
     */
    private int voiceFrame = 0; // voice frame

    /**
     * Used both as the Handler message code for the animation tick and as the message type passed
     * to showVoiceFrame.
     */
    private int voiceMessageWhat = -1; // message what

    private int voiceType;

    private AnimationDrawable voiceAnimation;

    /**
     * First resource of the notice, set in initIntentData whatever its type; the audio layout is
     * shown only when its resType is 3.
     */
    private PhotoVideoBean audioBean;

    private KProgressHUD progressHud;

    @Override
    public void initLayout() {
        super.initLayout();
        setTitleVisible(true);
        setDataToastVisible(false);
        setContentView(R.layout.activity_school_notify_detail);
        activity = this;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(audioBean);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both PhotoListCallback paths dismiss this HUD.
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
        headImg = findViewById(R.id.school_notify_detail_mrv_headImg);
        nameText = findViewById(R.id.school_notify_detail_tv_name);
        roleNameText = findViewById(R.id.school_notify_detail_tv_roleName);
        timeText = findViewById(R.id.school_notify_detail_tv_time);
        titleText2 = findViewById(R.id.school_notify_detail_tv_title);
        describeText = findViewById(R.id.school_notify_detail_tv_describe);
        photoListView = findViewById(R.id.school_notify_detail_rv_photoList);
        audioLayout = findViewById(R.id.school_notify_detail_audio_layout);
        audioButton = findViewById(R.id.school_notify_detail_audio_button);
        audioVoiceImage = findViewById(R.id.school_notify_detail_audio_voice);
        audioTimeText = findViewById(R.id.school_notify_detail_audio_time);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        // Fetches the shared AudioPlayer instance; playAudio, startPlayback and the lifecycle
        // methods all work on this reference.
        audioPlayer = AudioPlayer.getInstance(activity);

        String notifyStr = getIntent().getStringExtra("noticeBean");
        noticeBean = new Gson().fromJson(notifyStr, SchoolNoticeBean.class);

        if (null != noticeBean) {
            int noticeType = noticeBean.getType();
            String titleStr = "";
            // Type 5 gets the notice-detail title and type 9 the homework-detail title; any other
            // type leaves the title empty.
            if (noticeType == 5) {
                titleStr = "通知详情";
            } else if (noticeType == 9) {
                titleStr = "作业详情";
            }
            titleCenterText.setText(titleStr);

            String senderImg = noticeBean.getSenderPhoto();
            ImageLoader.loadImage(activity.getApplicationContext(), headImg, senderImg, R.drawable.default_avatar, R.drawable.default_avatar);
            nameText.setText(noticeBean.getSender());

            int senderType = noticeBean.getSenderUserType();
            // Sender type 1 gets a yellow label and type 3 a blue one; other types keep the
            // layout's default background.
            if (senderType == 1) {
                roleNameText.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_yellow);
            } else if (senderType == 3) {
                roleNameText.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_blue);
            }

            if (!StringUtils.isEmpty(noticeBean.getSenderRole())) {
                roleNameText.setVisibility(View.VISIBLE);
                roleNameText.setText(noticeBean.getSenderRole());
            } else {
                roleNameText.setVisibility(View.GONE);
            }
            String time = ResourceUtils.formatTime(noticeBean.getStime());
            timeText.setText(time);
            titleText2.setText(noticeBean.getTitle());
            describeText.setText(noticeBean.getContent());

            // Vertical scrolling is turned off on this manager, so the photo list does not scroll
            // by itself.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            photoListView.setLayoutManager(layoutManager);

            // Only the first resource is checked for audio; later entries are never treated as
            // voice clips here.
            List<PhotoVideoBean> resourceBeanList = noticeBean.getRes();
            if (null != resourceBeanList && resourceBeanList.size() > 0) {
                audioBean = resourceBeanList.get(0);
                if (audioBean.getResType() == 3) {
                    audioLayout.setVisibility(View.VISIBLE);
                    // For audio resources thumbpath holds the clip length in seconds; a
                    // non-numeric value makes Integer.valueOf throw NumberFormatException.
                    int playTime = Integer.valueOf(audioBean.getThumbpath());
                    // Worked example: 75 seconds skips this branch, takes the next one, and 75 %
                    // 60 = 15 gives "01'15''"; 130 seconds shows the fixed two-minute text; 40
                    // seconds shows "40''".
                    if (playTime >= 120) {
                        audioTimeText.setText("02\'0\'\'");
                    } else if (playTime >= 60) {
                        int leftTime = playTime % 60;
                        audioTimeText.setText("01\'" + leftTime + "\'\'");
                    } else {
                        audioTimeText.setText(playTime + "\'\'");
                    }
                }
            }

            // Photos are requested whether or not the notice has audio.
            requestDetail();
        }

    }

    /**
     * Handles the photo-list reply from selectDynamicResources and builds the clickable photo list
     * from it.
     */
    private class PhotoListCallback extends CommonCallBack<ClassCircleItemMorePicData> {

        @Override
        public void onresponse(Call<ClassCircleItemMorePicData> call, retrofit2.Response<ClassCircleItemMorePicData> response) {
            progressHud.dismiss();
            if (null != response && null != response.body()) {
                ClassCircleItemMorePicData data = response.body();
                // Only return code 10000 with a non-empty list builds the adapter; any other reply
                // just leaves the list empty.
                if (null != data && data.getRtnCode() == 10000 && data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                    List<CPhotoBean> cPhotoBeans = data.getRtnData();
                    photoAdapter = new NoticePhotoAdapter(activity, R.layout.item_notice_photo_list, cPhotoBeans);
                    photoAdapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                            //打开大图
                            List<CPhotoBean> imageBeans = photoAdapter.getData();
                            // The tapped position becomes the start page and the list size becomes
                            // the page count for ShowNotifyBigImgActivity.
                            int totalPage = imageBeans.size();
                            Intent intent = new Intent(activity, ShowNotifyBigImgActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("page", position);
                            bundle.putInt("totalPage", totalPage);
                            // The whole photo list goes into the bundle as one Serializable, so
                            // the list object itself must be serializable at runtime.
                            bundle.putSerializable("cPhotoBeans", (Serializable) imageBeans);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                            return false;
                        }
                    });
                    photoListView.setAdapter(photoAdapter);
                }
            }

        }

        @Override
        public void onfailure(Call<ClassCircleItemMorePicData> call, Throwable t) {
            // A failed request only hides the HUD; no message is shown and the photo list stays
            // empty.
            progressHud.dismiss();
        }
    }

    /**
     * Sends the notice's dynamicId and the current student's ID with num 0, and PhotoListCallback
     * handles the reply asynchronously.
     */
    public void requestDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", noticeBean.getDynamicid());
        params.put("userid", student.getStudentID());
        params.put("num", 0);
        apiClient.create(ParentApi.class).selectDynamicResources(params)
                .enqueue(new PhotoListCallback());
    }

    /**
     * Stops any current playback, then plays the cached copy of the clip or downloads it first.
     */
    public void playAudio(PhotoVideoBean audioBean) {
        if (audioPlayer != null) {
            audioPlayer = AudioPlayer.getInstance(activity);
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        // The local name comes from the remote path, so the same clip maps to the same cache file
        // and later taps skip the download.
        String filePath = Constants.PATH_RECORD + FileUtil.toFileName(audioBean.getPath()) + ".amr";
        // Clearing the flag makes voiceHandler drop its next tick, which ends any running icon
        // animation before the new playback starts it again.
        playing = false;
        if (FileUtil.exists(filePath)) { // exists
            startPlayback(voiceAnimation, filePath);
        } else {
            downloadAudio(audioBean, filePath, voiceAnimation);
        }
    }

    //下载音频
    private void downloadAudio(final PhotoVideoBean resourceBean, final String filePath, final AnimationDrawable voiceAnimation) {
        // Downloads the clip to filePath, then plays it from there.
        String voicePath = resourceBean.getPath();
        String fileName = StringUtils.getFileName(voicePath);
        File localFile = new File(filePath);
        // Removes any leftover file at the target path so the download writes a fresh copy.
        if (localFile.exists()) {
            localFile.delete();
        }
        DownloadAPI api = new DownloadAPI(fileName, null);
        api.downloadFile(voicePath, localFile, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Deleting the partial file means the next tap fails the exists check and
                // downloads again instead of playing a broken file.
                new File(filePath).delete();
                CommonUtils.showShortToast(activity, "下载录音失败");
            }

            @Override
            public void onComplete() {
                // Playback starts only after the whole file has been written.
                startPlayback(voiceAnimation, filePath);
            }
        });
    }

    // 播放音频文件
    private void startPlayback(final AnimationDrawable voiceAnimation, String filePath) {
        // If a clip is still playing, the icon is reset and the clip stopped before the new one
        // starts.
        if (audioPlayer.isPlaying()) {
            resetVoiceFrame();
            audioPlayer.stop();
        }
        playing = true; // update flag
        voiceFrame = 0;
        // Starts the animation loop; each handled tick posts the next one 300 ms later while
        // playing stays true.
        voiceHandler.sendEmptyMessageDelayed(voiceMessageWhat, 300);
        audioPlayer.setListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStart(long total, String url) {

            }

            @Override
            public void onProgress(long msec, String url) {
            }

            // Ending playback clears the flag so the handler loop stops, and sets the icon back to
            // frame 0.
            @Override
            public void onComplete() {
                playing = false;
                resetVoiceFrame();
            }
        });
        // The listener is set before play so the completion callback for this clip is not missed.
        audioPlayer.play(filePath);
    }

    private void advanceVoiceFrame() {
        // Steps through 0, 1, 2 and wraps back: from frame 2, (2 + 1) % 3 = 0.
        voiceFrame = (voiceFrame + 1) % 3;
        showVoiceFrame(voiceMessageWhat, voiceFrame);
    }

    private void resetVoiceFrame() {
        voiceFrame = 0;
        showVoiceFrame(voiceMessageWhat, 0);
    }

    public void showVoiceFrame(int msgType, int frame) {
        voiceType = msgType;
        voiceFrame = frame;
        // Frame 0 and any value outside 1–2 show voice_play_three, frame 1 shows voice_play_one,
        // and frame 2 shows voice_play_two.
        switch (frame) {
            default:
                // first frame
                audioVoiceImage.setImageResource(R.drawable.voice_play_three);
                break;
            case 1:
                audioVoiceImage.setImageResource(R.drawable.voice_play_one);
                break;
            case 2:
                // final frame
                audioVoiceImage.setImageResource(R.drawable.voice_play_two);
                break;
        }
    }

    private Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick that arrives after playing has been cleared is dropped without posting
            // another, so the loop stops by itself.
            if (playing && msg.what == voiceMessageWhat) {
                advanceVoiceFrame(); // update frame
                voiceHandler.sendEmptyMessageDelayed(voiceMessageWhat, 300);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the voice clip, so it does not keep playing in the background.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer = null;
        }
    }
}
