/*
 * Lets a parent publish a post to a topic or a daily check-in, with text plus either up to 30
 * gallery images or one recorded or cropped video. Picker and recorder results come back through
 * onResultReceived, which fills selectedMedia or videoPath and decides whether the submit button
 * is enabled. Submitting builds an UploadProgressDialog, whose constructor posts message 2 to
 * UiHandler. For images that starts a Qiniu token request, then a one-at-a-time upload chain
 * driven by sendHandler. For a video it fetches an Aliyun upload token and hands the file and its
 * thumbnail to the VOD client. Both paths collect results in uploadedList and post message 5,
 * which calls publishTopic.
 */
package com.prilavan.k12_p.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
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
import com.prilavan.k12_p.activity.sub.club.VideoPlayingActivity;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AliyunUptokenBean;
import com.prilavan.k12_p.bean.AliyunUptokenData;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ResourceAndroidData;
import com.prilavan.k12_p.bean.SendStatuData;
import com.prilavan.k12_p.bean.requestbean.PhotoBean;
import com.prilavan.k12_p.bean.requestbean.RelaseTopicBean;
import com.prilavan.k12_p.bean.requestbean.VedioBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.MoudleID;
import com.prilavan.k12_p.common.QiniuConfig;
import com.prilavan.k12_p.component.NoScrollGridView;
import com.prilavan.k12_p.component.circleprogressview.CircularProgressView;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.component.functionboard.CommendKeyboard;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.EventBus;
import com.prilavan.k12_p.util.FileUtil;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.ResourceUtils;
import com.prilavan.k12_p.util.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Call;
import retrofit2.Response;

public class ClockstatusWithVedioActivity extends BaseBussActivity implements View.OnClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener,EmojiconGridFragment.OnEmojiconClickedListener,EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	/**
	 * Shows the live character count as "n/500字", updated from afterTextChanged.
	 */
	private TextView textNumView;

	private EmojiconEditText contentEditText;

	private NoScrollGridView pictureGrid;
	/**
	 * Grid adapter whose item list keeps a trailing null entry as the "add" cell, so a size above
	 * 1 means at least one real image is listed.
	 */
	private PublishImageAdapter mediaAdapter;

	private ImageView uploadImageButton;
	private ImageView uploadVideoButton;
	private ImageView deleteVideoButton;
	private LinearLayout operateBoard;
	private CommendKeyboard emojiKeyboard;

	private TextView topicTitleView;
	private TextView dayNumView,dayClockView;

	/**
	 * Overlay holding the emoji keyboard; it is shown when the text box is tapped and hidden by a
	 * touch above the keyboard area.
	 */
	private RelativeLayout inputOperateBoard;

	private KProgressHUD loadingHud;
	/**
	 * Created on each valid submit; its constructor both shows it and starts the upload through
	 * UiHandler message 2.
	 */
	private UploadProgressDialog progressDialog;

	/**
	 * Qiniu download prefix from ResourceTokenCallback; each uploaded key is appended to it to
	 * form the stored file path.
	 */
	private String baseUrl;
	private String uploadToken = "";
	/**
	 * Local JPEG path for the video thumbnail, always Constants.PATH_THUMB_IMG plus "thumb.jpg",
	 * so each new video overwrites the previous file.
	 */
	private String thumbPath;

	/**
	 * Stays 0 when the intent carries no "topic_id"; submit is refused and the button stays
	 * disabled while it is not positive.
	 */
	private int topicId = 0;
	private int topicType = 1;
	private String topicTitle = "";
	/**
	 * Upload results in upload order: one entry per image (filetype 1), or a single entry holding
	 * the VOD video id and cover URL (filetype 2).
	 */
	private ArrayList<SendStatuData> uploadedList;

	/**
	 * Position in selectedMedia of the image currently uploading; reset by startUploadNext and
	 * advanced by onImageUploaded.
	 */
	private int uploadIndex = 0;

	private int imageCount = 0;
	private int maxImageCount = 0;
	private String draftText = "";
	private long videoDuration;
	private int pendingFlag = 0;
	private int pendingRequestCode = -1;

	/**
	 * Images chosen in the picker; starts as a single null placeholder, which openGalleryPicker
	 * strips before passing the list back as the preselection.
	 */
	private List<LocalMedia> selectedMedia;

	/**
	 * 区分图文和视频的标志位
	 */
	private int mediaType;

	private String videoPathKey = "";
	private String videoThumbKey = "";

	/**
	 * Null or empty means no video is attached; it is set from the recorder or crop result and
	 * cleared by the delete button.
	 */
	private String videoPath = null;

	private UiHandler uiHandler;

	/**
	 * Credentials from the token endpoint; its video id is also what refreshStsToken sends when
	 * the SDK reports the token expired.
	 */
	private AliyunUptokenBean aliyunUploadToken;
	/**
	 * Released and rebuilt on each video upload, released on failure message 6 and in onDestroy.
	 */
	private VODSVideoUploadClient vodUploadClient;
	/**
	 * Set to true only when the default thumbnail replaces a failed capture, and reset when the
	 * video is deleted.
	 */
	private boolean videoUploaded = false;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_clockstatus_with_vedio);
		setTitleVisible(true);
		setDataToastVisible(false);
		// The shared activity field is used as the Context by the toasts, dialogs and handlers
		// below.
		activity = this;

	}

	@Override
	public void initViews() {
		super.initViews();
		textNumView = (TextView) findViewById(R.id.tv_text_num);
		contentEditText = (EmojiconEditText) findViewById(R.id.et_releasest_status);
		pictureGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
		uploadImageButton = (ImageView) findViewById(R.id.up_load_img);
		uploadVideoButton = (ImageView) findViewById(R.id.up_load_vedio);
		deleteVideoButton = (ImageView) findViewById(R.id.up_load_vedio_delate);
		operateBoard = (LinearLayout) findViewById(R.id.operate_board);
		emojiKeyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);
		inputOperateBoard = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
		topicTitleView = (TextView) findViewById(R.id.tv_topic_title);
		dayClockView = (TextView) findViewById(R.id.tv_day_clock);
		dayNumView = (TextView) findViewById(R.id.tv_clock_dayNum);
	
	}

	@Override
	public void initIntentData() {
		Logger.error("loginUserBean.getStudentID(): " + student.getStudentID());
		super.initIntentData();
		Intent intent = getIntent();
		// Extras are read only when present; otherwise the field defaults stay, including
		// topicType 1. With extras but no "topicType" key, the type becomes 0.
		if (intent != null && intent.getExtras() != null) {
			topicTitle = getIntent().getStringExtra("topic_title");
			topicTitleView.setText(topicTitle);
			topicId = getIntent().getIntExtra("topic_id", 0);
			topicType = getIntent().getIntExtra("topicType", 0);
		}

		// Type 2 is the check-in mode, which shows the day counter and asks the server for its
		// value. Every other type shows the plain topic-participation title.
		if (topicType == 2) {
			titleCenterText.setText("去打卡");
			dayClockView.setVisibility(View.VISIBLE);
			dayNumView.setVisibility(View.VISIBLE);
			loadTopicDayCount();
		} else {
			titleCenterText.setText("参与话题");
			dayClockView.setVisibility(View.GONE);
			dayNumView.setVisibility(View.GONE);
		}

		uiHandler = new UiHandler();
		titleBackLayout.setVisibility(View.GONE);
		titleLeftText.setVisibility(View.VISIBLE);
		titleLeftText.setText("取消");
		titleLeftText.setTextColor(getResources().getColor(R.color.green_1));
		titleRightText.setText("提交");
		titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
		titleRightText.setTextColor(getResources().getColor(R.color.white));
		titleRightText.setPadding(20, 6, 20, 6);
		// Submit starts disabled and is re-enabled only by the text watcher or a media result once
		// text, media and a topic are all present.
		titleRightText.setEnabled(false);
		loadingHud = CommonUtils.createProgressHud(activity, "请稍候...");
		contentEditText.setHint("说点儿什么吧...");
		deleteVideoButton.setVisibility(View.GONE);
		// The null entry is the grid's "add" cell; it has to be there before the adapter is
		// created so the empty grid still offers a way to add images.
		selectedMedia = new ArrayList<LocalMedia>();
		selectedMedia.add(null);
		mediaAdapter = new PublishImageAdapter(activity, selectedMedia,
				R.layout.sub_notify_publish_grid_item);
		pictureGrid.setAdapter(mediaAdapter);
		textNumView.setText("0/500字");
		imageCount = 0;

		CommonUtils.saveModuleLog(MoudleID.ModuleLogHomeLand.getIndex(),
				student, parentInfo);
		mediaAdapter.setOnImageActionListener(new PublishImageAdapter.OnImageActionListener() {
			@Override
			public void onAddClick() {
				openGalleryPicker();
			}

			@Override
			public void onDeleteClick(int pos) {

				// The same position is removed from selectedMedia and from the adapter list. The
				// null placeholder is put back if it was dropped at the 30-image limit.
				selectedMedia.remove(pos);
				mediaAdapter.getItems().remove(pos);
				if (!mediaAdapter.getItems().contains(null)) {
					mediaAdapter.getItems().add(null);
				}
				// When only the placeholder remains, the grid is hidden and the image and video
				// buttons return.
				if (mediaAdapter.getItems().size() == 1
						&& mediaAdapter.getItems().contains(null)) {
					resetUploadState();
				}
				mediaAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Asks the server how many days this student has checked in on the topic; DayCountCallback
	 * writes the answer into dayNumView.
	 */
	public void loadTopicDayCount() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("topicId", topicId);
		params.put("userId", parentInfo.getUsersid());
		params.put("studentId", student.getStudentID());
		apiClient.create(ParentApi.class).getCardDays(params)
				.enqueue(new DayCountCallback());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		titleLeftText.setOnClickListener(this);
		titleRightText.setOnClickListener(this);

		contentEditText.setOnClickListener(this);

		uploadImageButton.setOnClickListener(this);
		uploadVideoButton.setOnClickListener(this);
		deleteVideoButton.setOnClickListener(this);
		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables submit only when there is text, at least one image or a video, and a
				// positive topicId. For example, text with only the placeholder and no video keeps
				// it grey.
				if (s.toString().length() > 0
						&& (mediaAdapter.getItems().size() > 1 || !StringUtils
						.isEmpty(videoPath)) && topicId > 0) {
					titleRightText
							.setBackgroundResource(R.drawable.btn_publish_green);
					titleRightText.setEnabled(true);
				} else {
					titleRightText
							.setBackgroundResource(R.drawable.btn_publish_grid);
					titleRightText.setEnabled(false);
				}
				// The count is measured in chars, so hitting exactly 500 shows the limit toast on
				// each change that lands on 500.
				if (s.toString().length() == 500) {
					CommonUtils.showShortToast(activity, "最多输入500字");
				}
				textNumView.setText(s.toString().length() + "/" + "500字");
			}
		});


		inputOperateBoard.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches above the keyboard zone close the emoji board. For example, with a
				// 1920px screen, a 700px keyboard and 50dp at 3x density (150px), the limit is
				// 1070, so a touch at y=900 hides it.
				int screenHeight = ResourceUtils.getScreenHeight(activity);
				int limitY = screenHeight - emojiKeyboard.getKeyboardhight()
						- CommonUtils.dpToPx(activity, 50);
				if (event.getY() < limitY) {
					inputOperateBoard.setVisibility(View.GONE);
					emojiKeyboard.hideKeyboard(activity);
				}

				// Returning false lets the touch continue to the views below.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_releasest_status:
				inputOperateBoard.setVisibility(View.VISIBLE);
				break;

			case R.id.common_title_left:

				// Asks for confirmation only when something would be lost: trimmed text, any real
				// image, or an attached video.
				if (contentEditText.getText().toString().trim().length() > 0
						|| mediaAdapter.getItems().size() > 1
						|| !StringUtils.isEmpty(this.videoPath)) {
					CommonUtils.createTwoButtonDialog(activity, null, "退出此次编辑？",
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									finish();
								}
							}, true, false, false, null, null);
				} else {
					finish();
				}

				break;

			case R.id.common_title_right:
				// Checks run in order: empty text, missing topic, text that is only "€", then no
				// image and no video; the first that fails shows its toast and stops.
				if (StringUtils.isEmpty(contentEditText.getText().toString())) {
					CommonUtils.showShortToast(activity, "请输入发布内容");
					break;
				}
				if (topicId == 0) {
					CommonUtils.showShortToast(activity, "请选择话题");
					break;
				}
				if (contentEditText.getText().toString().trim().equals("€")) {
					CommonUtils.showShortToast(activity, "请不要输入€符号");
					break;
				}
				if (mediaAdapter.getItems().size() <= 1
						&& StringUtils.isEmpty(this.videoPath)) {
					CommonUtils.showShortToast(activity, "请选择照片或者视频");
					break;
				}
				// Building the dialog is what starts the upload, because its constructor posts
				// message 2.
				progressDialog = new UploadProgressDialog(activity, 1);
				progressDialog.show();
				break;
			case R.id.up_load_img:

				openGalleryPicker();
				break;

			case R.id.up_load_vedio:
				// With no video, the camera flow starts behind a permission check; with one, the
				// tap plays it in VideoPlayingActivity.
				if (StringUtils.isEmpty(this.videoPath)) {
					try {
						this.checkCameraPermission();
					} catch (Exception e) {
						CommonUtils.showShortToast(activity,
								"开启相机失败，请重试");

					}

				} else {
					Bundle bundle = new Bundle();
					Intent intent = new Intent(activity,
							VideoPlayingActivity.class);
					Uri uri = Uri.parse(videoPath);
					intent.setData(uri);
					bundle.putBoolean("toast", true);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				break;

			// Clears the video state and restores the image button; thumbPath is emptied, so
			// saveThumbnail would skip writing until a new video sets it.
			case R.id.up_load_vedio_delate:// 删除视频
				titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
				titleRightText.setEnabled(false);
				deleteVideoButton.setVisibility(View.GONE);
				uploadImageButton.setVisibility(View.VISIBLE);
				uploadVideoButton
						.setImageResource(R.drawable.add_video_btn);
				pictureGrid.setVisibility(View.GONE);
				imageCount = 0;
				videoPath = null;
				videoUploaded = false;
				thumbPath = "";

				break;
		}
	}



	@SuppressWarnings("deprecation")
	@Override
	public void hideSoftInputFrom(Context context) {
		// The Context must be an Activity, because the cast happens before the null check.
		Activity activity = (Activity) context;

		if (activity != null) {
			InputMethodManager inputmanger = (InputMethodManager) activity
					.getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when an IME is active and some view holds focus, since
			// the window token comes from that view.
			if (inputmanger.isActive()) {
				View curFocusView = activity.getCurrentFocus();
				if (curFocusView != null) {
					inputmanger.hideSoftInputFromWindow(curFocusView
							.getWindowToken(), 0);
				}
			}
		}

	}

	/**
	 * Builds the request from the form plus uploadedList, which must already be filled by the
	 * image or video upload. It sends the request, and PublishCallback handles the reply.
	 */
	public void publishTopic() {

		List<PhotoBean> photoList = new ArrayList<PhotoBean>();
		List<VedioBean> vedioList = new ArrayList<VedioBean>();

		RelaseTopicBean publishTopicBean = new RelaseTopicBean();
		if (!StringUtils.isEmpty(contentEditText.getText().toString())) {
			publishTopicBean.setDnamicInfo(contentEditText.getText().toString());
		}
		// A student with a positive school id posts into group 0 with school id and name; any
		// other student posts into group 1 with no school fields.
		if (student.getSchoolID() > 0) {
			publishTopicBean.setGroupId(0);
			publishTopicBean.setSchoolId(student.getSchoolID());
			publishTopicBean.setSchoolName(student.getSchoolName());
		} else {
			publishTopicBean.setGroupId(1);
		}
		publishTopicBean.setTopicId(topicId);
		publishTopicBean.setTopicTitle(topicTitle);
		publishTopicBean.setUserId(parentInfo.getUsersid());
		publishTopicBean.setStudentId(student.getStudentID());
		publishTopicBean.setEduunitId(student.getUnitID());
		publishTopicBean.setUserType(1);
		// Image names are the Qiniu keys stored in uploadedList, in upload order.
		if (mediaType == 0 && uploadedList != null
				&& !uploadedList.isEmpty()) {
			for (SendStatuData sendData : uploadedList) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setName(sendData.getFilename());
				photoList.add(photoBean);
			}
			publishTopicBean.setPhotoList(photoList);
		}

		// For video, the VOD video id is the name and the cover URL is the thumb path, both from
		// the single uploadedList entry.
		if (!StringUtils.isEmpty(videoPath)) {
			File originFile = new File(this.videoPath);
			VedioBean vedio = new VedioBean();
			if (uploadedList != null && !uploadedList.isEmpty()) {
				vedio.setName(uploadedList.get(0).getFilename());
				vedio.setThumbpath(uploadedList.get(0).getFilepath());
				// The int cast applies before the division, so bytes become KB, e.g. 5,242,880
				// bytes gives 5120. Duration is ms to seconds, e.g. 45,300 gives 45.
				vedio.setSize((int) originFile.length() / 1024);
				vedio.setLength((int) videoDuration / 1000);
				vedio.setUploadSource(2);
			}
			vedioList.add(vedio);
			publishTopicBean.setVideoList(vedioList);
		}

		apiClient.create(ParentApi.class).publishTopic(publishTopicBean)
				.enqueue(new PublishCallback());

	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Closes both progress indicators, then handles code 10000 (success), 10006 (text contains
	 * sensitive words) or anything else (failure toast).
	 */
	private class PublishCallback extends CommonCallBack<AppData> {

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			loadingHud.dismiss();
			progressDialog.dismiss();
			AppData topicResponseObject = null;
			if (response != null && response.body() != null) {
				topicResponseObject = (AppData) response.body();
				if (topicResponseObject != null) {
					if (topicResponseObject.getRtnCode() == 10000) {
						// After a successful image post, compressed copies under a
						// "luban_disk_cache" directory are deleted; originals elsewhere are left
						// alone.
						if (mediaType == 0) {
							try {
								for (LocalMedia localMedia : selectedMedia) {
									File mFile = new File(
											localMedia.getCompressPath());
									if (mFile.getParent().indexOf(
											"luban_disk_cache") != -1) {
										mFile.delete();
									}
								}
							} catch (Exception e) {
								Logger.info("mFile.delete() catch");
							}
						}
						// Both refresh events are posted so lists elsewhere in the app reload and
						// show the new post.
						EventBus.getInstance().post("PUBLIC_PRODUCTION_REFRESH",
								"");
						EventBus.getInstance().post("HOME_PUBLIC_PRODUCTION_REFRESH",
								"");
						// A positive first rtnData value is shown in the flower toast as a count;
						// zero or less gives the plain success toast.
						if (((int) topicResponseObject.getRtnData().get(0)) > 0) {
							CommonUtils.showFlowerToast(activity, "已发布",
									(int) topicResponseObject.getRtnData().get(0));
						} else {
							CommonUtils.showShortToast(activity, "发布成功");
						}
						finish();

					} else if (topicResponseObject.getRtnCode() == 10006) {
						CommonUtils.showShortToast(activity, "您输入的内容包含敏感词，请重新编辑后发送");
					} else {
						CommonUtils.showShortToast(activity,
								"发布失败");
					}

				} else {
					CommonUtils.showShortToast(activity, "发布失败");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "发布失败");
			loadingHud.dismiss();
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.et_releasest_status) {
			if (isEditTextScrollable(contentEditText)) {

				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP)
					v.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}

	/**
	 * Returns true when the text is taller than the visible area and the view is not pinned at an
	 * edge. For example, a layout height of 300 with a 200px view and 10+10 padding gives a range
	 * of 120, so scrollY 0 is below 119 and counts as scrollable.
	 */
	private boolean isEditTextScrollable(EditText editText) {
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight()
				- (editText.getHeight()
				- editText.getCompoundPaddingTop() - editText
				.getCompoundPaddingBottom());
		int curRange = scrollRange - 1;
		return !(scrollRange == 0 || !(scrollY > 0 || scrollY < curRange));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResultReceived(int requestCode, Intent data, Bundle bundle) {
		super.onResultReceived(requestCode, data, bundle);
		FileOutputStream fos = null;
		OutputStream ostream = null;
		Bitmap videoThumb = null;
		switch (requestCode) {
			// Request code 2001 is the recorder started in startVideoRecord. Result type 4001
			// carries a cropped file and 4002 a recorded one.
			case 2001:
				if (data != null) {
					int resultCode = data.getIntExtra("result_type", 0);
					if (resultCode == 4001) {
						// 裁剪返回
						videoPath = data.getStringExtra("crop_path");
						videoDuration = data.getLongExtra("duration", 0);
						// Only cropped videos are checked: more than 120,000 ms clears the path
						// and stops before any thumbnail work.
						if (videoDuration > 120 * 1000) {
							CommonUtils.showCustomToast(activity,
									"上传的视频长度不能超过120秒");
							videoPath = "";
							break;
						}
					} else if (resultCode == 4002) {
						// 录制返回
						videoPath = data.getStringExtra("output_path");
						videoDuration = data.getIntExtra("video_length", 0);
					}

					// This is the same enable rule as the text watcher, rechecked because the
					// media state just changed.
					if ((mediaAdapter.getItems().size() <= 1 && StringUtils
							.isEmpty(videoPath))
							|| StringUtils.isEmpty(contentEditText.getText()
							.toString()) || topicId <= 0) {
						titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
						titleRightText.setEnabled(false);
					} else {
						titleRightText.setBackgroundResource(R.drawable.btn_publish_green);
						titleRightText.setEnabled(true);
					}

					try {
						File fileImg = new File(Constants.PATH_IMG);
						if (!fileImg.exists() || !fileImg.isDirectory()) {
							fileImg.mkdir();
						}
						File fileThumb = new File(Constants.PATH_THUMB_IMG);
						if (!fileThumb.exists() || !fileThumb.isDirectory()) {
							fileThumb.mkdir();
						}
						thumbPath = Constants.PATH_THUMB_IMG + "thumb.jpg";
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Each key is a prefix plus user id plus current millis with no separator,
					// e.g. user 42 at 123 gives "videoPath_42123".
					videoPathKey = "videoPath_" + parentInfo.getUsersid()
							+ System.currentTimeMillis();
					videoThumbKey = "videoThumb_" + parentInfo.getUsersid()
							+ System.currentTimeMillis();

					mediaType = 1;

					deleteVideoButton.setVisibility(View.VISIBLE);
					uploadImageButton.setVisibility(View.GONE);
					pictureGrid.setVisibility(View.GONE);

					// The thumbnail first comes from the 200×200 MINI_KIND helper. If that yields
					// null, a frame is read near 1000 µs with the closest sync frame option.
					try {
						videoThumb = CommonUtils.getVideoThumbnail(videoPath,
								200, 200, MediaStore.Video.Thumbnails.MINI_KIND);
					} catch (Exception e1) {
						videoThumb = null;
					}
					try {
						if (videoThumb == null) {
							MediaMetadataRetriever media = new MediaMetadataRetriever();
							try {
								media.setDataSource(videoPath);
								videoThumb = media.getFrameAtTime(1 * 1000,
										MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
							} finally {
								media.release();
							}
						}
						// The frame is JPEG-encoded at quality 100 into memory and then written to
						// thumbPath. Any exception in this block posts message 3, which writes the
						// default image there instead.
						fos = new FileOutputStream(thumbPath);
						ostream = new ByteArrayOutputStream();
						videoThumb.compress(Bitmap.CompressFormat.JPEG, 100,
								ostream);
						fos.write(((ByteArrayOutputStream) ostream)
								.toByteArray());
						if (!videoThumb.isRecycled()) {
							videoThumb.recycle();
						}
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
						// A failed thumbnail posts message 3, which writes the default article
						// image to thumbPath instead. The one in finally posts it only when
						// closing an opened stream fails.
						uiHandler.sendEmptyMessage(3);
					} finally {
						try {
							if (fos != null) {
								fos.flush();
								fos.close();
								ostream.close();
							}
						} catch (Exception e) {
							uiHandler.sendEmptyMessage(3);
						}
					}
					// The button shows the file on disk; both fallbacks are the default article
					// image.
					ImageLoader.loadCircleImage(activity, uploadVideoButton,
							"file://" + thumbPath,
							R.drawable.img_default_article,
							R.drawable.img_default_article);

				}
				break;

			// Request code 188 is the picker from openGalleryPicker. The adapter list is rebuilt
			// as the chosen images followed by the null add cell.
			case 188:// 本地相册回调
				selectedMedia = PictureSelector.obtainMultipleResult(data);
				mediaAdapter.getItems().clear();
				mediaAdapter.getItems().add(null);
				mediaAdapter.getItems().addAll(0, selectedMedia);
				// 9 + 1 + 21 is 31, i.e. the 30-image maximum plus the placeholder; at that size
				// the add cell is removed so no more can be added.
				if (mediaAdapter.getItems().size() == (9 + 1 + 21)) {
					mediaAdapter.getItems().remove(null);
				}
				operateBoard.setVisibility(View.INVISIBLE);
				pictureGrid.setVisibility(View.VISIBLE);
				mediaAdapter.notifyDataSetChanged();
				mediaType = 0;
				if ((mediaAdapter.getItems().size() <= 1 && StringUtils
						.isEmpty(videoPath))
						|| StringUtils.isEmpty(contentEditText.getText()
						.toString()) || topicId <= 0) {
					titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
					titleRightText.setEnabled(false);
				} else {
					titleRightText.setBackgroundResource(R.drawable.btn_publish_green);
					titleRightText.setEnabled(true);
				}

				break;
			// Removes every entry in the returned "cancelList" from both lists, puts the add cell
			// back if missing, and resets the screen when only it remains.
			case 30:
				if (bundle.getSerializable("cancelList") != null) {
					ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) bundle
							.getSerializable("cancelList");
					if (cancelList.size() > 0) {
						selectedMedia.removeAll(cancelList);
						mediaAdapter.getItems().removeAll(cancelList);

						if (mediaAdapter.getItems().indexOf(null) == -1) {
							mediaAdapter.getItems().add(null);
						}
						operateBoard.setVisibility(View.INVISIBLE);
						pictureGrid.setVisibility(View.VISIBLE);
						if (mediaAdapter.getItems().size() == 1) {
							resetUploadState();
						}
						mediaAdapter.notifyDataSetChanged();
					}
					// 如果没有选择任何图片则隐藏GridView
					else {
						if (mediaAdapter.getItems().size() <= 1) {

							resetUploadState();
						}
					}

					if ((mediaAdapter.getItems().size() <= 1 && StringUtils
							.isEmpty(videoPath))
							|| StringUtils.isEmpty(contentEditText.getText()
							.toString()) || topicId <= 0) {

						titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);

						titleRightText.setEnabled(false);
					} else {
						titleRightText.setBackgroundResource(R.drawable.btn_publish_green);
						titleRightText.setEnabled(true);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Returns the screen to its no-media state: submit disabled, add buttons visible, grid hidden.
	 */
	private void resetUploadState() {
		titleRightText.setBackgroundResource(R.drawable.btn_publish_grid);
		titleRightText.setEnabled(false);
		operateBoard.setVisibility(View.VISIBLE);
		uploadImageButton.setVisibility(View.VISIBLE);
		uploadVideoButton.setVisibility(View.VISIBLE);
		pictureGrid.setVisibility(View.GONE);
		imageCount = 0;
	}

	/**
	 * Writes the default article image to the thumbnail path
	 */
	private void saveThumbnail() {
		// Does nothing when thumbPath is empty; otherwise it overwrites that file with the default
		// article drawable as a quality-100 JPEG.
		FileOutputStream fos = null;
		if (!StringUtils.isEmpty(thumbPath)) {
			OutputStream ostream = null;
			try {
				Bitmap topicBitmap = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.img_default_article)).getBitmap();
				fos = new FileOutputStream(thumbPath);
				ostream = new ByteArrayOutputStream();
				// Compress image
				topicBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
				// Write the compressed bitmap at the destination specified by
				// thumbPath.
				fos.write(((ByteArrayOutputStream) ostream).toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fos.flush();
					fos.close();
					ostream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * First step of the video path, reached from UiHandler message 2. The token reply goes to
	 * UploadTokenCallback, which starts uploadVideoToVod.
	 */
	private void fetchVideoUploadToken() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", parentInfo.getUsersid());
		apiClient.create(ParentApi.class).getAliyunUptoken(params)
				.enqueue(new UploadTokenCallback());
	}

	/**
	 * Called by the VOD callback when the token expires. It needs aliyunUploadToken from the first
	 * fetch, because the refresh is keyed by its video id.
	 */
	private void refreshStsToken() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("videoId", aliyunUploadToken.getVideoId());
		apiClient.create(ParentApi.class).refreshAliyunUptoken(params)
				.enqueue(new StsTokenRefreshCallback());
	}

	private class UploadTokenCallback extends
			CommonCallBack<AliyunUptokenData> {

		@Override
		public void onresponse(Call<AliyunUptokenData> call,
							   Response<AliyunUptokenData> response) {
			// Every failure branch, from no body or a code other than 10000 to empty data or a
			// network error, posts message 6.
			if (response != null && response.body() != null) {
				AliyunUptokenData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						if (data.getRtnData() != null
								&& !data.getRtnData().isEmpty()) {
							aliyunUploadToken = data.getRtnData().get(0);
							uploadVideoToVod();
						} else {
							uiHandler.sendEmptyMessage(6);
						}
					} else {
						uiHandler.sendEmptyMessage(6);
					}
				} else {
					uiHandler.sendEmptyMessage(6);
				}
			} else {
				uiHandler.sendEmptyMessage(6);
			}
		}

		@Override
		public void onfailure(Call<AliyunUptokenData> call, Throwable t) {
			uiHandler.sendEmptyMessage(6);
		}
	}

	private class StsTokenRefreshCallback extends
			CommonCallBack<AliyunUptokenData> {

		@Override
		public void onresponse(Call<AliyunUptokenData> call,
							   Response<AliyunUptokenData> response) {
			if (response != null && response.body() != null) {
				AliyunUptokenData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						if (data.getRtnData() != null
								&& !data.getRtnData().isEmpty()) {
							// The new credentials are passed to the live client with the same
							// "3600" lifetime used at session creation.
							aliyunUploadToken = data.getRtnData().get(0);
							vodUploadClient.refreshSTSToken(
									aliyunUploadToken.getAccessKey(),
									aliyunUploadToken.getSecretKey(),
									aliyunUploadToken.getUploadAuth(), "3600");
						} else {
							uiHandler.sendEmptyMessage(6);
						}
					} else {
						uiHandler.sendEmptyMessage(6);
					}
				} else {
					uiHandler.sendEmptyMessage(6);
				}
			} else {
				uiHandler.sendEmptyMessage(6);
			}
		}

		@Override
		public void onfailure(Call<AliyunUptokenData> call, Throwable t) {
			uiHandler.sendEmptyMessage(6);
		}
	}

	/**
	 * Any earlier client is released before a new one is built, so a retry after failure starts
	 * fresh.
	 */
	private void uploadVideoToVod() {
		if (vodUploadClient != null) {
			vodUploadClient.release();
		}
		vodUploadClient = new VODSVideoUploadClientImpl(getApplicationContext());
		vodUploadClient.init();

		// Each HTTP request gets 2 retries and 15-second connect and socket timeouts; the file
		// goes up in 1,048,576-byte (1 MiB) parts.
		VodHttpClientConfig config = new VodHttpClientConfig.Builder()
				.setMaxRetryCount(2).setConnectionTimeout(15 * 1000)
				.setSocketTimeout(15 * 1000).build();

		SvideoInfo info = new SvideoInfo();
		info.setTitle(new File(this.videoPath).getName());
		info.setDesc("");
		info.setCateId(1);

		VodSessionCreateInfo createInfo = new VodSessionCreateInfo.Builder()
				.setImagePath(this.thumbPath)
				.setVideoPath(this.videoPath)
				.setAccessKeyId(aliyunUploadToken.getAccessKey())
				.setAccessKeySecret(aliyunUploadToken.getSecretKey())
				.setSecurityToken(aliyunUploadToken.getUploadAuth())
				.setExpriedTime("3600").setIsTranscode(false).setSvideoInfo(info)
				.setPartSize(1048576)
				.setVodHttpClientConfig(config).build();

		vodUploadClient.uploadWithVideoAndImg(createInfo,
				new VODSVideoUploadCallback() {
					@Override
					public void onUploadSucceed(final String videoId,
												final String imageUrl) {
						Logger.debug("onUploadSucceedvideoId:" + videoId
								+ "imageUrl"+ imageUrl);
						// A fresh single-entry list holds the video id and cover URL that
						// publishTopic reads, and then message 5 starts publishing.
						uploadedList = new ArrayList<>();
						SendStatuData uploadResult = new SendStatuData();
						uploadResult.setFilename(videoId);
						uploadResult.setFilepath(imageUrl);
						uploadResult.setFiletype(2);
						uploadedList.add(uploadResult);

						uiHandler.sendEmptyMessage(5);

						CommonUtils.showShortToast(activity,"上传成功 "+imageUrl);
					}

					@Override
					public void onUploadFailed(final String code,
											   final String message) {
						Logger.debug("onUploadFailedcode" + code
								+ "message" + message);
						uiHandler.sendEmptyMessage(6);
					}

					@Override
					public void onUploadProgress(final long uploadedSize,
												 final long totalSize) {
						// Logs a whole-number percent, e.g. 512 of 2048 bytes gives 25.
						Logger.debug("onUploadProgress"+ ((uploadedSize * 100) / totalSize));
					}

					@Override
					public void onSTSTokenExpried() {
						Logger.debug("onSTSTokenExpried");
						refreshStsToken();
					}

					@Override
					public void onUploadRetry(final String code,
											  final String message) {
						Logger.debug("onUploadRetrycode" + code+ "message" + message);
					}

					@Override
					public void onUploadRetryResume() {
						Logger.debug("onUploadRetryResume");
					}
				});
	}

	/**
	 * First step of the image path; ResourceTokenCallback receives the Qiniu token and base URL.
	 */
	private void fetchResourceToken() {
		apiClient.create(ApiService.class).getResourceToken()
				.enqueue(new ResourceTokenCallback());
	}

	/**
	 * Restarts the chain at the first image; the handler uploads one file per message.
	 */
	private void startUploadNext() {
		uploadIndex = 0;
		sendHandler.sendEmptyMessage(0);
	}

	/**
	 * 处理上传七牛图片的Handler
	 */

	@SuppressLint("HandlerLeak")
	private Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			// Uploads the compressed copy of selectedMedia[uploadIndex] with a null key, so the
			// key Qiniu returns in the response is stored. The next image is sent only after this
			// one completes.
			if (uploadIndex < selectedMedia.size()) {
				File file = new File(
						selectedMedia.get(uploadIndex).getCompressPath());
				QiniuConfig.getUploadManager().put(file, null, uploadToken,
						new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info,
										  JSONObject res) {
								Logger.error("qiniu: " + key + ",\r\n "
										+ info + ",\r\n " + res);
								// A non-OK response or a reply without "key" ends the chain with
								// message 4 and leaves any later images unsent.
								if (info.isOK()) {
									try {
										String filename = res.getString("key");
										SendStatuData uploadResult = new SendStatuData();
										uploadResult.setFilename(filename);
										uploadResult.setFilepath(baseUrl + filename);
										uploadResult.setFiletype(1);
										uploadedList.add(uploadResult);
										onImageUploaded();
									} catch (JSONException e) {
										uiHandler.sendEmptyMessage(4);
									}
								} else {
									uiHandler.sendEmptyMessage(4);
								}
							}
						}, null);
			} else {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * 一张图片上传成功后，全部完成则发布，否则上传下一张
	 */
	private void onImageUploaded() {
		// Finishes once the number of results matches the number of selected images, e.g. 3 of 3
		// posts message 5; 1 of 3 moves on to index 1.
		if (selectedMedia.size() == uploadedList.size()) {
			uiHandler.sendEmptyMessage(5);
		} else {
			uploadIndex++;
			sendHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 处理UI的Handler
	 */
	@SuppressLint("HandlerLeak")
	private class UiHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message codes: 1 image processing failure, 2 start upload by media type, 3 thumbnail
			// fallback, 4 image upload failure, 5 publish, 6 video upload failure.
			if (msg.what == 1) {
				progressDialog.dismiss();
				CommonUtils.showShortToast(activity, "图片处理失败");
			} else if (msg.what == 2) {
				if (mediaType == 0) {
					progressDialog.setMessage("正在上传图片...");
					fetchResourceToken();
				} else {
					progressDialog.setMessage("正在上传视频...");
					fetchVideoUploadToken();
				}
			} else if (msg.what == 3) {
				// The default image is written first and then loaded, so the button shows the file
				// just saved.
				videoUploaded = true;
				saveThumbnail();

				ImageLoader.loadCircleImage(activity, uploadVideoButton,
						"file://" + thumbPath,
						R.drawable.img_default_article,
						R.drawable.img_default_article);
				CommonUtils.showShortToast(activity, "获取缩略图失败");
			} else if (msg.what == 4) {
				// 如果上传出错则删除掉已经压缩了的图片缓存
				try {
					// Compressed copies in "luban_disk_cache" are deleted on failure, just as
					// after a successful post.
					for (LocalMedia localMedia : selectedMedia) {
						File mFile = new File(localMedia.getCompressPath());
						if (mFile.getParent().indexOf("luban_disk_cache") != -1) {
							mFile.delete();
						}
					}
				} catch (Exception e) {
					Logger.info("mFile.delete() catch");
				}
				progressDialog.dismiss();
				CommonUtils.showShortToast(activity, "图片上传失败");
			} else if (msg.what == 5) {
				progressDialog.setMessage("正在发布...");
				publishTopic();
			} else if (msg.what == 6) {
				progressDialog.dismiss();
				// The client is released and nulled so uploadVideoToVod builds a new one next time
				// and onDestroy skips it.
				if (vodUploadClient != null) {
					vodUploadClient.release();
					vodUploadClient = null;
				}

				CommonUtils.showShortToast(activity, "上传视频失败");
			}
		}
	}

	/**
	 * 上传进度框
	 */
	private class UploadProgressDialog extends Dialog {

		/**
		 * Indeterminate spinner, started in the constructor; no real progress values are fed to
		 * it.
		 */
		private CircularProgressView progressView;

		private TextView messageText;

		public UploadProgressDialog(Context context, int method) {

			// Sized to 190×190 dp, centred, and not cancelable by back or outside touch, so the
			// user waits for a final message.
			super(context, R.style.custom_window_dialog);
			View dialogView = LayoutInflater.from(activity).inflate(
					R.layout.task_dialog, null);
			setContentView(dialogView);
			progressView = (CircularProgressView) dialogView
					.findViewById(R.id.task_dialog_pro);
			messageText = (TextView) dialogView
					.findViewById(R.id.task_dialog_text);
			progressView.startAnimation();
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = CommonUtils.dpToPx(activity, 190);
			lp.height = CommonUtils.dpToPx(activity, 190);
			dialogWindow.setAttributes(lp);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			show();

			// Posting message 2 here means every new dialog begins the upload for the current
			// mediaType.
			uiHandler.sendEmptyMessage(2);
		}

		public void setMessage(String message) {
			messageText.setText(message);
		}
	}

	private class ResourceTokenCallback extends
			CommonCallBack<ResourceAndroidData> {

		@Override
		public void onresponse(Call<ResourceAndroidData> call,
							   Response<ResourceAndroidData> response) {
			if (response != null && response.body() != null) {
				ResourceAndroidData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						if (data.getRtnData() != null
								&& !data.getRtnData().isEmpty()) {
							// Only the first entry's base URL and token are used. uploadedList is
							// reset here so results from an earlier attempt are not counted again.
							baseUrl = data.getRtnData().get(0).getBaseUrl();
							uploadToken = data.getRtnData().get(0)
									.getUploadToken();
							uploadedList = new ArrayList<SendStatuData>();
							startUploadNext();

						} else {
							uiHandler.sendEmptyMessage(4);
						}
					} else {
						uiHandler.sendEmptyMessage(4);
					}
				} else {
					uiHandler.sendEmptyMessage(4);
				}
			} else {
				uiHandler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
			uiHandler.sendEmptyMessage(4);
		}

	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(contentEditText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentEditText);
	}

	private class DayCountCallback extends CommonCallBack<AppData>{

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			AppData topicResponseObject = null;
			if (response != null && response.body() != null) {
				topicResponseObject = (AppData) response.body();
				if (topicResponseObject != null) {

					// Only code 10000 with data updates the counter as "<n>天"; other codes and
					// failures leave it unchanged.
					switch (topicResponseObject.getRtnCode()) {
						case 10000:
							if (topicResponseObject.getRtnData() != null
									&& topicResponseObject.getRtnData().size() > 0) {
								int dayNum = (int) topicResponseObject.getRtnData().get(0);
								dayNumView.setText(dayNum+"天");
							}
							break;
					}
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {

			Log.i("topic","请求出差错");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the VOD client when the screen closes, since an upload may still be holding it.
		if (vodUploadClient != null) {
			vodUploadClient.release();
			vodUploadClient = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open emoji panel and consumes the key.
			if (emojiKeyboard.isIssmallfaceshow()) {
				emojiKeyboard.setVisibility(View.GONE);
				emojiKeyboard.setIssmallfaceshow(false);
				return true;
			}

			// This prompt checks text and real images only; when neither is present the screen
			// finishes at once.
			if (contentEditText.getText().toString().trim().length() > 0
					|| mediaAdapter.getItems().size() > 1) {
				CommonUtils.createTwoButtonDialog(activity, null, "你有未发布完成的内容，退出此次编辑？",
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								finish();
							}
						}, true, false, false, null, null);
				return true;
			} else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MoudleID.ModuleLogHomeLand.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogHomeLand.getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 验证拍摄所需权限，系统版本低于18时不支持拍摄
	 */
	public void checkCameraPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				//有权限直接开始录制
				startVideoRecord();
			} else {
				//没有权限，先申请权限
				EasyPermissions.requestPermissions(
						this,
						getResources().getString(
								R.string.permissions_tips_camera_audio), 1,
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		} else {
			CommonUtils.showShortToast(activity, "当前系统版本不支持拍摄小视频！");
		}
	}

	/**
	 * 滤镜文件夹路径
	 */
	String[] filterPaths;

	/**
	 * 初始化滤镜路径
	 */
	private void initFilterPaths() {
		// Builds 16 filter entries under the cache directory's "AliyunDemo/filter/" folder; index
		// 0 is null, the no-filter choice.
		String root = StorageUtils.getCacheDirectory(ClockstatusWithVedioActivity.this).getAbsolutePath()
				+ File.separator + "AliyunDemo" + File.separator;
		filterPaths = new String[16];
		filterPaths[0] = null;
		filterPaths[1] = root + "filter/chihuang";
		filterPaths[2] = root + "filter/fentao";
		filterPaths[3] = root + "filter/hailan";
		filterPaths[4] = root + "filter/hongrun";
		filterPaths[5] = root + "filter/huibai";
		filterPaths[6] = root + "filter/jingdian";
		filterPaths[7] = root + "filter/maicha";
		filterPaths[8] = root + "filter/nonglie";
		filterPaths[9] = root + "filter/rourou";
		filterPaths[10] = root + "filter/shanyao";
		filterPaths[11] = root + "filter/xianguo";
		filterPaths[12] = root + "filter/xueli";
		filterPaths[13] = root + "filter/yangguang";
		filterPaths[14] = root + "filter/youya";
		filterPaths[15] = root + "filter/zhaoyang";
	}

	/**
	 * 开始录制，调起录制界面，设置录制参数
	 */
	private void startVideoRecord() {
		// Recording requires mounted external storage and at least 30 * 1024 = 30720 from
		// FileUtil.getAvailableSize.
		if (AppUtil.isSdCardMounted()) {// 判断是否有SD卡
			if (FileUtil.getAvailableSize() < 30 * 1024) {
				CommonUtils.showShortToast(activity, "您的空间不足，请清理后再来拍摄喔~");
			} else {
				// Filter paths must exist before the builder reads them. Request code 2001 and the
				// 120,000 ms recording cap match the checks in onResultReceived.
				initFilterPaths();
				//设置录制参数（分辨率，画幅比例，录制模式，美颜等级，美颜开关，前后摄像头，闪光灯模式等）
				AliyunVideoRecorder
						.startRecordForResult(
								this,// 当前的Activity
								2001,// 录制对应的requestCode
								new AliyunSnapVideoParam.Builder()
										.setResulutionMode(1)// 分辨率
										.setRatioMode(2)// 视频比例
										.setRecordMode(2)// 录制模式
										.setFilterList(filterPaths)// 滤镜路径
										.setBeautyLevel(50)// 美颜等级
										.setBeautyStatus(true)// 美颜状态，true打开，false关闭
										.setCameraType(CameraType.FRONT) // 默认前置摄像头
										.setFlashType(
												FlashType.OFF)//默认闪光灯关闭
										.setNeedClip(true)// 是否需要支持片段录制模式
										.setMaxDuration(120*1000)// 设置录制最大时长
										.setMinDuration(1000)//设置最小视频长度
										.setMinVideoDuration(1000)//设置最小导出时长
										.setMaxVideoDuration(60*60*1000)//设置最大导出时长
										.setVideQuality(VideoQuality.SD)//视频质量
										.setGop(10)
										.setVideoBitrate(2000)//设置视频码率
										.setSortMode(0)//设置排序方式
										.build());
			}
		} else {
			CommonUtils.showShortToast(activity, "未检测到SD卡，无法拍视频喔~");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the system result to EasyPermissions with this activity as the receiver.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	public void openGalleryPicker(){
		if (AppUtil.isSdCardMounted()) {// 判断是否有SD卡
			// The add-cell placeholder is removed before the list is handed over as the
			// preselection; remove(null) removes only the first null.
			if(selectedMedia.contains(null)){
				selectedMedia.remove(null);
			}
			// Opens a multi-select image picker with up to 9 + 21 = 30 images, at least 1,
			// compression on and the camera option shown; the result returns as request code 188.
			PictureSelector.create(this)
					.openGallery(PictureMimeType.ofImage()) // 图片
					.theme(R.style.picture_default_style) // 主题样式
					.maxSelectNum(9 + 21)// 最大图片选择数量
					.minSelectNum(1)// 最小选择数量
					.imageSpanCount(3)// 每行显示个数
					.selectionMode(
								com.luck.picture.lib.config.PictureConfig.MULTIPLE)// 多选
					.previewImage(true)// 是否可预览图片
					.previewVideo(false)// 是否可预览视频
					.enablePreviewAudio(false) // 是否可播放音频
					.isCamera(true)// 是否显示拍照按钮
					.isZoomAnim(true)// 图片列表点击 缩放效果
					.enableCrop(false)// 是否裁剪
					.compress(true)// 是否压缩
					.glideOverride(160, 160)// glide 加载宽高
					.isGif(true)// 是否显示gif图片
					.openClickSound(false)// 是否开启点击声音
					.selectionMedia(selectedMedia)// 传入已选图片
					.forResult(188);
		} else {
			CommonUtils.showShortToast(activity, "未检测到SD卡");
		}
	}

}
