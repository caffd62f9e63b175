/*
 * Shows the photos and videos of one class-circle post full screen. The launching intent supplies
 * the start page, the total count, the posted items and the post id, and the items are paged
 * through a ViewPager. When the total is above 6 or no items were passed, more items are fetched
 * from the server and appended. The more menu either saves the current item (a watermarked image
 * or a downloaded video) or toggles its collected state on the server. Those callbacks update both
 * photoList and resultPhotoList at the page captured when the request was made. A video plays in a
 * panel that replaces the pager, and a back press returns resultPhotoList with result code 100.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.PhotoPagerAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.bean.ClassCircleContentBean;
import com.prilavan.k12_p.bean.ClassCircleItemMorePicData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.DownloadAPI;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.component.ActionSheetPopup;
import com.prilavan.k12_p.component.WatermarkUtil;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.FileUtil;
import com.prilavan.k12_p.util.StatusBarUtil;
import com.prilavan.k12_p.util.StringUtils;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ShowGrowUpBigImgActivity extends BaseBussActivity implements View.OnClickListener,UniversalVideoView.VideoViewCallback {
    private TextView  makeText;

    private ImageView showImg, backImg;

    private RelativeLayout playLayout;

    private UniversalVideoView videoView;
    private View videoPanel;
    /**
     * Set by resizeVideoPanel to 405/720 of the panel width, so a panel 720 px wide gives 405.
     */
    private int videoHeight;

    private UniversalMediaController mediaController;

    /**
     * Mirrors the last value passed to onScaleChange.
     */
    private boolean fullScreen;

    /**
     * Assigned by playVideo and read later on the UI thread by the runnable that resizeVideoPanel
     * posts, so it must be set before that post runs.
     */
    private String videoUrl;

    /**
     * Captured in onPause only while a video is playing, and kept across recreation through the
     * saved-state bundle.
     */
    private int seekPosition;


    /**
     * currentPage is a zero-based index into photoList. totalPage is the count shown in the
     * counter and comes from the intent, so it can be larger than photoList.size() until more
     * items arrive.
     */
    private int currentPage, totalPage;

    private ViewPager pager;          //图片
    private ImageView moreImg;
    private TextView pageNumText;     //页数
    private LinearLayout tipsLayout;  //提示
    /**
     * Backs the pager adapter and grows when MorePhotoCallBack appends server items.
     */
    private List<CPhotoBean> photoList;
    /**
     * Copy of the items passed at launch. It is the list handed back to the caller on back press.
     */
    private List<CPhotoBean> resultPhotoList;
    /**
     * Stays null when the screen opens with no items, until the first server batch arrives.
     */
    private CPhotoBean currentPhoto;
    private ClassCircleContentBean classCircle;

    private int dynamicId;

    private PhotoPagerAdapter photoAdapter;

    private KProgressHUD progressHud;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_show_grow_up_big_img);
        // Shared context field used by toasts, dialogs and the status bar helper in later
        // callbacks.
        activity = this;

        setTitleVisible(false);

        setDataToastVisible(false);

    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(activity, R.color.black);

        pager = (ViewPager) findViewById(R.id.show_grow_up_big_img_cvp);

        pageNumText = (TextView) findViewById(R.id.show_grow_up_big_img_tv_num);

        moreImg = (ImageView) findViewById(R.id.show_grow_up_big_img_iv_more);

        tipsLayout = (LinearLayout) findViewById(R.id.show_grow_up_big_img_ll_tips);

        makeText= (TextView) findViewById(R.id.show_grow_up_big_img_tv_make);

        showImg= (ImageView) findViewById(R.id.show_grow_up_big_img_iv_show);

        playLayout = (RelativeLayout) findViewById(R.id.show_grow_up_big_img_rl_play);

        backImg = (ImageView) findViewById(R.id.club_sub_common_photo_pageview_back);

        videoPanel = findViewById(R.id.common_video_panel);

        videoView = (UniversalVideoView) findViewById(R.id.common_video_view);

        mediaController = (UniversalMediaController) findViewById(R.id.common_video_controller);
    }

    @Override
    public void bindListeners() {
        pager.addOnPageChangeListener(pageChangeListener);
        // The menu is rebuilt on each tap so the second entry matches the current photo's
        // collected state.
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> itemList = new ArrayList<>();
                // Entry 0 is the save action and entry 1 is the collect or remove action.
                itemList.add("");

                // The state is read once here, and the selection listener acts on this snapshot
                // rather than on the photo's state at selection time.
                final int syncState = currentPhoto.getSyn();
                if (syncState == 1) {
                    itemList.add("时光相册移除");
                } else {
                    itemList.add("收藏到时光相册");
                }

                ActionSheetPopup actionSheet = new ActionSheetPopup(activity, itemList);

                actionSheet.showAtLocation(pager, Gravity.BOTTOM, 0, 0);

                actionSheet.setOnActionSelectListener((items, position) -> {

                    if (position == 0) {

                        // resType 2 marks a video, the same check onPlayClick uses. A video is
                        // downloaded to a file under Constants.PATH_VIDEO, and any other type is
                        // saved as a watermarked bitmap.
                        if (currentPhoto.getResType() == 2) {
                            String videoFilePath = Constants.PATH_VIDEO + FileUtil.getLocalFileName(currentPhoto.getPath());

                            if (!videoFilePath.contains("")) {
                                videoFilePath += "";
                            }

                            downloadPhoto(currentPhoto, videoFilePath);
                        } else {
                            saveWatermarkImage();
                        }


                    } else if (syncState == 1) {
                        // Entry 1 removes a photo whose syn is 1. Otherwise the photo is
                        // collected, with its resType sent as the media type.
                        unsyncPhoto(currentPhoto.getPvid());
                    } else {
                        syncPhoto(currentPhoto.getPvid(), currentPhoto.getResType());
                    }
                });
            }
        });
        showImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide is scheduled only when the tips are hidden, so repeated taps while they
                // show do not stack extra timers.
                if (tipsLayout.getVisibility() == View.GONE) {
                    tipsLayout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tipsLayout.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        makeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a mini-program launch request and sends it through the IWXAPI from the
                // open SDK.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = ""; // 填应用原始ID
                req.miniprogramType = 0 > 0 ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW : WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        });
        mediaController.setOnErrorViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a playback error: the error view is hidden, the panel is resized
                // (which also sets the video path again), then playback starts.
                mediaController.hideError();
                resizeVideoPanel();
                videoView.start();
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, unlike onBackPressed.
                finish();
            }
        });
    }

    @Override
    public void initIntentData() {
        // Created here because the fetch below and MorePhotoCallBack both show or dismiss it.
        progressHud = CommonUtils.createProgressHud(activity, "");
        // The tips hide automatically 3 seconds after the screen opens.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tipsLayout.setVisibility(View.GONE);
            }
        }, 3000);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            currentPage = bundle.getInt("page");
            totalPage = bundle.getInt("totalPage");
            classCircle = (ClassCircleContentBean) bundle.getSerializable("classCircle");
            photoList = (List<CPhotoBean>) bundle.getSerializable("cPhotoBeans");
            if (photoList == null) {
                // 推送打开时只带动态id, 资源从服务器加载
                photoList = new ArrayList<>();
            }

            resultPhotoList = new ArrayList<>();
            // A separate list holding the same bean objects, so a later setSyn on a shared bean is
            // seen through both lists.
            resultPhotoList.addAll(photoList);

            dynamicId = bundle.getInt("dynamicid");

            // The counter is one-based, so page 0 of 8 shows "1/8".
            pageNumText.setText((currentPage + 1) + "/" + totalPage);

            // When items were passed, page must be a valid index into them.
            currentPhoto = photoList.isEmpty() ? null : photoList.get(currentPage);

            photoAdapter = new PhotoPagerAdapter(activity, photoList, R.layout.item_photo_big_img);
            photoAdapter.setOnPhotoClickListener(new PhotoPagerAdapter.OnPhotoClickListener() {
                @Override
                public void onPlayClick(int position) {
                    CPhotoBean photoBean = photoAdapter.getItem(position);
                    if (photoBean.getResType() == 2) {
                        // Swaps the pager for the video layout. playVideo only prepares the view
                        // and posts the path assignment, and start is then called.
                        pager.setVisibility(View.GONE);
                        playLayout.setVisibility(View.VISIBLE);
                        playVideo(Uri.parse(currentPhoto.getPath()),true);
                        videoView.start();
                    }
                }

                @Override
                public void onPhotoTap() {
                    // A tap on the photo closes the screen without setting a result.
                    finish();
                }
            });

            pager.setAdapter(photoAdapter);

            pager.setCurrentItem(currentPage);

            // Fetches when the total exceeds 6 or nothing was passed. For example, a total of 10
            // with items present sends num 6, while an empty list sends num 0, and both cases show
            // the progress HUD.
            if (totalPage > 6 || photoList.isEmpty()) {
                progressHud.show();

                Map<String, Object> params = new HashMap<>();
                params.put("dynamicId", dynamicId);
                params.put("userid", student.getStudentID());
                params.put("num", photoList.isEmpty() ? 0 : 6);

                apiClient.create(ParentApi.class).selectDynamicResources(params).enqueue(new MorePhotoCallBack());
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Closes the screen without setting a result.
        finish();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // This runs before currentPage is updated, so the tips show only when the selected
            // page equals the previous one and are hidden after a real page change.
            if (position == currentPage) {
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                tipsLayout.setVisibility(View.GONE);
            }

            currentPage = position;

            pageNumText.setText((position + 1) + "/" + totalPage);

            // Pager positions map one-to-one onto photoList, which is the adapter's list.
            currentPhoto = photoList.get(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /*
     * 保存下载图片水印
     * */
    private void saveWatermarkImage() {
        // The bitmap is downloaded off the UI thread. The outcome is reported through
        // messageHandler with what 1 when the image was saved and what 2 when the download
        // returned null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CommonUtils.downloadBitmap(currentPhoto.getPath());
                Message message = new Message();
                if (bitmap != null) {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_watermark);

                    // The watermark is built from the logo resource and the student's school name,
                    // with the size, color and offset arguments passed straight to WatermarkUtil.
                    Bitmap resultBitmap = WatermarkUtil.addWatermark(activity, logoBitmap, bitmap,
                            "" + student.getSchoolName(),
                            13, getResources().getColor(R.color.green_1),
                            15, 15);

                    AppUtil.saveBitmap(activity, resultBitmap);

                    message.what = 1;
                } else {
                    message.what = 2;
                }

                // Toasts must run on the main thread, so the worker thread only posts a Message.
                messageHandler.sendMessage(message);
            }
        }).start();
    }

    /*
     * 保存下载视频
     * */
    private void downloadPhoto(CPhotoBean photoBean, final String videoFilePath) {
        String downloadUrl = photoBean.getPath();

        String fileName = StringUtils.getFileName(downloadUrl);

        File localFile = new File(videoFilePath);
        // Any existing file at the target path is deleted first, so the download writes a fresh
        // file.
        if (localFile.exists()) {
            localFile.delete();
        }

        // The file name is taken from the URL, while localFile fixes where the bytes are written.
        DownloadAPI downloadAPI = new DownloadAPI(fileName, null);

        downloadAPI.downloadFile(downloadUrl, localFile, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Failures are logged and reported with a short toast. Items and onSubscribe are
                // ignored.
                CommonUtils.showShortToast(activity, "");

            }

            @Override
            public void onComplete() {
                CommonUtils.showShortToast(activity, "");
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread and can show toasts.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CommonUtils.showShortToast(activity, "");
            } else if (msg.what == 2) {
                CommonUtils.showShortToast(activity, "");
            }
        }
    };

    /**
     * 收藏到时光相册
     */
    private void syncPhoto(int pvId, int mediaType) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", student.getStudentID());
        params.put("parentId", parentInfo.getUsersid());
        params.put("pvid", pvId);
        params.put("type", mediaType);

        // The callback captures the page and photo at request time, so a response that arrives
        // after a swipe still updates the item the user chose.
        apiClient.create(ParentApi.class).addClassPhotoCollect(params).enqueue(new SyncCallBack(currentPage, currentPhoto));
    }

    /**
     * 从时光相册移除
     */
    private void unsyncPhoto(int pvId) {
        Map<String, Object> params = new HashMap<>();
        params.put("", pvId);
        params.put("studentId", student.getStudentID());

        // Captures page and photo at request time, the same as syncPhoto.
        apiClient.create(ParentApi.class).deleteCollectById(params).enqueue(new UnsyncCallBack(currentPage, currentPhoto));
    }

    /**
     * On return code 10000, marks the photo as collected (syn 1) and writes it back at its page in
     * both lists. Any other code or a failure only shows a toast.
     */
    private class SyncCallBack extends CommonCallBack<AppData> {
        private final int page;
        private final CPhotoBean photo;

        SyncCallBack(int page, CPhotoBean photo) {
            this.page = page;
            this.photo = photo;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // Both a null response and an empty body end the callback without any feedback.
            if (response == null || response.body() == null) {
                return;
            }

            AppData responseData = response.body();
            if (responseData == null) {
                return;
            }

            if (responseData.getRtnCode() == 10000) {
                CommonUtils.showShortToast(activity, "");

                photo.setSyn(1);
                // resultPhotoList is written only for indices below 6. For page 7, only photoList
                // changes.
                if (page < 6) {
                    resultPhotoList.remove(page);
                    resultPhotoList.add(page, photo);
                }

                // Removing and then adding at the same index replaces the entry while keeping the
                // list size and order.
                photoList.remove(page);
                photoList.add(page, photo);
            } else {
                CommonUtils.showShortToast(activity, "");
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "");
        }
    }

    /**
     * Mirrors SyncCallBack, but sets syn to 0 so the menu offers collecting again.
     */
    private class UnsyncCallBack extends CommonCallBack<AppData> {
        private final int page;
        private final CPhotoBean photo;

        UnsyncCallBack(int page, CPhotoBean photo) {
            this.page = page;
            this.photo = photo;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) {
                return;
            }

            AppData responseData = response.body();
            if (responseData == null) {
                return;
            }

            if (responseData.getRtnCode() == 10000) {
                CommonUtils.showShortToast(activity, "");

                photo.setSyn(0);
                // The same below-6 rule as in SyncCallBack decides whether the returned list
                // changes.
                if (page < 6) {
                    resultPhotoList.remove(page);
                    resultPhotoList.add(page, photo);
                }

                photoList.remove(page);
                photoList.add(page, photo);
            } else {
                CommonUtils.showShortToast(activity, "");
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "");
        }
    }

    /**
     * Appends server items to photoList and refreshes the pager.
     */
    private class MorePhotoCallBack extends CommonCallBack<ClassCircleItemMorePicData> {

        @Override
        public void onresponse(Call<ClassCircleItemMorePicData> call, Response<ClassCircleItemMorePicData> response) {
            // The HUD is dismissed first, so it closes on every response, including the early
            // returns below.
            progressHud.dismiss();

            if (response == null || response.body() == null) {
                return;
            }

            ClassCircleItemMorePicData responseData = response.body();
            if (responseData == null) {
                return;
            }

            if (responseData.getRtnCode() == 10000) {
                if (responseData.getRtnData() != null && !responseData.getRtnData().isEmpty()) {
                    List<CPhotoBean> photoBeans = responseData.getRtnData();
                    // New items go after the existing ones, so the pages already shown keep their
                    // indices.
                    photoList.addAll(photoBeans);
                    // currentPhoto is null only when the screen opened empty. The counter is then
                    // rebuilt from the loaded size, so 4 items give "1/4". When items were passed,
                    // totalPage keeps its intent value.
                    if (currentPhoto == null) {
                        currentPhoto = photoList.get(0);
                        totalPage = photoList.size();
                        pageNumText.setText("1/" + totalPage);
                    }

                    photoAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onfailure(Call<ClassCircleItemMorePicData> call, Throwable t) {
            progressHud.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent as the result carrier and puts resultPhotoList under the
        // same key it was read from.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cPhotoBeans", (Serializable) resultPhotoList);
        intent.putExtras(bundle);
        setResult(100, intent);
        finish();
    }

    /*
     * 设置播放视屏
     * */
    public void playVideo(Uri url, boolean wifiConnection) {
        // A URI with a scheme keeps its full string, while a scheme-less one keeps only its path.
        // A null URI leaves the previous videoUrl unchanged.
        if (url != null) {
            if (url.getScheme() != null) {
                videoUrl = url.toString();
            } else {
                videoUrl = url.getPath();
            }
        }

        if (wifiConnection) {
            // If the preference keyed by the student id is set and the device is not on Wi-Fi, a
            // long toast is shown, but playback setup continues either way.
            if (CommonUtils.getBoolean(activity, "" + studentId, false) && !CommonUtils.isWifiConnected(activity)) {
                CommonUtils.showLongToast(activity, "");

            }
        }

        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        // Uses the optional ModuleName extra as the controller title.
        if (intent.getStringExtra("ModuleName") != null) {
            mediaController.setTitle(intent.getStringExtra("ModuleName"));
        }

        // Must come after videoUrl is set, because the posted runnable passes videoUrl to
        // setVideoPath.
        resizeVideoPanel();
        // Registers this activity for scale, buffering and play callbacks.
        videoView.setVideoViewCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is recorded only while the video plays, so pausing an idle view keeps the
        // last saved value.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void resizeVideoPanel() {
        // Posted so the code runs after layout, when getWidth returns the measured width instead
        // of 0.
        videoPanel.post(new Runnable() {
            @Override
            public void run() {
                int videoWidth = videoPanel.getWidth();
                videoHeight = (int) (videoWidth * 405.0f / 720);

                ViewGroup.LayoutParams layoutParams = videoPanel.getLayoutParams();
                // The panel is set to fill its parent in both directions, whatever height was
                // computed above.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoPanel.setLayoutParams(layoutParams);

                // Setting the path here means every resize reloads the video source.
                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();
            }
        });
    }

    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Records the mode. In both fullscreen and normal mode, the panel is set to fill its
        // parent.
        fullScreen = isFullscreen;
        if (fullScreen) {
            ViewGroup.LayoutParams layoutParams = videoPanel.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPanel.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = videoPanel.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPanel.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
