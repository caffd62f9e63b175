/*
 * Captures a student's face and registers it with the server. The face can come from the live
 * camera preview or from an album image that the user crops. The face SDK manager runs detection
 * on frames from a CameraImageSource, and detection results go through uiHandler to enable the
 * capture button. After a tap, the next tracked face is cropped into faceBitmap and upload runs as
 * a chain: fetch an upload token, compress the bitmap and send it through the Qiniu UploadManager,
 * pass the outcome through UploadHandler, then post the returned key with the student and parent
 * ids to the register endpoint. registerStateValue is the shared state of this chain (2 idle, 0
 * capture requested, 1 uploading), and every failure path sets it back to 2 and dismisses the
 * progress HUD.
 */
package com.prilavan.k12_p.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.FaceDetectBean;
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

/**
 * 人脸识别界面
 */
public class DetectActivity extends AppCompatActivity {
    /**
     * Only the camera permission is checked before detection starts; both onCreate and the camera
     * control's callback request it.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    /**
     * Set by stopDetection; onResume checks it to clear the texture view and restart detection,
     * then clears it again.
     */
    private boolean needRedraw = false;         // 控制预览界面的重绘
    /**
     * Added to the manager as a preprocessor in initViews; its detect rectangle is reset to the
     * full screen on each startDetection.
     */
    private DetectRegionProcessor faceConfig = new DetectRegionProcessor();          // 人脸识别配置项
    private FaceDetectManager faceDetectManager;      // 人脸识别管理类
    private Paint paint = new Paint();
    private int screenWidth;                                    // 屏幕的宽度
    private int screenHeight;                                   // 屏幕的高度
    private int trackingState = 0;   // 跟踪状态
    private int roundRadius = 2;                              // 矩形圆角

    private TextView tipsView;
    private ImageView backView;
    private ImageView changeHeadView;
    private ImageView detectFaceView;
    private TextView uploadView;
    private ImageView registerView;
    protected Retrofit retrofit = RetrofitFactory.createRetrofit();
    /**
     * Capture state shared by the click handler, the track callback and the upload callbacks: 2
     * means idle, 0 means a capture was requested, 1 means an upload is running.
     */
    private int registerStateValue = 2;
    /**
     * Overwritten by every tracked face and by loadCroppedImage; ResourceCallBack compresses
     * whatever bitmap it holds when the token arrives.
     */
    private Bitmap faceBitmap;
    /**
     * uploadToken comes from the token request; uploadedKey is the key returned by the Qiniu
     * upload and is sent to the server as photoPath.
     */
    private String uploadToken, uploadedKey;
    private boolean frontCamera = true;// 是否用前置摄像头
    private Context context;
    private KProgressHUD progressHud;
    private UploadHandler uploadHandler;
    /**
     * Chosen in cropImage and read back in loadCroppedImage, because the crop result is written to
     * this file rather than read from the returned intent.
     */
    private String cropImagePath;
    protected StudentBean studentBean;
    protected ParentInfoBean parentInfoBean;
    /**
     * When true, a successful registration returns the photo to the caller through setResult
     * instead of opening FaceResultActivity.
     */
    private boolean fromAttend = false;

    private PreviewView previewView;
    private TextureView textureView;

    /**
     * Camera frame source fed to faceDetectManager; its camera control is set up for facing,
     * rotation, preview and permission requests.
     */
    private CameraImageSource registerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_detect);
        context = this;
        faceDetectManager = new FaceDetectManager(this);
        // Uses context, so it must run after context is assigned above.
        readIntentExtras();
        initScreenMetrics();
        // Needs faceDetectManager created above, because it attaches the image source, listeners
        // and preprocessor to it before any start.
        initViews();

        // checkPermissions
        if (!hasPermissions(PERMISSIONS)) {
            // Request code 1; onRequestPermissionsResult starts detection once every permission is
            // granted.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            startDetection();
        }

    }

    private void readIntentExtras() {
        //判断是否是考勤发送过来
        fromAttend = getIntent().getBooleanExtra("isFromAttent", false);
        // Both objects are loaded by class through CommonUtils; registerStudentFace dereferences
        // them, so they must be present before a registration.
        studentBean = CommonUtils.getObject(context, StudentBean.class);
        parentInfoBean = CommonUtils.getObject(context, ParentInfoBean.class);
    }

    /**
     * 获取屏幕的宽高
     */
    private void initScreenMetrics() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        // Converted to whole pixels from the dimension resource, replacing the default of 2.
        roundRadius = getResources().getDimensionPixelSize(R.dimen.round);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        progressHud = CommonUtils.createProgressHud(context, "");
        backView = (ImageView) findViewById(R.id.face_mode_iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipsView = (TextView) findViewById(R.id.face_mode_tv_tips);
        detectFaceView = (ImageView) findViewById(R.id.detect_iv_face);
        changeHeadView = (ImageView) findViewById(R.id.change_head);
        changeHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detection is stopped before the facing changes and restarted after it;
                // stopDetection also sets needRedraw.
                stopDetection();// 停掉检测

                // Flips frontCamera and passes the new value to setCameraFacing, so each tap
                // alternates between front and back.
                if (frontCamera) {// 前置
                    frontCamera = false;
                    setCameraFacing(registerState, frontCamera);
                } else {// 后置
                    frontCamera = true;
                    setCameraFacing(registerState, frontCamera);
                }

                startDetection();// 开始检测
            }
        });
        previewView = (PreviewView) findViewById(R.id.preview_view);
        textureView = (TextureView) findViewById(R.id.texture_view);
        textureView.setOpaque(false);
        textureView.setKeepScreenOn(true);
        registerView = (ImageView) findViewById(R.id.register_iv);
        registerView.setEnabled(false);// 检测到人脸后才可点击
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerStateValue == 2) {// 采集图片
                    // Setting 0 asks the next onTrack callback to capture; taps while the state is
                    // 0 or 1 fail this check and are ignored, so only one capture runs at a time.
                    registerStateValue = 0;
                    progressHud.show();// 显示进度框
                }
            }
        });

        uploadView = (TextView) findViewById(R.id.face_mode_tv_upLoad);
        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2; onActivityResult sends the picked image on to the crop step.
                Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(getAlbum, 2);
            }
        });

        uploadHandler = new UploadHandler();

        // The source is linked to the preview and set on the manager here, before startDetection
        // can run.
        registerState = new CameraImageSource(this);
        registerState.setPreviewView(previewView);
        faceDetectManager.setImageSource(registerState);

        faceDetectManager.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {

            @Override
            public void onDetectFace(final int errorCode, final FaceInfo[] faceInfos, final ImageFrame imageFrame) {
                // errorCode 0 becomes message 2 (face found) and any other code becomes 1; sending
                // through uiHandler keeps the button updates on the main thread.
                Message message = new Message();
                if (errorCode == 0) {
                    message.what = 2;
                } else {
                    // 没有检测到人脸
                    message.what = 1;
                }
                uiHandler.sendMessage(message);
            }
        });

        faceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(final FaceFilter.TrackedModel result) {
                // Runs on the UI thread, so faceBitmap and registerStateValue are changed on the
                // same thread as the capture click handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Replaced on every tracked result, even when no capture is pending,
                            // so it always holds the latest crop.
                            faceBitmap = result.cropFace();
                            if (registerStateValue == 0) {// 采集状态，开始上传头像
                                registerStateValue = 1;
                                // A null crop resets the state to 2 and hides the HUD, so the user
                                // can tap again.
                                if (faceBitmap != null) {
                                    uploadFaceImage();
                                } else {
                                    progressHud.dismiss();
                                    registerStateValue = 2;
                                }
                            }
                        }
                    }
                });
            }
        });

        // Uses request code 100, but onRequestPermissionsResult ignores the code, so this grant
        // also starts detection.
        registerState.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                ActivityCompat.requestPermissions(DetectActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                return true;
            }
        });
        registerState.getCameraControl().setPreviewView(previewView);

        faceDetectManager.addPreProcessor(faceConfig);

        // 根据屏幕方向设置预览缩放方式
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }
        // 设置旋转角度
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // Passes the current display rotation to the camera control, which orients the preview
        // with it.
        registerState.getCameraControl().setDisplayOrientation(rotation);
        // 默认使用前置摄像头
        setCameraFacing(registerState, true);
        // 设置亮度
        ensureBrightness();
    }

    /**
     * 检查是否开启权限
     */
    private boolean hasPermissions(String[] permissions) {
        // A check result of 0 equals PackageManager.PERMISSION_GRANTED; a null or empty array
        // leaves true, and one denied permission (-1) makes the result false.
        boolean allPermissionsGranted = true;
        if (permissions != null && permissions.length != 0) {
            for (String permission : permissions)
                allPermissionsGranted &= ContextCompat.checkSelfPermission(this, permission) == 0;
        }
        return allPermissionsGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts at 1, and each denied entry ANDs in 0; for example {0, -1} gives 0 and shows the
        // toast, while an empty array leaves 1 and starts detection.
        int result = 1;
        for (int r : grantResults) {
            result &= r == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        }
        if (result == 1) {
            startDetection();
        } else {
            Toast.makeText(this, "permission_denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置亮度
     */
    private void ensureBrightness() {
        // A value below 200 is raised to 200; for example 120 becomes 200, and 230 stays
        // unchanged.
        int brightness = BrightnessUtils.getBrightness(this);
        if (brightness < 200) {
            BrightnessUtils.setBrightness(this, 200);
        }
    }

    /**
     * 开始检测
     */
    private void startDetection() {
        // Covers the whole screen from initScreenMetrics, for example (0, 0, 1080, 1920), so
        // initScreenMetrics must run first.
        RectF detectedRect = new RectF(0, 0, screenWidth, screenHeight);
        faceConfig.setDetectedRect(detectedRect);
        faceDetectManager.start();
    }

    /**
     * 停止检测
     */
    private void stopDetection() {
        faceDetectManager.stop();
        //退回预览界面时恢复
        needRedraw = true;
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 未检测到人脸
                    tipsView.setText("没有检测到脸部");
                    registerView.setAlpha(0.5f);
                    registerView.setEnabled(false);
                    break;
                case 2:
                    // 检测到人脸
                    tipsView.setText("");
                    registerView.setAlpha(1f);
                    registerView.setEnabled(true);
                    break;
            }

        }
    };

    /**
     * 上传人脸图片
     */
    private void uploadFaceImage() {
        // First step of the upload chain; ResourceCallBack continues with the image upload.
        retrofit.create(ApiService.class).getUploadToken()
                .enqueue(new ResourceCallBack());
    }

    /**
     * 注册学生人脸
     */
    public void registerStudentFace() {
        // Last step of the chain; it needs studentBean, parentInfoBean and uploadedKey set. The
        // unit id is turned into a String by concatenation, while the other ids are sent as
        // returned.
        ParentApi parentApi = retrofit.create(ParentApi.class);
        HashMap<String, Object> uploadMap = new HashMap<String, Object>();
        uploadMap.put("studentId", studentBean.getStudentID());
        uploadMap.put("schoolId", studentBean.getSchoolID());
        uploadMap.put("userId", parentInfoBean.getUsersid());
        uploadMap.put("eduunitID", studentBean.getUnitID() + "");
        uploadMap.put("photoPath", uploadedKey);
        parentApi.register(uploadMap)
                .enqueue(new FaceDetectCallBack());
    }

    private static final int REQUEST_CROP_IMAGE = 3;


    /**
     * 设置状态栏
     */
    protected void setupStatusBar() {
        StatusBarUtil.setStatusBarColor(this, getStatusBarColor());
        StatusBarUtil.setStatusBarMode(this, shouldSetStatusBar());
    }

    /**
     * Subclasses can override this to change the status bar mode; the default is true.
     */
    protected boolean shouldSetStatusBar() {
        return true;
    }

    /**
     * 改变状态栏的背景颜色 {@link DetectActivity#shouldSetStatusBar()}.
     */
    protected
    @ColorRes
    int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops detection when the activity is hidden; onResume restarts it because stopDetection
        // sets needRedraw.
        stopDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从后台返回预览界面，预览界面已销毁后重绘
        if (needRedraw) {
            // lockCanvas returns null when the surface is not available, and only a canvas that
            // was obtained is posted back.
            Canvas canvas = textureView.lockCanvas();
            if (canvas != null) textureView.unlockCanvasAndPost(canvas);
            // 重新开始检测
            faceDetectManager.start();
            needRedraw = false;
        }
    }

    private void setCameraFacing(CameraImageSource registerState1, boolean facingFront) {
        if (facingFront) {
            // The camera control is given 1 when facingFront is true and 0 otherwise.
            registerState1.getCameraControl().setCameraFacing(1);
        } else {
            registerState1.getCameraControl().setCameraFacing(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two checks are independent: code 2 is the album pick and code 3 is the crop;
        // canceled results and null data are ignored.
        if ((requestCode == 2) && (resultCode != RESULT_CANCELED) && (data != null)) {
            onPickedImage(data);
        }
        if (requestCode == REQUEST_CROP_IMAGE && resultCode != RESULT_CANCELED && data != null) {
            onCropResult(data);
        }
    }

    public void onPickedImage(Intent data) {
        Uri imageUri = data.getData();
        cropImage(imageUri);
    }

    public void cropImage(Uri uri) {
        // The millisecond prefix in the file name gives each crop a new path under
        // Constants.PATH_HEAD.
        long dateValue = System.currentTimeMillis();
        File fileDir = new File(Constants.PATH_HEAD);
        if (!fileDir.exists()) {
            // Creates any missing parent directories before the crop activity writes its output
            // there.
            fileDir.mkdirs();
        }
        cropImagePath = Constants.PATH_HEAD + dateValue + "faceImage_temp.jpg";
        File cropfile = new File(cropImagePath);
        Uri imageUri = Uri.fromFile(cropfile);
        // Starts the system crop action; its output goes to the file given in
        // MediaStore.EXTRA_OUTPUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        if (android.os.Build.MANUFACTURER.equals("")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        // Asks for a 300 by 300 pixel result.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the crop activity read the picked content URI on Android N and later.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    private void loadCroppedImage() {
        // A file that fails to load gives null, and then no upload starts.
        faceBitmap = CommonUtils.loadBitmapFromFile(cropImagePath);
        if (faceBitmap != null) {
            uploadFaceImage();
        }
    }

    public void onCropResult(Intent data) {
        if (data != null) {
            loadCroppedImage();
        }
    }


    /**
     * 资源上传回调
     */
    private class ResourceCallBack extends CommonCallBack<ResourceAndroidData> {

        @Override
        public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
            // A missing response or body ends the chain and returns the state to idle.
            if (response == null || response.body() == null) {
                progressHud.dismiss();
                registerStateValue = 2;
                return;
            }
            ResourceAndroidData resource = response.body();
            if (resource != null) {
                // rtnCode 10000 means success; the token is taken from the first rtnData entry.
                if (resource.getRtnCode() == 10000) {
                    uploadToken = resource.getRtnData().get(0).getUploadToken();
                    if (faceBitmap != null) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Compresses at JPEG quality 100 into memory; the bytes are the upload
                        // payload.
                        faceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 压缩处理
                        byte[] bytes = bos.toByteArray();// 转为byte数组
                        if (bytes != null) {
                            UploadManager uploadManager = QiniuConfig.getUploadManager();
                            // Uploads with a null key and null options; the completion handler
                            // reads "key" from the response body and sends message 3 on success,
                            // or 4 when the upload fails or the key is missing.
                            uploadManager.put(bytes, null, uploadToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo response, JSONObject respBody) {
                                    if (response.isOK()) {
                                        try {
                                            uploadedKey = respBody.getString("key");
                                            Log.e("", uploadedKey);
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
                    }
                } else {
                    // A non-success code ends the chain and returns the state to idle.
                    progressHud.dismiss();
                    registerStateValue = 2;
                    CommonUtils.showShortToast(context, "");
                }

            } else {
                progressHud.dismiss();
                registerStateValue = 2;
                CommonUtils.showShortToast(context, "");
            }

        }

        @Override
        public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
            // A network failure also returns the state to idle.
            progressHud.dismiss();
            registerStateValue = 2;
            CommonUtils.showShortToast(context, "");
        }
    }

    /**
     * 上传图片的Handler
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                registerStudentFace();
            } else if (msg.what == 4) {
                progressHud.dismiss();
                registerStateValue = 2;
                CommonUtils.showShortToast(context, "");
            }
        }
    }

    /**
     * 人脸与用户注册
     */
    private class FaceDetectCallBack extends CommonCallBack<FaceDetectBean> {

        @Override
        public void onresponse(Call<FaceDetectBean> call, Response<FaceDetectBean> response) {
            // The HUD is dismissed and the state reset before any check, so every response leaves
            // the screen idle.
            progressHud.dismiss();
            registerStateValue = 2;
            if (response == null || response.body() == null) {
                return;
            }
            FaceDetectBean baseEntity = response.body();
            String message = baseEntity.getResult();
            if (baseEntity != null) {
                switch (baseEntity.getRtnCode()) {
                    case 10000:
                        // On 10000 with a non-empty list, the first entry is stored under
                        // "face_result_photo"; an empty list leaves the activity open.
                        if (baseEntity.getRtnData() != null && baseEntity.getRtnData().size() > 0) {
                            String facePhoto = baseEntity.getRtnData().get(0);
                            CommonUtils.putString(context, "face_result_photo", facePhoto);
                            if (fromAttend) {
                                Intent intent = new Intent();
                                intent.putExtra("photoPath", facePhoto);
                                // Result code 1 carries the photo under "photoPath" back to the
                                // caller that set "isFromAttent".
                                setResult(1, intent);
                            } else {
                                Intent intent = new Intent(context, FaceResultActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }

                        break;
                    // 10002 tells the user, through the toast text, that no frontal photo was
                    // found.
                    case 10002:
                        CommonUtils.showCustomToast(context, "未检测到正面照，请重新上传");
                        break;
                    default:
                        // Any other code shows the server's result text when it is not empty.
                        if (StringUtils.isEmpty(message))
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<FaceDetectBean> call, Throwable t) {
            progressHud.dismiss();
            // Failure only resets the state, without a toast.
            registerStateValue = 2;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops detection once more as the activity is destroyed.
        stopDetection();
    }
}
