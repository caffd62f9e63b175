/*
 * Lets a parent capture a face photo, either from a live camera preview with face detection or by
 * picking and cropping a gallery image, uploads it as a JPEG to Qiniu storage, then submits the
 * stored key with student and parent data to the server. Detection results go through
 * detectHandler, which enables the capture button only while the latest frame reports quality code
 * 0. Pressing that button moves uploadState from 2 to 0, so the next tracked face is cropped into
 * faceBitmap and sent through requestUploadToken; the gallery path reaches the same method after
 * cropping. UploadTokenCallback compresses and uploads faceBitmap, and uploadHandler then calls
 * submitFaceDetect or resets the state. Most failure branches dismiss progressHud and return
 * uploadState to 2 so another attempt can start.
 */
package com.prilavan.k12_p.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.DetectRegionProcessor;
import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.idl.facesdk.FaceInfo;
import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.FaceDetectBean;
import com.prilavan.k12_p.bean.ParentFaceInfoBean;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.ResourceAndroidData;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.QiniuConfig;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.BrightnessUtils;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.StatusBarUtil;
import com.prilavan.k12_p.util.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FaceSamplingActivity extends AppCompatActivity {
    private TextureView textureView;
    private PreviewView previewView;
    /**
     * Set by stopDetection and checked in onResume, so a detector stopped in onStop is started
     * again when the activity returns to the foreground.
     */
    private boolean needsRedraw = false;
    private FaceDetectManager faceSdk;
    private CameraImageSource faceHelper;
    /**
     * Pre-processor added to faceSdk in initViews; its detect rectangle is reset to the full
     * screen on every startDetection.
     */
    private DetectRegionProcessor faceOverlay = new DetectRegionProcessor();
    private Paint paint = new Paint();

    private int faceCount = 0;
    private int screenWidth;
    private int screenHeight;
    /**
     * Replaced in initScreenMetrics by the pixel size of R.dimen.round.
     */
    private int cornerRadius = 2;
    private ImageView detectFaceView;
    protected Retrofit apiClient = RetrofitFactory.createRetrofit();

    private TextView tipsView;
    private TextView uploadView;
    private ImageView registerView;
    private ImageView changeHeadView;
    private ImageView backView;
    private String uploadToken;
    // 2: idle, 0: waiting for a tracked face, 1: uploading
    private int uploadState = 2;
    private UploadHandler uploadHandler;
    /**
     * Shared by the camera path (overwritten on every tracked frame, even while idle) and the
     * gallery path (loaded from the crop file); UploadTokenCallback compresses whatever it holds
     * when the token arrives.
     */
    private Bitmap faceBitmap;
    /**
     * Key returned by the Qiniu upload, sent to the server as photoPath.
     */
    private String photoKey;
    private Context context;
    private KProgressHUD progressHud;
    /**
     * Flipped by changeHeadView and passed to setDetectMode.
     */
    private boolean useFrontCamera = true;
    /**
     * Output file of the crop activity, read back by loadCroppedImage.
     */
    private String photoTempPath;
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    protected StudentBean student;
    protected ParentInfoBean parentInfo;
    private ParentFaceInfoBean parentFaceInfo;
    /**
     * Read from the launching intent in loadIntentData; defaults are 1 for divNo and 0 for
     * relationId, and relation is null when absent.
     */
    private int divNo;
    private int relationId;
    private String relation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is styled before setContentView, and the intent data, screen size and
        // pipeline must all be set up before startDetection runs, because it uses screenWidth,
        // screenHeight, faceOverlay and faceSdk.
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_face_sampling);
        context = this;
        faceSdk = new FaceDetectManager(this);
        loadIntentData();
        initScreenMetrics();
        initViews();

        // Request code 1; onRequestPermissionsResult starts detection on any fully granted result,
        // whatever the code.
        if (!checkPermissions(cameraPermissions)) {
            ActivityCompat.requestPermissions(this, cameraPermissions, 1);
        } else {
            startDetection();
        }
    }

    /**
     * submitFaceDetect dereferences parentFaceInfo, student and parentInfo, so the caller must
     * pass a "faceInfoBean" extra and both stored objects must exist before an upload completes.
     */
    private void loadIntentData(){
        student = CommonUtils.getObject(context, StudentBean.class);
        parentInfo = CommonUtils.getObject(context, ParentInfoBean.class);
        parentFaceInfo = (ParentFaceInfoBean) getIntent().getSerializableExtra("faceInfoBean");
        divNo = getIntent().getIntExtra("divNo", 1);
        relationId = getIntent().getIntExtra("relationId", 0);
        relation = getIntent().getStringExtra("relation");
    }

    /**
     * The full display size becomes the detect rectangle in startDetection, for example 1080x1920
     * gives RectF(0, 0, 1080, 1920).
     */
    private void initScreenMetrics() {
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.round);
    }

    /**
     * Builds the camera and detection pipeline: faceHelper feeds frames to faceSdk, faceOverlay
     * pre-processes them, and the detect and track listeners drive the capture button and the
     * upload.
     */
    private void initViews() {
        progressHud = CommonUtils.createProgressHud(context, "");
        backView= (ImageView) findViewById(R.id.face_mode_iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       tipsView = (TextView) findViewById(R.id.face_mode_tv_tips);
        detectFaceView= (ImageView) findViewById(R.id.detect_iv_face);
        changeHeadView= (ImageView) findViewById(R.id.change_head);
        changeHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The facing can only change while the detector is stopped, so it is stopped,
                // switched and started again.
                stopDetection();
                if(useFrontCamera){
                    useFrontCamera=false;
                    setDetectMode(faceHelper, false);
                }else{
                    useFrontCamera=true;
                    setDetectMode(faceHelper, true);
                }
                startDetection();
            }
        });
        previewView = (PreviewView) findViewById(R.id.preview_view);
        textureView = (TextureView) findViewById(R.id.texture_view);
        textureView.setOpaque(false);
        textureView.setKeepScreenOn(true);
        registerView= (ImageView) findViewById(R.id.register_iv);
        registerView.setEnabled(false);
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an idle state (2) moves to 0, so taps during an upload are ignored; the
                // upload itself starts in onTrack on the next tracked face.
                if(uploadState== 2){
                    uploadState=0;
                    progressHud.show();
                }
            }
        });
        uploadView= (TextView) findViewById(R.id.face_mode_tv_upLoad);
        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 returns through onActivityResult to handlePickedImage; this path
                // does not show progressHud or check uploadState.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent,2);
            }
        });
        uploadHandler =new UploadHandler();
        faceSdk = new FaceDetectManager(this);
        faceHelper = new CameraImageSource(this);

        faceHelper.setPreviewView(previewView);
        faceSdk.setImageSource(faceHelper);
        faceSdk.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {

            @Override
            public void onDetectFace(int qualityCode, FaceInfo[] infos, ImageFrame imageFrame) {
                // Quality code 0 maps to message 2, which enables capture; any other code maps to
                // message 1, which disables it. Posting to detectHandler runs the view changes on
                // the main thread the handler was created on.
                Message msg = new Message();
                if(qualityCode==0){
                    msg.what = 2;
                }else{
                    msg.what = 1;
                }
                detectHandler.sendMessage(msg);
            }
        });

        faceSdk.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(final FaceFilter.TrackedModel result) {
                // Runs on the UI thread so uploadState and faceBitmap are read and written on the
                // same thread as the button handlers.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            faceBitmap = result.cropFace();
                            if(uploadState== 0){
                                // Moving to 1 before the token request means later tracked frames,
                                // which still arrive, cannot start a second upload; a null crop
                                // returns straight to idle.
                                uploadState= 1;
                                if(faceBitmap!=null){
                                    requestUploadToken();
                                }else{
                                    progressHud.dismiss();
                                    uploadState=2;
                                }
                            }
                        }
                    }
                });

            }
        });
        // Request code 100 lands in onRequestPermissionsResult and is handled like code 1.
        faceHelper.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                String[] permissions = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(FaceSamplingActivity.this, permissions, 100);
                return true;
            }
        });
        faceHelper.getCameraControl().setPreviewView(this.previewView);
        faceSdk.addPreProcessor(faceOverlay);
        // Portrait fits the preview to the width and landscape to the height.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            this.previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            this.previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);

        }
        int mRotation = getWindowManager().getDefaultDisplay().getRotation();
        // Passes the current display rotation so the camera preview matches the screen
        // orientation.
        faceHelper.getCameraControl().setDisplayOrientation(mRotation);
        // Starts with the front camera, matching the initial useFrontCamera value.
        setDetectMode(faceHelper, true);
        ensureBrightness();
    }

    /**
     * Returns true for a null or empty list; otherwise it ANDs every permission's grant check, so
     * one denied permission gives false.
     */
    private boolean checkPermissions(String[] permissions) {
        boolean result = true;
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            result &= ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result = true;
        // An empty grantResults array leaves result true, so detection starts even when the
        // request returns no results.
        for (int r : grantResults) {
            result = result & r == PackageManager.PERMISSION_GRANTED;
        }
        if (result) {
            startDetection();
        } else {
            Toast.makeText(this, "permission_denied", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Raises the brightness to 200 only when it is lower; a brighter setting is left unchanged.
     */
    private void ensureBrightness() {
        int brightness = BrightnessUtils.getBrightness(this);
        if (brightness < 200) {
            BrightnessUtils.setBrightness(this, 200);
        }
    }

    private void startDetection() {
        RectF rtf = new RectF(0, 0, screenWidth, screenHeight);
        faceOverlay.setDetectedRect(rtf);
        faceSdk.start();
    }

    private void stopDetection() {
        // needsRedraw makes the next onResume restart the detector.
        faceSdk.stop();
        needsRedraw = true;
    }

    private void requestUploadToken() {
        // Asynchronous; the token and the rest of the upload are handled in UploadTokenCallback.
        apiClient.create(ApiService.class).getUploadToken().enqueue(new UploadTokenCallback());
    }

    /**
     * Called from uploadHandler once photoKey is set; it sends a fixed sceneId of 2, and a null
     * card number is sent as an empty string. The reply is handled by FaceDetectCallback.
     */
    public void submitFaceDetect() {
        ParentApi parentApi = apiClient.create(ParentApi.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("divNo", divNo);
        params.put("", parentFaceInfo.getId());
        params.put("schoolId", student.getSchoolID());
        params.put("userId", parentInfo.getUsersid());//userid
        params.put("studentId", student.getStudentID());
        params.put("sceneId", 2);
        params.put("photoPath", photoKey);
        params.put("relationId", relationId);//关系id
        params.put("relation", relation);
        params.put("cardBindId", parentFaceInfo.getCardBindId());
        params.put("cardNo",  parentFaceInfo.getCardNo() == null ? "" : parentFaceInfo.getCardNo());
        String log = new Gson().toJson(params);
        Log.e("",log);
        parentApi.updateFacePhoto(params).enqueue(new FaceDetectCallback());
    }

    /**
     * Colour and tint come from the two protected hooks below, so a subclass can override them.
     */
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarColor(this, getStatusBarColor());
        StatusBarUtil.setStatusBarTinted(this, isStatusBarTinted());
    }

    protected boolean isStatusBarTinted() {
        return true;
    }

    @ColorRes
    protected int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here rather than in onPause keeps the preview running while the activity is
        // only partly hidden.
        stopDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume because needsRedraw starts false; that start comes from
        // onCreate or the permission result. After a stop, it locks and immediately posts the
        // texture's canvas, then restarts the detector.
        if (needsRedraw) {
            Canvas canvas = textureView.lockCanvas();
            if (canvas != null) {
                textureView.unlockCanvasAndPost(canvas);
            }
            faceSdk.start();
            needsRedraw = false;
        }
    }

    /**
     * Only sets the facing (1 when true, 0 when false); callers must stop and restart detection
     * around it.
     */
    private void setDetectMode(CameraImageSource faceHelper, boolean isFrontCamera) {
        if (isFrontCamera) {
            faceHelper.getCameraControl().setCameraFacing(1);
        } else {
            faceHelper.getCameraControl().setCameraFacing(0);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnIntent) {
        // Code 2 is the gallery pick and code 3 is the crop; cancelled results and null data are
        // ignored.
        if (requestCode == 2 && resultCode != RESULT_CANCELED && imageReturnIntent != null) {
            handlePickedImage(imageReturnIntent);
        }
        if (requestCode == 3 && resultCode != RESULT_CANCELED && imageReturnIntent != null) {
            handleCropResult(imageReturnIntent);
        }
    }

    public void handlePickedImage(Intent imageReturnIntent) {
        Uri imageUri = imageReturnIntent.getData();
        cropImage(imageUri);
    }

    /**
     * Asks a crop activity to write a 300x300 JPEG of the picked image to a new timestamped file,
     * creating the Constants.PATH_HEAD directory if it does not exist.
     */
    public void cropImage(Uri uri) {
        long timestamp = System.currentTimeMillis();
        File directory = new File(Constants.PATH_HEAD);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // With a timestamp of 12345 the file is PATH_HEAD + "12345faceImage_temp.jpg", so each
        // crop writes a new file.
        photoTempPath = Constants.PATH_HEAD + timestamp + "faceImage_temp.jpg";
        File photoCroped = new File(photoTempPath);
        Uri imageUri = Uri.fromFile(photoCroped);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if (Build.MANUFACTURER.equals("")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // From Android N the flag lets the crop activity read the picked image's content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The crop result is written to this file, not returned in the intent, so handleCropResult
        // reads photoTempPath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    private void loadCroppedImage() {
        // If the file cannot be decoded, nothing further happens and no message is shown.
        faceBitmap = CommonUtils.loadBitmapFromFile(photoTempPath);
        if(faceBitmap!=null){
            requestUploadToken();
        }
    }

    /**
     * The intent's contents are not used; only its presence triggers loading the cropped file.
     */
    public void handleCropResult(Intent imageReturnIntent) {
        if(imageReturnIntent!=null){
            loadCroppedImage();
        }
    }

    /**
     * Handles the token reply: on code 10000 it takes the token from the first rtnData entry and
     * uploads faceBitmap; any other outcome dismisses progressHud and returns uploadState to 2.
     */
    private class UploadTokenCallback extends CommonCallBack<ResourceAndroidData> {
        @Override
        public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
            if(response!=null&&response.body() != null) {
                final ResourceAndroidData resourceAndroidData =response.body();
                if(resourceAndroidData!=null){
                    if(resourceAndroidData.getRtnCode()==10000){
                        uploadToken=resourceAndroidData.getRtnData().get(0).getUploadToken();
                        if(faceBitmap!=null){
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Quality 100 gives the largest JPEG with the least loss.
                            faceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] result = baos.toByteArray();
                            if(result!=null){
                                UploadManager uploadManager = QiniuConfig.getUploadManager();
                                uploadManager.put(result, null, uploadToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo respInfo, JSONObject response) {
                                        // The result goes to uploadHandler as message 3 or 4, so
                                        // submitFaceDetect and the UI reset run on the main
                                        // thread, whatever thread Qiniu calls complete on.
                                        if (respInfo.isOK()) {
                                            try {
                                                // A reply without a "key" field throws JSONException
                                                // and is treated as a failed upload.
                                                photoKey=response.getString("key");
                                                Log.e("",photoKey);
                                                uploadHandler.sendEmptyMessage(3);
                                            } catch (JSONException e) {
                                                uploadHandler.sendEmptyMessage(4);
                                            }
                                        } else {
                                            uploadHandler.sendEmptyMessage(4);
                                        }
                                    }
                                }, null);
                            }
                        }else{
                            progressHud.dismiss();
                            uploadState=2;
                        }
                    }else{
                        progressHud.dismiss();
                        uploadState=2;
                        CommonUtils.showShortToast(context, "");
                    }
                }else{
                    progressHud.dismiss();
                    uploadState=2;
                    CommonUtils.showShortToast(context,"");
                }
            }else{
                progressHud.dismiss();
                uploadState=2;
            }
        }

        @Override
        public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
            progressHud.dismiss();
            uploadState=2;
            CommonUtils.showShortToast(context, "");
        }
    }

    /**
     * Handles the server's verdict on the submitted photo: code 10000 closes the activity, and
     * other codes return to idle and show a toast.
     */
    private class FaceDetectCallback extends  CommonCallBack<FaceDetectBean>{

        @Override
        public void onresponse(Call<FaceDetectBean> call, Response<FaceDetectBean> response) {
            // Dismissed first because every branch below ends the upload; a null body leaves
            // uploadState unchanged.
            progressHud.dismiss();
            if (response!=null&&response.body() != null) {
                FaceDetectBean faceDetectBean=response.body();
                String log = new Gson().toJson(faceDetectBean);
                Log.e("",log);
                String result=faceDetectBean.getResult();
                switch (faceDetectBean.getRtnCode()){
                    case 10000:
                        finish();
                        break;
                    case 10002:
                        uploadState=2;
                        // Code 10002 gets a custom toast instead of the server's result text.
                        CommonUtils.showCustomToast(context, "\u672a\u68c0\u6d4b\u5230\u6b63\u9762\u7167\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20");
                        break;
                    default:
                        uploadState=2;
                        // Other codes show the server's result text when there is any.
                        if(StringUtils.isEmpty(result))
                        {
                            Toast toast=Toast.makeText(context, "", Toast.LENGTH_SHORT);
                            toast.show();
                        }else {
                            Toast toast=Toast.makeText(context, result, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        break;
                }

            }
        }

        @Override
        public void onfailure(Call<FaceDetectBean> call, Throwable t) {
            progressHud.dismiss();
            uploadState=2;
        }
    }
    /**
     * Created as a field, so it is bound to the main thread's looper; it runs on each detection
     * result, so the button can switch on and off from frame to frame.
     */
    private Handler detectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    tipsView.setText("\u6ca1\u6709\u68c0\u6d4b\u5230\u8138\u90e8");
                    // Message 1 dims the button to half opacity and disables it; message 2
                    // restores full opacity and enables it.
                    registerView.setAlpha(0.5f);
                    registerView.setEnabled(false);
                    break;
                case 2:
                    tipsView.setText("");
                    registerView.setAlpha(1f);
                    registerView.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    // 3: photo uploaded, 4: photo upload failed
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==3){
                submitFaceDetect();
            }else  if(msg.what==4){
                progressHud.dismiss();
                uploadState=2;
                CommonUtils.showShortToast(context, "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the detector when the activity is destroyed; the onStop call normally runs before
        // this.
        stopDetection();
    }
}
