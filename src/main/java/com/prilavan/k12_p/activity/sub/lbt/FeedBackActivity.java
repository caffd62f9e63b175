/*
 * Runs the feedback screen: the user types a message and may attach images before submitting it
 * with device and app details. Picked images live in selectedMedia and in the adapter's item list,
 * where a trailing null acts as the "add image" tile. With images selected, commit first fetches
 * an upload token from the server, uploads the first selected image to Qiniu and records the
 * returned key in uploadedData. Only then does submitFeedback send the form. Without images,
 * submitFeedback runs straight away. loadingHud is shown on commit and dismissed by the paths that
 * end the request chain.
 */
package com.prilavan.k12_p.activity.sub.lbt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter2.PublishImageAdapter;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.bean.FeedBackAndroidData;
import com.prilavan.k12_p.bean.ResourceAndroidData;
import com.prilavan.k12_p.bean.SendStatuData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.QiniuConfig;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.NoScrollGridView;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FeedBackActivity extends BaseBussActivity {

    private TextView numTv;
    private EditText feedbackEdit;
    private Button commitBtn;
    /**
     * Filled only after a successful Qiniu upload; submitFeedback reads its first entry as the
     * photo path and skips it when empty.
     */
    private ArrayList<SendStatuData> uploadedData;

    private ImageView addImgBtn;
    private NoScrollGridView picGridView;
    /**
     * Images chosen in the picker; replaced wholesale by each picker result and passed back to the
     * picker so the current picks stay preselected.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Shows the thumbnails; its item list may end in a null entry that renders the add tile, and
     * it is capped at 3 real images.
     */
    private PublishImageAdapter picAdapter;

    private Button callBtn;
    /**
     * Shown when commit starts; each failure branch and the submit callback dismiss it so the
     * screen is not left blocked.
     */
    private KProgressHUD loadingHud;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_feedback);
        setTitleVisible(true);
        setDataToastVisible(false);
        // The callbacks, adapter and toasts below all use this activity reference, so it must be
        // set before initIntentData runs.
        this.activity = this;
    }

    @Override
    public void initViews() {
        super.initViews();
        commitBtn = (Button) findViewById(R.id.commit_btn);
        addImgBtn = (ImageView) findViewById(R.id.up_load_img);
        picGridView = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        numTv = (TextView) findViewById(R.id.num_tv);
        callBtn = (Button) findViewById(R.id.call_btn);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("意见反馈");
        titleRightText.setText("常见问题");
        loadingHud = CommonUtils.createProgressHud(activity, "请稍候...");
        selectedMedia = new ArrayList<>();
        // a null entry stands for the "add image" slot in the grid
        selectedMedia.add(null);
        // The adapter is built from the list that holds the null slot, so the grid first shows
        // just the add tile.
        picAdapter = new PublishImageAdapter(activity, selectedMedia, R.layout.sub_notify_publish_grid_item);
        picGridView.setAdapter(picAdapter);
        picAdapter.setOnImageActionListener(new PublishImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick() {
                openPicker();
            }

            @Override
            public void onDeleteClick(int pos) {
                // Removes by grid position, then removes the same object from selectedMedia so the
                // next upload does not include the deleted image.
                LocalMedia removed = picAdapter.getItems().remove(pos);
                selectedMedia.remove(removed);
                // A full grid of 3 images has no add tile; after one is deleted the tile comes
                // back, e.g. [a,b,c] becomes [a,b] and then [a,b,null].
                if (!picAdapter.getItems().contains(null)) {
                    picAdapter.getItems().add(null);
                }
                // When only the add tile is left, the grid is hidden and the standalone add button
                // is shown again.
                if (picAdapter.getItems().size() == 1 && picAdapter.getItems().contains(null)) {
                    addImgBtn.setVisibility(View.VISIBLE);
                    picGridView.setVisibility(View.GONE);
                }
                picAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Uri uri = Uri.parse("tel:" + "0000-00000000");
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });

        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Packs the login token and the school, parent user and student ids into one query
                // string for the help web page.
                String token = "sys_token=" + loginToken + "&"
                        + "sys_id=" + student.getSchoolID()
                        + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();
                // The whole string is encoded so its & and = reach the page as the value of a
                // single token parameter.
                String tokens = URLEncoder.encode(token);
                StringBuilder sb = new StringBuilder();
                sb.append(Constants.DEBUG_URL_WEB).append("pages/help/index").append("?").append("token=").append(tokens);
                Intent it = new Intent(activity, MainCollegeActivity.class);
                it.putExtra("URL", sb.toString());
                startActivity(it);
                openPageTransition();
                loadingHud.dismiss();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text blocks submission; images alone are not enough.
                if (StringUtils.isEmpty(feedbackEdit.getText().toString())) {
                    CommonUtils.showShortToast(activity, "请输入反馈内容");
                } else {
                    loadingHud.show();
                    // Uploads only when the list has real picks and no add-tile null, which holds
                    // after a picker result has replaced selectedMedia.
                    if (CommonUtils.isNotEmpty(selectedMedia) && !selectedMedia.contains(null)) {
                        uploadImage(); //先上传图片
                    } else {//开始提交
                        submitFeedback();
                    }
                }
            }
        });

        addImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPicker();
            }
        });

        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter only displays the length against 500; nothing here limits the text,
                // and the button colour signals whether there is text.
                numTv.setText(editable.toString().length() + "/500");
                if (editable.toString().length() > 0) {
                    commitBtn.setBackgroundResource(R.drawable.btn_item_gradient_green);
                } else {
                    commitBtn.setBackgroundResource(R.drawable.btn_item_gradient_light_green);
                }
            }
        });

    }

    public void openPicker() {
        // The picker is opened only when external storage is mounted; otherwise a toast says no SD
        // card was found.
        if (AppUtil.isSdCardMounted()) {
            // Rebuilds the selection from the grid's non-null items so images already shown come
            // back preselected rather than picked twice.
            selectedMedia.clear();
            for (LocalMedia p : picAdapter.getItems()) {  //保存原来缓存的图片，避免重复选择
                if (p != null) {
                    selectedMedia.add(p);
                }
            }
            // Picks 1 to 3 images with compression on; the upload later reads each item's
            // compressed path, and request code 188 is handled in onResultReceived.
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(3)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(2)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .isGif(true)
                    .openClickSound(false)
                    .selectionMedia(selectedMedia)
                    .forResult(188);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    @Override
    protected void onResultReceived(int requestCode, Intent data, Bundle extras) {
        super.onResultReceived(requestCode, data, extras);
        switch (requestCode) {
            case 188:
                // The picker result replaces the previous selection rather than adding to it.
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                if (selectedMedia == null || (selectedMedia != null && selectedMedia.size() != 3)) {
                    addImgBtn.setVisibility(View.VISIBLE);
                } else {
                    addImgBtn.setVisibility(View.GONE);
                }
                // Rebuilds the grid with the add tile last, e.g. two picks give [a,b,null].
                picAdapter.getItems().clear();
                picAdapter.getItems().add(null);
                picAdapter.getItems().addAll(0, selectedMedia);
                // Three picks give four entries, so the add tile is dropped and the grid holds
                // exactly the maximum of 3.
                if (picAdapter.getItems().size() == 4) {
                    picAdapter.getItems().remove(null);
                }
                picGridView.setVisibility(View.VISIBLE);
                addImgBtn.setVisibility(View.GONE);
                picAdapter.notifyDataSetChanged();
                break;
            case 30:
                // Request code 30 clears every selection and returns to the standalone add button.
                selectedMedia = new ArrayList<>();
                picAdapter.getItems().clear();
                picGridView.setVisibility(View.GONE);
                addImgBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void uploadImage() {
        // The first step of the image path; UploadTokenCallBack continues to the Qiniu upload.
        apiClient.create(ApiService.class).getUploadToken().enqueue(new UploadTokenCallBack());
    }

    /**
     * Handles the token response; success code 10000 with a non-empty token list triggers the
     * upload, and every other code dismisses the hud with an upload-failed toast.
     */
    private class UploadTokenCallBack extends CommonCallBack<ResourceAndroidData> {

        @Override
        public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
            ResourceAndroidData androidData;
            if (response != null && response.body() != null) {
                androidData = response.body();
                if (androidData != null) {
                    switch (androidData.getRtnCode()) {
                        case 10000:
                            // A success code with no token data counts as a failure, because the
                            // upload needs the first entry's token.
                            if (androidData.getRtnData() == null || androidData.getRtnData().isEmpty()) {
                                loadingHud.dismiss();
                                CommonUtils.showShortToast(activity, "上传图片失败");
                                return;
                            }
                            uploadedData = new ArrayList<>();
                            // Only the first selected image is uploaded, using its compressed
                            // file.
                            File file = new File(selectedMedia.get(0).getCompressPath());
                            UploadManager upload = QiniuConfig.getUploadManager();
                            // Passing a null key lets Qiniu name the stored file; that name comes
                            // back in the response JSON read below.
                            upload.put(file, null, androidData.getRtnData().get(0).getUploadToken(), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    // 上传成功后将key值上传到自己的服务器
                                    Logger.error("qiniu: " + key + ",\r\n " + info + ",\r\n " + res);
                                    if (info.isOK()) {
                                        try {
                                            // A missing key field throws JSONException, which is
                                            // reported as an upload failure instead of submitting
                                            // without the photo.
                                            String Fkey = res.getString("key");
                                            SendStatuData statuData = new SendStatuData();
                                            statuData.setFilename(Fkey);
                                            statuData.setFiletype(1);
                                            uploadedData.add(statuData);
                                            // Submission starts only after the upload reports OK,
                                            // so photoPath is always a key that was just stored.
                                            submitFeedback();
                                        } catch (JSONException ex) {
                                            loadingHud.dismiss();
                                            CommonUtils.showShortToast(activity, "上传图片失败");
                                        }
                                    } else {
                                        loadingHud.dismiss();
                                        CommonUtils.showShortToast(activity, "上传图片失败");
                                    }
                                }
                            }, null);
                            break;
                        case 10001:
                            loadingHud.dismiss();
                            CommonUtils.showShortToast(activity, "上传图片失败");
                            break;
                        case 10002:
                            loadingHud.dismiss();
                            CommonUtils.showShortToast(activity, "上传图片失败");
                            break;
                        default:
                            loadingHud.dismiss();
                            CommonUtils.showShortToast(activity, "上传图片失败");
                            break;
                    }
                } else {
                    loadingHud.dismiss();
                    CommonUtils.showShortToast(activity, "上传图片失败");
                }
            }

        }

        @Override
        public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
            loadingHud.dismiss();
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

    public void submitFeedback() {
        // Builds the request body for insertUserFeedback; values are strings except platform,
        // which stays an integer.
        Map<String, Object> maps = new HashMap<>();
        // If reading the device model throws, phoneModel is simply left out and the rest is still
        // sent.
        try {
            maps.put("phoneModel", AppUtil.getDeviceModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        maps.put("osVersion", AppUtil.getOsVersion());
        maps.put("appVersion", AppUtil.getVersionName(activity));
        maps.put("content", feedbackEdit.getText().toString());
        maps.put("platform", 36);
        maps.put("userId", student.getStudentID() + "");
        // Only the first uploaded key is sent as photoPath; without an upload the field is
        // omitted.
        if (CommonUtils.isNotEmpty(uploadedData)) {
            Log.e("FeedBack", new Gson().toJson(uploadedData));
            SendStatuData sendStatuData = uploadedData.get(0);
            if (sendStatuData != null) {
                maps.put("photoPath", sendStatuData.getFilename() + "");
            }
        }
        // SubmitCallBack ends the chain and dismisses the hud.
        apiClient.create(AccountApi.class).insertUserFeedback(maps).enqueue(new SubmitCallBack());
    }

    private class SubmitCallBack extends CommonCallBack<FeedBackAndroidData> {

        @Override
        public void onresponse(Call<FeedBackAndroidData> call, Response<FeedBackAndroidData> response) {
            // The hud is dismissed before the result is checked, so every response, including a
            // null body, clears it.
            FeedBackAndroidData androidData = response.body();
            loadingHud.dismiss();
            if (androidData == null) {
                CommonUtils.showShortToast(activity, "反馈失败");
                return;
            }
            switch (androidData.getRtnCode()) {
                case 10000://成功
                    CommonUtils.showShortToast(activity, "反馈成功");
                    // On success the screen closes; the other codes keep it open so the user can
                    // retry with the same text.
                    finish();
                    break;
                case 10001:
                    CommonUtils.showShortToast(activity, "反馈失败");
                    break;
                case 10003:
                    CommonUtils.showShortToast(activity, "接口响应失败");
                    break;
                // Any other code is ignored silently, with the hud already dismissed.
                default:
                    break;
            }
        }

        @Override
        public void onfailure(Call<FeedBackAndroidData> call, Throwable t) {
            loadingHud.dismiss();
            CommonUtils.showShortToast(activity, "反馈失败");
        }
    }
}
