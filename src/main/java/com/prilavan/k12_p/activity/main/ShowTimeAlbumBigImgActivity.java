/*
 * Shows the saved album items (photos and videos) passed in the intent as a swipeable full-screen
 * pager, starting at the index the caller gives. currentPage, currentPhoto and the "n/total" label
 * are kept in step by the page listener and by removal. The overflow menu either saves the current
 * item or asks the server to remove it. Saved images are downloaded on a worker thread,
 * watermarked and reported through saveHandler; videos are downloaded to a file. Tapping play on a
 * video page binds that page's video view and plays it, and the playback position is kept across
 * pauses and saved instance state.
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
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.PhotoPagerAdapter2;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.CPvcollectBeanBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.DownloadAPI;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the video view callback so setupVideoLayout's page view can be resized when the
 * player changes scale.
 */
public class ShowTimeAlbumBigImgActivity extends BaseBussActivity implements View.OnClickListener, UniversalVideoView.VideoViewCallback {

    private ImageView backBtn;
    private ImageView moreBtn;

    private ViewPager bigImgPager;
    private LinearLayout tipsLayout;
    private TextView makeView;
    private ImageView showBtn;
    private TextView pageNumView;
    /**
     * Zero-based index into photoList of the item on screen; every menu action reads currentPhoto,
     * which is refreshed whenever this changes.
     */
    private int currentPage;
    /**
     * Count shown after the slash; it comes from the intent and is decremented on each successful
     * removal rather than recomputed from photoList.
     */
    private int totalPage;

    /**
     * The page whose play button was last tapped; setupVideoLayout and onScaleChange resize it, so
     * they rely on onPlayClick having set it first.
     */
    private View currentItemView;

    private UniversalVideoView videoView;
    private UniversalMediaController videoController;

    private List<CPvcollectBeanBean> photoList;
    private PhotoPagerAdapter2 photoAdapter;
    private CPvcollectBeanBean currentPhoto;


    //全屏播放时的高，播放前的高
    private int videoHeight;
    private boolean isFullScreen;
    private String videoUrl;
    /**
     * Playback position recorded when a video is paused by a page change or onPause; it is written
     * to and read from saved instance state under one key.
     */
    private int seekPosition;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_show_grow_up_big_img);
        activity = this;
        setTitleVisible(false);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(activity, R.color.black);
        bigImgPager = (ViewPager) findViewById(R.id.show_grow_up_big_img_cvp);
        pageNumView = (TextView) findViewById(R.id.show_grow_up_big_img_tv_num);
        moreBtn = (ImageView) findViewById(R.id.show_grow_up_big_img_iv_more);
        tipsLayout = (LinearLayout) findViewById(R.id.show_grow_up_big_img_ll_tips);
        makeView = (TextView) findViewById(R.id.show_grow_up_big_img_tv_make);
        showBtn = (ImageView) findViewById(R.id.show_grow_up_big_img_iv_show);
    }

    @Override
    public void bindListeners() {

        //切换照片
        bigImgPager.addOnPageChangeListener(pageChangeListener);
        //保存到
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Menu order matters: position 0 saves and any other position removes.
                ArrayList<String> tips = new ArrayList<>();
                tips.add("保存到手机");
                tips.add("时光相册移除");
                ActionSheetPopup actionSheet = new ActionSheetPopup(activity, tips);
                actionSheet.showAtLocation(bigImgPager, Gravity.BOTTOM, 0, 0);
                actionSheet.setOnActionSelectListener(new ActionSheetPopup.OnActionSelectListener() {
                    @Override
                    public void onActionSelected(ArrayList<String> tips, int position) {
                        switch (position) {
                            case 0:
                                // Type 2 marks a video; every other type is saved as a watermarked
                                // image.
                                if (currentPhoto.getType() == 2) {
                                    // The local target is the video folder plus the file name,
                                    // with ".mp4" appended when missing, e.g. a name "clip"
                                    // becomes the folder path plus "clip.mp4".
                                    String videoUrl = Constants.PATH_VIDEO + FileUtil.getFileName(currentPhoto.getPath());
                                    if (!videoUrl.contains(".mp4")) {
                                        videoUrl += ".mp4";
                                    }
                                    downloadVideo(currentPhoto, videoUrl);
                                } else {
                                    saveImageWithWatermark();
                                }

                                break;

                            default:
                                deletePhoto(currentPhoto.getPVID());
                                break;
                        }
                    }
                });

            }
        });

        //显示
        showBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts while the tips are hidden, so each reveal lasts 3000 ms and taps while
                // visible do nothing.
                if (tipsLayout.getVisibility() == View.GONE) {
                    tipsLayout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipsLayout.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });

        //制作
        makeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the release build of the mini program through the WeChat SDK.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);

            }
        });


    }

    @Override
    public void initIntentData() {
        //三秒后隐藏提示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsLayout.setVisibility(View.GONE);
            }
        }, 3000);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extrasBundle = intent.getExtras();
            // The caller must supply "page", "totalPage" and "cPhotoBeans"; "page" indexes the
            // list, so it must be below its size.
            currentPage = extrasBundle.getInt("page");
            totalPage = extrasBundle.getInt("totalPage");
            photoList = (List<CPvcollectBeanBean>) extrasBundle.getSerializable("cPhotoBeans");
            // The label is one-based: index 0 of 10 items reads "1/10".
            pageNumView.setText(currentPage + 1 + "/" + totalPage);
            currentPhoto = photoList.get(currentPage);


            photoAdapter = new PhotoPagerAdapter2(activity, photoList, R.layout.item_photo_big_img);
            photoAdapter.setListener(new PhotoPagerAdapter2.PhotoActionListener() {
                @Override
                public void onPlayClick(int position, View currentView) {
                    // Only video pages start playback; the views are looked up inside the tapped
                    // page, so each tap rebinds videoView, videoController and the back button to
                    // that page.
                    if (photoAdapter.getItem2(position).getType() == 2) {
                        currentItemView = currentView;
                        backBtn = (ImageView) currentView.findViewById(R.id.club_sub_common_photo_pageview_back);
                        backBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        videoView = (UniversalVideoView) currentView.findViewById(R.id.common_video_view);
                        videoController = (UniversalMediaController) currentView.findViewById(R.id.common_video_controller);

                        // playVideo sets the controller, title and path before start(); passing
                        // true enables the mobile-data reminder check.
                        playVideo(Uri.parse(currentPhoto.getPath()), true);
                        videoView.start();

                    }
                }

                @Override
                public void onPhotoTap() {
                    finish();
                }

            });
            bigImgPager.setAdapter(photoAdapter);
            // Jumps to the starting index after the adapter is attached.
            bigImgPager.setCurrentItem(currentPage);
        }
    }


    //切换图片监听
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Compared before currentPage is updated, so the tips show only when the selected
            // index equals the previous one; moving to any other page hides them.
            if (position == currentPage) {
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                tipsLayout.setVisibility(View.GONE);
            }
            currentPage = position;
            pageNumView.setText(position + 1 + "/" + totalPage);
            currentPhoto = photoList.get(position);
            // Leaving a page while a video plays keeps its position, pauses it and notifies the
            // adapter so the pages are refreshed.
            if (videoView != null && videoView.isPlaying()) {
                seekPosition = videoView.getCurrentPosition();
                videoView.pause();
                photoAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * 保存图片
     */
    private void saveImageWithWatermark() {
        // The download and file write run off the main thread; the result goes back as what 1
        // (saved) or 2 (download failed) so the toast is shown by saveHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CommonUtils.downloadBitmap(currentPhoto.getPath());
                Message msg = new Message();
                if (bitmap != null) {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_watermark);
                    // Draws the logo resource and the student's school name onto the downloaded
                    // image before it is written to the gallery.
                    Bitmap waterMarkBitmap = WatermarkUtil.addWatermark(activity, logoBitmap, bitmap, "" + student.getSchoolName(), 13, getResources().getColor(R.color.green_1), 15, 15);
                    AppUtil.saveBitmap(activity, waterMarkBitmap);
                    msg.what = 1;
                } else {
                    msg.what = 2;
                }
                saveHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, and
     * the toasts run there.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CommonUtils.showShortToast(activity, "已保存到手机相册");
            } else if (msg.what == 2) {
                CommonUtils.showShortToast(activity, "保存失败");
            }
        }
    };

    private void downloadVideo(CPvcollectBeanBean item, String filePath) {
        // The item path is both the download source and the input for the base URL DownloadAPI is
        // created with.
        final String filName = item.getPath();
        String fileNameB = StringUtils.getBaseUrl(filName);

        File file = new File(filePath);
        // Any earlier copy at the target path is deleted before the new download starts.
        if (file.exists()) {
            file.delete();
        }

        DownloadAPI downloadAPI = new DownloadAPI(fileNameB, null);
        // Only the end of the stream matters: onError shows a failure toast and onComplete a
        // success toast.
        downloadAPI.downloadFile(filName, file, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CommonUtils.showShortToast(activity, "保存失败");
            }

            @Override
            public void onComplete() {
                CommonUtils.showShortToast(activity, "已保存到手机相册");
            }
        });
    }

    /**
     * 移除照片
     */
    private void deletePhoto(int photoId) {
        Map<String, Object> delete = new HashMap<>();
        // The request is keyed by the item id and the current student's id.
        delete.put("id", photoId);
        delete.put("studentId", student.getStudentID());
        apiClient.create(ParentApi.class).deleteCollectById(delete)
                .enqueue(new DeletePhotoCallback(photoId));
    }

    /**
     * Holds the id rather than a position, so the correct item is removed even if the user swiped
     * to another page before the response arrived.
     */
    private class DeletePhotoCallback extends CommonCallBack<AppData> {
        private final int photoId;

        DeletePhotoCallback(int photoId) {
            this.photoId = photoId;
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable throwable) {
            CommonUtils.showShortToast(activity, "移除失败");
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // A missing response or body ends silently, with no toast.
            if (response == null || response.body() == null)
                return;
            AppData appData = response.body();
            if (appData != null) {
                // Only return code 10000 counts as success; any other code shows the failure toast
                // and leaves the list unchanged.
                if (appData.getRtnCode() == 10000) {
                    CommonUtils.showShortToast(activity, "移除成功");
                    //删除
                    int removedIndex = -1;
                    // Looks the item up by id; if it is no longer in the list, nothing else
                    // changes.
                    for (int i = 0; i < photoList.size(); i++) {
                        if (photoList.get(i).getPVID() == photoId) {
                            removedIndex = i;
                            break;
                        }
                    }
                    if (removedIndex < 0) {
                        return;
                    }
                    photoList.remove(removedIndex);
                    // Removing an item before the one on screen shifts it down one slot, so the
                    // index follows it, e.g. viewing index 3 and removing index 1 leaves index 2.
                    if (removedIndex < currentPage) {
                        currentPage--;
                    }
                    // Removing the last remaining item closes the screen.
                    if (photoList.size() == 0) {
                        finish();
                    } else {
                        photoAdapter.notifyDataSetChanged();
                        // The index also steps back when the removed item was the last loaded
                        // one. With 5 items, removing index 4 gives "4/4" on index 3; removing
                        // index 2 keeps index 2, now the next item, shown as "3/4".
                        if (currentPage == photoList.size()) {
                            currentPage--;
                        }
                        // Kept in step with the list by hand, since totalPage is not derived from
                        // photoList.
                        totalPage--;
                        pageNumView.setText(currentPage + 1 + "/" + totalPage);
                        bigImgPager.setCurrentItem(currentPage, true);
                        // Refreshed so the next menu action targets the item now shown.
                        currentPhoto = photoList.get(currentPage);
                    }
                } else {
                    CommonUtils.showShortToast(activity, "移除失败");
                }
            }
        }
    }


    public void playVideo(Uri videoURL, boolean isNotWifi) {
        if (videoURL != null) {
            if (videoURL.getScheme() != null) {
                videoUrl = videoURL.toString();
            } else {
                videoUrl = videoURL.getPath();
            }
        }
        //播放前先检测网络环境
        if (isNotWifi && CommonUtils.getBoolean(activity, "toast" + studentId, false) && !CommonUtils.isWifiConnected(activity)) {
            CommonUtils.showLongToast(activity, "您处于2G/3G/4G网络环境中，请注意流量使用，土豪请直接无视~");
        }
        videoView.setMediaController(videoController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        // The controller title comes from the optional "ModuleName" intent extra.
        if (intent.getStringExtra("ModuleName") != null) {
            videoController.setTitle(intent.getStringExtra("ModuleName"));
        }

        // Sizing and setVideoPath are deferred inside setupVideoLayout, while the callback is
        // registered at once.
        setupVideoLayout();
        //设置绑定监听回调
        videoView.setVideoViewCallback(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the position before pausing, as the page listener does.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save and restore use the same key.
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        seekPosition = outState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void setupVideoLayout() {
        //根据宽度算出高，在自定义view上铺满屏幕显示
        currentItemView.post(new Runnable() {

            @Override

            public void run() {

                int w = currentItemView.getWidth();

                double zoomLy = 405d / 720d;//9:16
                videoHeight = (int) (w * zoomLy);
                ViewGroup.LayoutParams layoutParams2 = currentItemView.getLayoutParams();
                // -1 is MATCH_PARENT, so the page fills its parent whatever videoHeight is.
                layoutParams2.width = -1;
                layoutParams2.height = -1;
                currentItemView.setLayoutParams(layoutParams2);

                // The path is set only after the layout change, inside the same deferred run.
                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();

            }

        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        isFullScreen = isFullscreen;

        // Both branches apply MATCH_PARENT; only isFullScreen records which scale is active.
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams2 = currentItemView.getLayoutParams();
            layoutParams2.width = -1;
            layoutParams2.height = -1;
            currentItemView.setLayoutParams(layoutParams2);
        } else {
            ViewGroup.LayoutParams layoutParams2 = currentItemView.getLayoutParams();
            layoutParams2.width = -1;
            layoutParams2.height = -1;
            currentItemView.setLayoutParams(layoutParams2);
        }
    }

    /**
     * The remaining player callbacks take no action.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {

    }

    /**
     * Any view given this activity as its click listener closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }


}
