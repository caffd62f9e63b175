/*
 * Lets the user write a text post and attach either up to 30 picked images or one recorded video,
 * then saves it as a pending upload record and starts the upload work. The setup hooks must run in
 * order: initLayout sets the layout and mContext, initViews finds the views, and initIntentData
 * and bindListeners then use those views. Picked images come back under request code 188 and fill
 * the adapter list, whose trailing null is the add tile. A video comes back under 2001, and its
 * thumbnail is written on a background executor, which reports back through MessageHandler.
 * Publishing stores records through UploadRecordDao, and startUploadTasks then queues every record
 * still marked task 0.
 */
package com.prilavan.k12_p.activity.sub.lbt;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter2.PublishImageAdapter;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.sub.club.UploadActivity;
import com.prilavan.k12_p.activity.sub.club.VideoPlayingActivity;
import com.prilavan.k12_p.bean.DynamicRecordBean;
import com.prilavan.k12_p.bean.TaskRecordBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.NoScrollGridView;
import com.prilavan.k12_p.component.circleprogressview.CircularProgressView;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.component.functionboard.CommendKeyboard;
import com.prilavan.k12_p.db.UploadRecordDao;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.upload.DynamicUploadTask;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.FileUtil;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.ResourceUtils;
import com.prilavan.k12_p.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 成长档案发布界面，主要用于对成长档案图片或视频的上传
 */
public class ReleasestatusWithVedioActivity extends BaseBussActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Shown only while a video is attached. Tapping it clears videoPath and brings back both add
     * buttons.
     */
    private ImageView videoDeleteBtn;
    private ToggleButton syncToggle;
    private RelativeLayout syncBabyLayout;
    private ImageView videoUploadBtn;
    /**
     * Copied into every DynamicRecordBean this screen builds. It starts at 1 and is switched
     * between 1 and 0 only by tapping the sync row.
     */
    private int uploadFlag = 1;//1标示同步
    /**
     * The adapter's item list holds the chosen LocalMedia followed by one null, which is the add
     * tile. A size above 1 therefore means at least one image is attached.
     */
    private PublishImageAdapter mediaAdapter;
    private ImageView imageUploadBtn;
    private NoScrollGridView mediaGrid;
    private EditText contentEdit;
    private TextView textNumView;
    private CommendKeyboard keyboard;
    private RelativeLayout inputBoard;
    /**
     * The images from the last picker result. They are handed back to the picker as its
     * preselection, and openGalleryPicker first strips the null placeholder.
     */
    private List<LocalMedia> selectedMedia;
    private LinearLayout operateBoard;
    /**
     * Index 0 is null and the rest are files from the cached filter folder. The array stays unset
     * when that folder is missing or empty, and is passed to the recorder as it is.
     */
    String[] filterPaths;//滤镜资源
    private String videoPath = null;//视频路径
    /**
     * Both keys are built when a video returns: a prefix, the user id and the current time in
     * milliseconds.
     */
    private String sourceKey = "";//视频文件的上传标识
    private String thumbKey = "";//缩略图的上传标识
    /**
     * Always the same file, thumb.jpg under PATH_THUMB_IMG, so each new video overwrites the
     * previous thumbnail.
     */
    private String thumbPath;//视频缩略图
    /**
     * On the crop branch this is compared with 120000, which the toast calls 120 seconds, so there
     * it holds milliseconds.
     */
    private long videoDuration;//视频时长
    private UploadRecordDao recordStore;
    /**
     * A new dialog is created for each image publish and for each returned video. Its constructor
     * starts the matching work itself.
     */
    private PublishProgressDialog progressDialog;
    private MessageHandler messageHandler;
    private ArrayList<TaskRecordBean> taskRecords;
    private KProgressHUD loadingHud;
    private int isChange;
    /**
     * Defaults to 0. It is set to 0 after an image pick and to 1 after a video returns. It decides
     * both the publish path and what the progress dialog does.
     */
    private int mediaType;//上传文件类型：0、图片，1、视频

    private Activity mContext;

    /**
     * Stores this activity as mContext, which every later helper uses. The layout has to be set
     * here before initViews can find any view.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_releasestatus_with_vedio);
        setTitleVisible(true);
        setDataToastVisible(false);
        mContext = this;
    }

    /**
     * Caches the view references. initIntentData and bindListeners dereference them, so this must
     * run first.
     */
    @Override
    public void initViews() {
        super.initViews();
        textNumView = (TextView) findViewById(R.id.tv_text_num);
        contentEdit = (EditText) findViewById(R.id.et_releasest_status);
        mediaGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
        imageUploadBtn = (ImageView) findViewById(R.id.up_load_img);
        videoUploadBtn = (ImageView) findViewById(R.id.up_load_vedio);
        videoDeleteBtn = (ImageView) findViewById(R.id.up_load_vedio_delate);
        operateBoard = (LinearLayout) findViewById(R.id.operate_board);
        syncBabyLayout = (RelativeLayout) findViewById(R.id.release_status_sync_baby);
        syncToggle = (ToggleButton) findViewById(R.id.tb_upload_baby);
        keyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);
        inputBoard = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // A Handler created with no argument is bound to the looper of the calling thread.
        // Thumbnail results posted from the executor therefore run on that thread.
        messageHandler = new MessageHandler();
        titleBackLayout.setVisibility(View.GONE);
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText("取消");
        titleLeftText.setTextColor(getResources().getColor(R.color.green_1));
        titleRightText.setText("发布");
        titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
        titleRightText.setTextColor(getResources().getColor(R.color.white));
        titleRightText.setPadding(20, 6, 20, 6);
        titleRightText.setEnabled(false);
        titleText.setText("发布动态");
        loadingHud = CommonUtils.createLoadingHud(mContext, "请稍候...");
        contentEdit.setHint("记录下孩子成长的精彩瞬间...");
        //初始化默认不显示视频删除标示
        videoDeleteBtn.setVisibility(View.GONE);
        recordStore = new UploadRecordDao(mContext);
        selectedMedia = new ArrayList<>();
        // The list starts with only the null placeholder, which the grid shows as the add tile.
        selectedMedia.add(null);
        mediaAdapter = new PublishImageAdapter(mContext, selectedMedia, R.layout.sub_notify_publish_grid_item);
        mediaGrid.setAdapter(mediaAdapter);
        textNumView.setText("0/500字");
        mediaAdapter.setOnImageActionListener(new PublishImageAdapter.OnImageActionListener() {
            @Override
            public void onDeleteClick(int position) {
                selectedMedia.remove(position);
                mediaAdapter.getItems().remove(position);
                if (!mediaAdapter.getItems().contains(null)) {
                    mediaAdapter.getItems().add(null);
                }
                if (mediaAdapter.getItems().size() == 1 && mediaAdapter.getItems().contains(null)) {
                    resetPublishState();
                }
                mediaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAddClick() {
                openGalleryPicker();
            }
        });
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        titleLeftText.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        imageUploadBtn.setOnClickListener(this);
        videoUploadBtn.setOnClickListener(this);
        syncBabyLayout.setOnClickListener(this);
        videoDeleteBtn.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0 && (mediaAdapter.getItems().size() > 1 || !StringUtils.isEmpty(videoPath))) {
                    titleRightText.setBackgroundResource(R.drawable.btn_publish_green);
                    titleRightText.setEnabled(true);
                } else {
                    titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
                    titleRightText.setEnabled(false);
                }
                // This only warns at 500 or more characters; nothing in this watcher shortens the
                // text.
                if (s.toString().length() >= 500) {
                    CommonUtils.showToast(mContext, "最多输入500字");
                }
                textNumView.setText(s.toString().length() + "/500字");
            }
        });
        //点击输入面板以外的区域时收起面板
        inputBoard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The threshold is the screen height minus the keyboard height minus 50dp.
                // Example: a 1920px screen, a 600px keyboard and 150px for 50dp give 1170, so a
                // touch at y=800 hides the board and one at y=1500 keeps it. Returning false lets
                // the touch continue to other handlers.
                int height = ResourceUtils.getScreenHeight(mContext) - keyboard.getKeyboardhight() - CommonUtils.dip2px(mContext, 50.0F);
                if (event.getY() < height) {
                    inputBoard.setVisibility(View.GONE);
                    keyboard.hideKeyboard(mContext);
                }
                return false;
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Routes every click registered in bindListeners to its case by view id.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        Intent intent = null;
        switch (v.getId()) {
            case R.id.et_releasest_status:
                inputBoard.setVisibility(View.VISIBLE);
                break;
            case R.id.common_title_left:
                // The screen closes without confirmation only when the trimmed text is empty, the
                // grid holds just the placeholder and no video is set.
                if (contentEdit.getText().toString().trim().length() <= 0 && mediaAdapter.getItems().size() <= 1 && StringUtils.isEmpty(videoPath)) {
                    finish();
                } else {
                    CommonUtils.showConfirmDialog(mContext, null, "退出此次编辑？", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, true, false, false, null, null);
                }
                break;

            case R.id.common_title_right:
                // Images publish through the dialog, whose constructor posts message 2. A video
                // publishes directly and reuses the dialog created when the video returned, which
                // publishRecord dismisses.
                if (mediaType == 0) {
                    progressDialog = new PublishProgressDialog(mContext, 1);
                    progressDialog.show();
                } else {
                    publishRecord();
                }
                break;

            case R.id.up_load_img:
                // Below SDK 18 this tap does nothing. The same four permissions as recording are
                // requested under UPDATE_REQUEST_CODE_IMG, and the result is forwarded to
                // EasyPermissions.
                if (Build.VERSION.SDK_INT >= 18) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(ReleasestatusWithVedioActivity.this, permissions)) {
                        openGalleryPicker();
                    } else {
                        EasyPermissions.requestPermissions(ReleasestatusWithVedioActivity.this, getResources().getString(R.string.permissions_tips_camera_audio), UPDATE_REQUEST_CODE_IMG, permissions);
                    }
                }
                break;

            case R.id.up_load_vedio:
                // With no video, the tap starts recording. Once a video exists, the same button
                // plays it instead.
                if (StringUtils.isEmpty(videoPath)) {
                    try {
                        requestRecordPermission();
                    } catch (Exception e) {
                        CommonUtils.showToast(mContext, "开启相机失败，请重试");
                    }
                } else {// 查看视频
                    bundle = new Bundle();
                    intent = new Intent(mContext, VideoPlayingActivity.class);
                    intent.setData(Uri.parse(videoPath));
                    bundle.putBoolean("toast", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // Reverts video mode. The add-video icon replaces the thumbnail shown in that button.
            // thumbPath, sourceKey, thumbKey and mediaType are left as they were.
            case R.id.up_load_vedio_delate:
                //禁用发布按钮
                titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
                titleRightText.setEnabled(false);
                operateBoard.setVisibility(View.VISIBLE);
                videoDeleteBtn.setVisibility(View.GONE);
                imageUploadBtn.setVisibility(View.VISIBLE);
                videoUploadBtn.setImageResource(R.drawable.add_video_btn);
                mediaGrid.setVisibility(View.GONE);
                videoPath = null;
                break;

            case R.id.release_status_sync_baby:
                // Toggles the switch and the flag together so they stay consistent: checked means
                // 1 and unchecked means 0.
                if (syncToggle.isChecked()) {
                    syncToggle.setChecked(false);
                    uploadFlag = 0;
                } else {
                    syncToggle.setChecked(true);
                    uploadFlag = 1;
                }
                break;
        }
    }

    /**
     * Casts the context to Activity. The keyboard is hidden only when the input manager is active
     * and some view has focus, because the window token is taken from the focused view.
     */
    @Override
    public void hideSoftInputFrom(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Acts only for the text field. While its text can scroll, the parent is told not to
     * intercept, so drags scroll the text. Interception is released on ACTION_UP. Returning false
     * keeps the field's own touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_releasest_status: //"edittext uses ScrollView to slide"
                if (isScrollable(contentEdit)) {
                    //拦截view的touch
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //放開拦截view的touch
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;
        }
        return false;
    }

    // 获取是否能滚动
    private boolean isScrollable(EditText editText) {
        // delta is the laid-out text height minus the visible content height. Example: 600px of
        // text in a 400px view with 20px padding above and below leaves 360px visible, so delta is
        // 240 and maxScrollY is 239. At scrollY 0 the result is true. Text shorter than the view
        // gives a negative delta and returns false.
        int scrollY = editText.getScrollY();
        int totalHeight = editText.getLayout().getHeight();
        int delta = totalHeight - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        int maxScrollY = delta - 1;
        return delta == 0 ? false : scrollY > 0 || scrollY < maxScrollY;
    }

    @Override
    protected void onResultReceived(int requestCode, Intent intent, Bundle bundle) {
        // Dispatches on the request code: 188 is the image picker, PICTURE_RESULT_CANCEL is images
        // removed elsewhere, and 2001 is the video recorder.
        super.onResultReceived(requestCode, intent, bundle);
        switch (requestCode) {
            case 188://图片选择返回

                // The picker result replaces selectedMedia, and the original and compressed file
                // sizes are logged. Publish is then enabled only if at least one image was picked
                // and the trimmed text is not blank.
                selectedMedia = PictureSelector.obtainMultipleResult(intent);
                for (LocalMedia media : selectedMedia) {
                    Logger.error("原图大小： " + FileUtil.getFileSize(media.getPath()));
                    Logger.error("缩略图大小： " + FileUtil.getFileSize(media.getCompressPath()));
                }
                //启用发布按钮
                if (selectedMedia.size() > 0 && contentEdit.getText().toString().trim().length() > 0) {
                    titleRightText.setBackgroundResource(R.drawable.btn_publish_green);
                    titleRightText.setEnabled(true);
                } else {
                    titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
                    titleRightText.setEnabled(false);
                }
                // Rebuilds the list as the picks followed by null. Example: three picks give [a,
                // b, c, null].
                mediaAdapter.getItems().clear();
                mediaAdapter.getItems().add(null);
                mediaAdapter.getItems().addAll(0, selectedMedia);
                // Thirty picks make 31 items. The add tile is then dropped so the grid cannot
                // exceed the picker's maximum of 30.
                if (mediaAdapter.getItems().size() == 31) {
                    mediaAdapter.getItems().remove(null);
                }
                // INVISIBLE keeps the board's space in the layout, unlike GONE.
                operateBoard.setVisibility(View.INVISIBLE);
                mediaGrid.setVisibility(View.VISIBLE);
                mediaAdapter.notifyDataSetChanged();
                // Marks the post as images, so publish goes through the dialog and message 2.
                mediaType = 0;
                break;

            case PICTURE_RESULT_CANCEL:
                // The bundle carries cancelList, the images removed on another screen. Both lists
                // drop them and the placeholder is restored.
                if (bundle.getSerializable("cancelList") != null) {
                    final ArrayList<LocalMedia> arrayLocal = (ArrayList<LocalMedia>) bundle.getSerializable("cancelList");
                    if (arrayLocal.size() > 0) {
                        selectedMedia.removeAll(arrayLocal);
                        mediaAdapter.getItems().removeAll(arrayLocal);
                        if (mediaAdapter.getItems().indexOf(null) == -1) {
                            mediaAdapter.getItems().add(null);
                        }
                        operateBoard.setVisibility(View.INVISIBLE);
                        mediaGrid.setVisibility(View.VISIBLE);

                        //没有内容，取消发布
                        if (mediaAdapter.getItems().size() == 1) {
                            resetPublishState();
                        }
                        mediaAdapter.notifyDataSetChanged();
                    } else {
                        //没有内容，取消发布
                        if (mediaAdapter.getItems().size() <= 1) {
                            resetPublishState();
                        }
                    }
                    //启用发布按钮
                    if (selectedMedia.size() > 0 && contentEdit.getText().toString().trim().length() > 0) {
                        titleRightText.setBackgroundResource(R.drawable.btn_publish_green);
                        titleRightText.setEnabled(true);
                    } else {
                        titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
                        titleRightText.setEnabled(false);
                    }
                }
                break;

            case 2001:
                if (intent != null) {
                    // result_type 4001 reads crop_path and a long duration. 4002 reads output_path
                    // and an int video_length. Any other value keeps the previous videoPath but
                    // still continues below.
                    int resultCode = intent.getIntExtra("result_type", 0);
                    if (resultCode == 4001) {
                        videoPath = intent.getStringExtra("crop_path");
                        videoDuration = intent.getLongExtra("duration", 0);
                        // Example: a 125000 ms clip shows the toast, sets the path to an empty
                        // string and returns before any layout or key change.
                        if (videoDuration > 120000) {
                            CommonUtils.showLongToast(mContext, "上传的视频长度不能超过120秒");
                            videoPath = "";
                            return;
                        }
                    } else if (resultCode == 4002) {
                        videoPath = intent.getStringExtra("output_path");
                        videoDuration = intent.getIntExtra("video_length", 0);
                    }
                    //启用发布按钮
                    if (!StringUtils.isEmpty(videoPath) && contentEdit.getText().toString().trim().length() > 0) {
                        titleRightText.setBackgroundResource(R.drawable.btn_publish_green);
                        titleRightText.setEnabled(true);
                    } else {
                        titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
                        titleRightText.setEnabled(false);
                    }
                    // Makes sure both image directories exist before thumbPath points into one of
                    // them. Failures are only printed.
                    try {
                        File dir = new File(Constants.PATH_IMG);
                        if (!dir.exists() || !dir.isDirectory()) {
                            dir.mkdirs();
                        }
                        File thumbDir = new File(Constants.PATH_THUMB_IMG);
                        if (!thumbDir.exists() || !thumbDir.isDirectory()) {
                            thumbDir.mkdirs();
                        }
                        thumbPath = Constants.PATH_THUMB_IMG + "thumb.jpg";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each key makes its own currentTimeMillis call, so the two keys can differ by
                    // a millisecond.
                    sourceKey = "videoPath_" + parentInfo.getUsersid() + System.currentTimeMillis();
                    thumbKey = "videoThumb_" + parentInfo.getUsersid() + System.currentTimeMillis();
                    // Switches to video mode: the image button and grid are hidden, and the delete
                    // and sync controls are shown.
                    mediaType = 1;
                    videoDeleteBtn.setVisibility(View.VISIBLE);
                    imageUploadBtn.setVisibility(View.GONE);
                    mediaGrid.setVisibility(View.GONE);
                    syncBabyLayout.setVisibility(View.VISIBLE);
                    // Because mediaType is now 1, constructing the dialog starts saveThumbnail.
                    // The thumbnail is therefore written before publish, and message 3 or 4
                    // dismisses the dialog.
                    progressDialog = new PublishProgressDialog(mContext, 1);
                    progressDialog.show();
                }
                break;

        }
    }

    /**
     * Returns to the empty layout, with publish disabled and both add buttons visible. It is used
     * when the last image is removed, and it leaves mediaType unchanged.
     */
    private void resetPublishState() {
        titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
        titleRightText.setEnabled(false);
        operateBoard.setVisibility(View.VISIBLE);
        imageUploadBtn.setVisibility(View.VISIBLE);
        videoUploadBtn.setVisibility(View.VISIBLE);
        mediaGrid.setVisibility(View.GONE);
    }

    /**
     * Stores one record with uploadType 2 and task 0, plus one task bean for the video, then
     * queues uploads and closes the screen.
     */
    private void publishRecord() {
        File file = new File(videoPath);
        DynamicRecordBean record = new DynamicRecordBean();
        // The same millisecond string serves as the record id (with an "id" prefix) and as its
        // time.
        String id = System.currentTimeMillis() + "";
        record.setTask(0);
        record.setId("id" + id);
        record.setUploadFlag(uploadFlag);
        record.setContent(contentEdit.getText().toString());
        record.setStudentId(student.getStudentID());
        record.setTime(id);
        record.setUploadType(2);
        ArrayList<TaskRecordBean> list = new ArrayList<>();
        TaskRecordBean taskBean = new TaskRecordBean();
        taskBean.setPath(videoPath);
        taskBean.setThumbPath(thumbPath);
        taskBean.setIsChange(isChange);
        taskBean.setLength((int) videoDuration);
        // The cast applies to file.length() before the division. Example: 5242880 bytes becomes
        // 5242880 / 1024 = 5120.
        taskBean.setSize((int) file.length() / 1024);
        taskBean.setSourceKey(sourceKey);
        taskBean.setThumbKey(thumbKey);
        list.add(taskBean);
        recordStore.insertRecord(record, list);
        // Dismisses the dialog created when the video returned (case 2001).
        progressDialog.dismiss();
        startUploadTasks();
        finish();
    }

    /**
     * Handles messages from the dialog and the thumbnail thread. 1 is an image failure, 2 builds
     * the image record, 3 is a thumbnail failure and 4 is a thumbnail success.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {// 图片处理失败
                progressDialog.dismiss();
                CommonUtils.showToast(mContext, "图片处理失败");
            } else if (msg.what == 2) {// 创建图片上传任务
                progressDialog.dismiss();
                taskRecords = new ArrayList<>();
                List<LocalMedia> list = mediaAdapter.getItems();
                // Removes the placeholder from the adapter's own list before building tasks. Each
                // task carries only the compressed path produced by the picker's compress(true).
                list.remove(null);
                TaskRecordBean taskBean;
                for (LocalMedia picture : list) {
                    taskBean = new TaskRecordBean();
                    taskBean.setPath(picture.getCompressPath());
                    taskRecords.add(taskBean);
                }
                DynamicRecordBean record = new DynamicRecordBean();
                String id = System.currentTimeMillis() + "";
                record.setId("id" + id);
                record.setContent(contentEdit.getText().toString());
                record.setUploadFlag(uploadFlag);
                record.setTask(0);
                record.setStudentId(student.getStudentID());
                record.setTime(id);
                record.setUploadType(1);
                recordStore.insertRecord(record, taskRecords);
                startUploadTasks();
                finish();
            } else if (msg.what == 3) { // 生成缩略图失败
                progressDialog.dismiss();
                saveDefaultThumb();
                ImageLoader.displayImage(mContext, videoUploadBtn, "file://" + thumbPath, R.drawable.img_default_article, R.drawable.img_default_article);
                CommonUtils.showToast(mContext, "获取缩略图失败");
            } else if (msg.what == 4) {// 生成缩略图成功
                progressDialog.dismiss();
                ImageLoader.displayImage(mContext, videoUploadBtn, "file://" + thumbPath, R.drawable.img_default_article, R.drawable.img_default_article);
            }
        }
    }

    /**
     * Writes the default drawable as a quality 100 JPEG to thumbPath, skipping the write when no
     * thumbnail path has been set. The cast requires that resource to be a bitmap drawable. Errors
     * are printed.
     */
    private void saveDefaultThumb() {
        if (!StringUtils.isEmpty(thumbPath)) {
            OutputStream os = null;
            ByteArrayOutputStream baos = null;
            try {
                Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_default_article)).getBitmap();
                os = new FileOutputStream(thumbPath);
                baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                os.write(baos.toByteArray());
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                try {
                    os.flush();
                    os.close();
                    baos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    //发布进度对话框
    private class PublishProgressDialog extends Dialog {
        private TextView messageText;
        private CircularProgressView progressView;

        /**
         * A centred 190dp square that cannot be cancelled by back or by an outside tap. It shows
         * itself and then starts work chosen by mediaType.
         */
        public PublishProgressDialog(Context context, int uploadType) {
            super(context, R.style.custom_window_dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.task_dialog, null);
            setContentView(layout);
            progressView = (CircularProgressView) layout.findViewById(R.id.task_dialog_pro);
            messageText = (TextView) layout.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER); //可设置dialog的位置
            params.width = CommonUtils.dip2px(context, 190.0F);
            params.height = CommonUtils.dip2px(context, 190.0F);
            window.setAttributes(params);
            setCancelable(false); //false点击空白处不可关闭
            setCanceledOnTouchOutside(false);
            show();
            // For images, message 2 is queued and handled after this constructor returns. For
            // video, the thumbnail is generated instead.
            if (mediaType == 0) {
                setMessage("正在上传图片");
                messageHandler.sendEmptyMessage(2);
            } else {
                saveThumbnail();
            }
        }

        /**
         * 保存缩略图
         */
        public void saveThumbnail() {
            // Runs on executor, off the calling thread. The frame is scaled to 200 by 200, written
            // as a quality 100 JPEG, recycled, and success is reported with message 4.
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    Bitmap bitmap = null;
                    FileOutputStream fos = null;
                    ByteArrayOutputStream baos = null;
                    try {
                        bitmap = CommonUtils.createVideoThumbnail(videoPath, 200, 200, 1);
                        fos = new FileOutputStream(thumbPath);
                        baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        fos.write(baos.toByteArray());
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        System.gc();
                        messageHandler.sendEmptyMessage(4);
                    } catch (Exception e) {
                        // Any exception during extraction or writing reports message 3, and the
                        // handler then writes the default thumbnail.
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(3);
                    } finally {
                        try {
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                            }
                            if (baos != null) {
                                baos.close();
                            }
                        } catch (Exception e) {
                            // A failure while closing also sends 3. After a success that follows
                            // message 4, and the default image then overwrites the written
                            // thumbnail.
                            messageHandler.sendEmptyMessage(3);
                        }
                    }
                }
            });
        }

        public void setMessage(String message) {
            messageText.setText(message);
        }
    }

    /**
     * Inserts the chosen emoji into the text field through the library's helper; the backspace
     * callback below deletes through the same helper.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(contentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(contentEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the face panel when it is showing and consumes the event. Otherwise
        // normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboard.isIssmallfaceshow()) {
            keyboard.setVisibility(View.GONE);
            keyboard.setIssmallfaceshow(false);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    //上传
    private void startUploadTasks() {
        // Each call gets a new single-thread executor, so its tasks run one after another.
        ExecutorService uploadService = Executors.newSingleThreadExecutor();
        LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> map = recordStore.queryRecords();
        // The pending count is stored on UploadActivity. When it is above zero, message 2 goes to
        // MainActivity's handler.
        UploadActivity.pendingCount = recordStore.countPending(studentId);
        if (UploadActivity.pendingCount > 0) {
            MainActivity activity = (MainActivity) TaskService.findActivity("MainActivity");
            activity.getHandler().sendEmptyMessage(2);
        }
        // Only records with task 0 are queued. Each is marked 3 right after queuing, so a later
        // call does not queue it again.
        for (DynamicRecordBean lrBean : map.keySet()) {
            if (lrBean.getTask() == 0) {
                uploadService.execute(new DynamicUploadTask(mContext, student, parentInfo, lrBean, map.get(lrBean)));
                recordStore.updateTask(3, lrBean.getId());
            }
        }
        // shutdown lets the queued tasks finish but accepts no new ones.
        uploadService.shutdown();

    }

    /**
     * Request codes passed to EasyPermissions. PICTURE_RESULT_CANCEL matches the removed-images
     * case in onResultReceived.
     */
    private static final int UPDATE_REQUEST_CODE_IMG = 2;
    private static final int UPDATE_REQUEST_CODE_VED = 1;
    private static final int PICTURE_RESULT_CANCEL = 30;//多选删除界面返回

    /**
     * Starts recording when all four permissions are held, and otherwise requests them under
     * UPDATE_REQUEST_CODE_VED. The onClick caller catches exceptions from here.
     */
    public void requestRecordPermission() {
        if (Build.VERSION.SDK_INT >= 18) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(ReleasestatusWithVedioActivity.this, permissions)) {
                startRecording();
            } else {
                EasyPermissions.requestPermissions(ReleasestatusWithVedioActivity.this, getResources().getString(R.string.permissions_tips_camera_audio), UPDATE_REQUEST_CODE_VED, permissions);
            }
        } else {
            CommonUtils.showToast(mContext, "当前系统版本不支持拍摄小视频！");
        }
    }

    /**
     * Builds filterPaths from the cache folder.
     */
    private void loadFilterList() {
        String cacheDir = StorageUtils.getCacheDirectory(this).getAbsolutePath() + File.separator + "AliyunDemo" + File.separator;
        File file = new File(new File(cacheDir), "filter");
        String[] list = file.list();

        // File.list returns null when the folder does not exist, so either case returns early and
        // leaves filterPaths unchanged.
        if (list == null || list.length == 0) {
            return;
        }
        // Example: files a and b give [null, dir/a, dir/b], with one extra slot reserved for the
        // null at index 0.
        filterPaths = new String[list.length + 1];
        filterPaths[0] = null;
        for (int i = 0; i < list.length; i++) {
            filterPaths[i + 1] = file.getPath() + "/" + list[i];
        }
    }

    /**
     * 录制
     */
    private void startRecording() {
        // Needs mounted storage and returns early when FileUtil reports less than 30 * 1024
        // (30720) available.
        if (AppUtil.isSdCardMounted()) {
            if (FileUtil.getAvailableSpace() < 30 * 1024) {
                CommonUtils.showToast(mContext, "您的空间不足，请清理后再来拍摄喔~");
                return;
            }
            loadFilterList();
            // The request code 2001 is what onResultReceived matches. The 120000 maximum duration
            // equals the limit checked on the crop branch.
            AliyunVideoRecorder.startRecordForResult(this, 2001,
                    new AliyunSnapVideoParam.Builder()
                            .setResulutionMode(1)
                            .setRatioMode(2)
                            .setRecordMode(2)
                            .setFilterList(filterPaths)

                            .setBeautyLevel(50)
                            .setBeautyStatus(true)
                            .setCameraType(CameraType.FRONT)
                            .setFlashType(FlashType.OFF)
                            .setNeedClip(true)
                            .setMaxDuration(120000)
                            .setMinDuration(1000)
                            .setMinVideoDuration(1000)
                            .setMaxVideoDuration(1 * 60 * 60 * 1000)
                            .setVideQuality(VideoQuality.SD)
                            .setGop(10)
                            .setSortMode(0)
                            .build());
        } else {
            CommonUtils.showToast(mContext, "未检测到SD卡，无法拍视频喔~");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the results to EasyPermissions with this activity as the receiver.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * 打开图片选择器
     */
    public void openGalleryPicker() {
        // Without mounted storage, only a toast is shown.
        if (AppUtil.isSdCardMounted()) {//SDCard Exists
            // The null add tile must not be passed to the picker as a preselected item.
            if (selectedMedia.contains(null)) {
                selectedMedia.remove(null);
            }
            // Allows 1 to 30 images, matching the 31-item check. compress(true) supplies the
            // compressPath read later, and the result returns under 188.
            PictureSelector.create(ReleasestatusWithVedioActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(30)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(2)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .cropCompressQuality(100)
                    .glideOverride(160, 160)
                    .isGif(true)
                    .openClickSound(false)
                    .selectionMedia(selectedMedia)
                    .forResult(188);
        } else {
            CommonUtils.showToast(mContext, "未检测到SD卡");
        }
    }


}
