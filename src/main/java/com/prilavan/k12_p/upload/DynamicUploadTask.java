/*
 * Uploads the files of one queued post on a background thread and then publishes the post. It
 * first fetches an upload token, then starts one upload per entry of taskRecords. For uploadType 1
 * each file goes through the Qiniu upload manager with that shared token. For any other type each
 * file gets its own token request and a VOD short-video client that uploads the video together
 * with its thumbnail image. Records flagged as already uploaded reuse their stored keys. Each
 * finished file adds its UploadParam to uploadedParams, and when that count equals
 * taskRecords.size(), publishDynamic sends allParams to the server; reportResult, guarded by
 * aborted, handles the first failure.
 */
package com.prilavan.k12_p.upload;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.prilavan.k12_p.activity.base.BaseActivity;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.sub.club.UploadActivity;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.db.UploadRecordDao;
import com.prilavan.k12_p.bean.AliyunUptokenBean;
import com.prilavan.k12_p.bean.AliyunUptokenData;
import com.prilavan.k12_p.bean.CommentAndroidData;
import com.prilavan.k12_p.bean.DynamicRecordBean;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.ResourceAndroidData;
import com.prilavan.k12_p.bean.ResourceBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.TaskRecordBean;
import com.prilavan.k12_p.bean.UploadParam;
import com.prilavan.k12_p.bean.requestbean.PhotoBean;
import com.prilavan.k12_p.bean.requestbean.RelaseDynamicBean;
import com.prilavan.k12_p.bean.requestbean.VedioBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.QiniuConfig;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.EventBus;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Started as a Thread, but run only enqueues the first request, so nearly all the work happens
 * later in the Retrofit and upload SDK callbacks declared below.
 */
public class DynamicUploadTask extends Thread {
    /**
     * Context for the DAO and the VOD client; SendDynamicCallback casts it to BaseBussActivity, so
     * on the success path it must be one.
     */
    private Activity activity;
    private StudentBean student;
    private ParentInfoBean parentInfo;
    /**
     * Supplies the post's id for status updates, its content and pvtype, its uploadType (1 for
     * images, anything else takes the video path) and its uploadFlag.
     */
    private DynamicRecordBean dynamicRecord;
    /**
     * One record per file, in the order the files are sent; its size is the target count that
     * checkAllUploaded waits for.
     */
    private ArrayList<TaskRecordBean> taskRecords;

    /**
     * Persists the post status (1 while publishing, 2 on failure) and the uploaded URL or id of
     * each record in slot 0 (source) or slot 1 (thumbnail).
     */
    private UploadRecordDao progressRecorder;
    /**
     * Collects the params of files that finished uploading, in completion order; only its size is
     * read, as the trigger for publishing.
     */
    private volatile ArrayList<UploadParam> uploadedParams;
    /**
     * One entry per started file, in the order of taskRecords. publishDynamic sends these.
     */
    private final List<UploadParam> allParams = new ArrayList<>();
    /**
     * Token from the first ResourceBean, shared by every Qiniu image upload of this task.
     */
    private String uploadToken;
    /**
     * Prefix joined to the key Qiniu returns, e.g. baseUrl "B/" and key "k1" give the stored path
     * "B/k1".
     */
    private String baseUrl;
    /**
     * Every request of this task creates its service interface from this one Retrofit instance.
     */
    protected Retrofit retrofit = RetrofitFactory.createRetrofit();

    /**
     * Only stores its arguments and builds the DAO; no request runs until start() invokes run on
     * the new thread.
     */
    public DynamicUploadTask(Activity activity, StudentBean student, ParentInfoBean parentInfo, DynamicRecordBean dynamicRecord, ArrayList<TaskRecordBean> taskRecords) {
        this.activity = activity;
        this.student = student;
        this.parentInfo = parentInfo;
        this.dynamicRecord = dynamicRecord;
        this.taskRecords = taskRecords;
        progressRecorder = new UploadRecordDao(activity);
        uploadedParams = new ArrayList<>();
    }

    @Override
    public void run() {
        // Only an exception thrown while building or enqueuing the token request lands here;
        // failures inside later callbacks are reported by those callbacks themselves.
        try {
            fetchUploadToken();
        } catch (Exception ex) {
            reportResult(-1);
        }
    }

    /**
     * Set once, by the first reportResult call; it also stops the file loop in ResourceCallback
     * from starting more uploads after a failure.
     */
    private boolean aborted;
    /**
     * Makes the test-and-set of aborted atomic when several upload callbacks fail at about the
     * same time.
     */
    private final Object reportLock = new Object();

    /**
     * First step of the chain; enqueue returns at once and ResourceCallback continues the work.
     */
    private void fetchUploadToken() {
        retrofit.create(ApiService.class).getUploadToken()
                .enqueue(new ResourceCallback());
    }

    /**
     * Only rtnCode 10000 with a non-empty rtnData counts as success. The first element supplies
     * the token and base URL shared by all image uploads. Other codes, an empty list and request
     * failures are logged and reported through reportResult.
     */
    private class ResourceCallback extends CommonCallBack<ResourceAndroidData> {

        @Override
        public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
            // A null response skips every branch, so nothing is uploaded and nothing is reported.
            if (response != null) {
                if (response.body() == null) {
                    reportResult(-1);
                    return;
                }
                final ResourceAndroidData body = response.body();
                if (body != null) {
                    // Only here, after the token and base URL are stored, does any file upload
                    // start.
                    if (body.getRtnCode() == 10000) {
                        if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                            final ResourceBean resourceBean = body.getRtnData().get(0);
                            uploadToken = resourceBean.getUploadToken();
                            baseUrl = resourceBean.getBaseUrl();
                            if (CommonUtils.isNotEmpty(taskRecords)) {
                                // The loop stops early once aborted is set, e.g. when an earlier
                                // record's file was missing and uploadFile reported failure
                                // synchronously.
                                for (int i = 0; i < taskRecords.size() && !aborted; i++) {
                                    final TaskRecordBean record = taskRecords.get(i);
                                    final UploadParam param = new UploadParam();
                                    param.setType(dynamicRecord.getPvtype());
                                    param.setAddBy(student.getStudentID() + "");
                                    param.setEduUnitId(student.getUnitID() + "");
                                    param.setContent(dynamicRecord.getContent());
                                    param.setSchoolId(student.getSchoolID() + "");
                                    // Only non-image posts carry size and length, copied from the
                                    // record, plus isCvt "1"; image params leave these unset.
                                    if (dynamicRecord.getUploadType() == 2) {
                                        param.setSize(record.getSize());
                                        param.setLength(record.getLength());
                                        param.setIsCvt("1");
                                    }
                                    // The param is added before its upload starts, so allParams
                                    // keeps the order of taskRecords even though uploads finish in
                                    // any order.
                                    allParams.add(param);
                                    // An exception while starting one file is logged and the loop
                                    // moves on to the next record.
                                    try {
                                        uploadFile(record, param);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Logger.logException(ex.fillInStackTrace());
                                    }
                                }
                            }
                        } else {
                            reportResult(-1);
                        }
                    } else {
                        // A code other than 10000 counts as a failed token fetch and fails the
                        // whole post.
                        Logger.error("获取token失败");
                        reportResult(-1);
                    }
                } else {
                    Logger.error("获取token失败");
                    reportResult(-1);
                }
            }
        }

        @Override
        public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
            Logger.error("获取token失败");
            reportResult(-1);
        }
    }

    /**
     * Called after each file finishes; publishes once the finished count equals the record count,
     * e.g. with three records the third completion brings the size to 3 and triggers
     * publishDynamic.
     */
    private void checkAllUploaded() {
        Logger.error("asdfasdf");
        if (uploadedParams.size() == taskRecords.size()) {
            publishDynamic();
        }
    }

    /**
     * Chooses how one record reaches the server: reuse stored keys, upload an image to Qiniu, or
     * request a VOD token and upload a video. Every branch ends in either checkAllUploaded or
     * reportResult.
     */
    private void uploadFile(final TaskRecordBean taskRecord, final UploadParam uploadParam) {
        final int pathTask = taskRecord.getPathTask();
        final int thumbPathTask = taskRecord.getThumbPathTask();
        if (dynamicRecord.getUploadType() == 1) {
            // pathTask 1 takes the stored sourceKey as path and name without uploading anything,
            // and counts the file as finished at once.
            if (pathTask == 1) {
                final String sourceKey = taskRecord.getSourceKey();
                uploadParam.setPath(sourceKey);
                uploadParam.setName(sourceKey);
                uploadedParams.add(uploadParam);
                checkAllUploaded();
            } else {
                final File file = new File(taskRecord.getPath());
                // An empty path or a file that no longer exists fails the whole post, not just
                // this file.
                if (StringUtils.isEmpty(taskRecord.getPath()) || !file.exists()) {
                    reportResult(-1);
                } else {
                    // The key argument is null, so the name to use is read from the "key" field of
                    // the response JSON.
                    QiniuConfig.getUploadManager().put(file, null, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String s1, ResponseInfo responseInfo, JSONObject jsonObject) {
                            try {
                                // A response without a "key" field throws JSONException and is
                                // reported as failure, like a response that is not OK.
                                if (responseInfo.isOK()) {
                                    String key = jsonObject.getString("key");
                                    String path = baseUrl + key;
                                    // Stores the full URL in slot 0 of the task record before
                                    // counting the file as finished.
                                    progressRecorder.updateTaskRecord(1, taskRecord.getId(), 0, path);
                                    uploadParam.setPath(path);
                                    uploadParam.setName(path);
                                    uploadedParams.add(uploadParam);
                                    checkAllUploaded();
                                } else {
                                    reportResult(-1);
                                }
                            } catch (JSONException ex) {
                                reportResult(-1);
                            }
                        }
                    }, null);
                }
            }
        } else {
            // Reuse needs both the video and its thumbnail flagged; if either one is not, both are
            // uploaded again.
            if (pathTask == 1 && thumbPathTask == 1) {
                String sourceKey = taskRecord.getSourceKey();
                String thumbKey = taskRecord.getThumbKey();
                uploadParam.setPath(sourceKey);
                uploadParam.setThumbPath(thumbKey);
                uploadParam.setName(sourceKey);
                uploadedParams.add(uploadParam);
                checkAllUploaded();
            } else {
                File file = new File(taskRecord.getPath());
                if (StringUtils.isEmpty(taskRecord.getPath()) || !file.exists()) {
                    //文件被移动／删除了
                    reportResult(-1);
                } else {
                    if (StringUtils.isEmpty(taskRecord.getPath()) || !file.exists()) {
                        reportResult(-1);
                    } else {
                        // Each video needs its own token request; the upload itself starts only in
                        // UploadTokenCallback.
                        requestUploadToken(taskRecord, uploadParam);
                    }
                }
            }
        }
    }


    /**
     * Asks for VOD upload keys by the parent's user id; the callback carries the record and its
     * param to the upload step.
     */
    private void requestUploadToken(TaskRecordBean taskRecord, UploadParam uploadParam) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("userid", parentInfo.getUsersid());
        retrofit.create(ParentApi.class).getAliyunUptoken(reqMap).enqueue(new UploadTokenCallback(taskRecord, uploadParam));
    }

    /**
     * Holds the most recent token response. uploadVideo reads its keys.
     */
    private AliyunUptokenBean uptokenBean;
    /**
     * Token response of each video record. refreshStsToken reads its videoId.
     */
    private final Map<TaskRecordBean, AliyunUptokenBean> uptokenBeans =
            Collections.synchronizedMap(new IdentityHashMap<TaskRecordBean, AliyunUptokenBean>());

    /**
     * On success stores the token in uptokenBean, which uploadVideo reads straight away, and in
     * uptokenBeans, which refreshStsToken reads later for this record. An empty list, a code other
     * than 10000 or a request failure is reported as failure.
     */
    private class UploadTokenCallback extends CommonCallBack<AliyunUptokenData> {
        private TaskRecordBean taskRecord;
        private UploadParam uploadParam;

        public UploadTokenCallback(TaskRecordBean taskRecord, UploadParam uploadParam) {
            this.taskRecord = taskRecord;
            this.uploadParam = uploadParam;
        }

        @Override
        public void onresponse(Call<AliyunUptokenData> call, Response<AliyunUptokenData> response) {
            // A null response reports nothing and starts no upload.
            if (response != null) {
                if (response.body() == null) {
                    reportResult(-1);
                    return;
                }
                AliyunUptokenData body = response.body();
                if (body != null) {
                    if (body.getRtnCode() == 10000) {
                        if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                            uptokenBean = body.getRtnData().get(0);
                            uptokenBeans.put(taskRecord, uptokenBean);
                            uploadVideo(taskRecord, uploadParam);
                        } else {
                            reportResult(-1);
                        }
                    } else {
                        reportResult(-1);
                    }
                } else {
                    reportResult(-1);
                }
            }
        }

        @Override
        public void onfailure(Call<AliyunUptokenData> call, Throwable t) {
            reportResult(-1);
        }
    }

    /**
     * Requests a new token for the videoId of this record's token response. StsRefreshCallback
     * passes the answer to this record's client.
     */
    private void refreshStsToken(TaskRecordBean taskRecord, UploadParam uploadParam) {
        Map<String, Object> reqMap = new HashMap<>();
        // The lookup always finds the record, because UploadTokenCallback puts it before
        // uploadVideo creates the client whose expiry callback leads here.
        reqMap.put("videoId", uptokenBeans.get(taskRecord).getVideoId());
        retrofit.create(ParentApi.class).refreshAliyunUptoken(reqMap).enqueue(new StsRefreshCallback(taskRecord, uploadParam));
    }

    /**
     * On success hands the fresh keys to this record's client with the same "3600" expiry used
     * when the session was created. On any failure it removes the client from uploadClients and
     * releases it before reporting, so no client is left registered.
     */
    private class StsRefreshCallback extends CommonCallBack<AliyunUptokenData> {
        private TaskRecordBean taskRecord;
        private UploadParam uploadParam;

        public StsRefreshCallback(TaskRecordBean taskRecord, UploadParam uploadParam) {
            this.taskRecord = taskRecord;
            this.uploadParam = uploadParam;
        }

        @Override
        public void onresponse(Call<AliyunUptokenData> call, Response<AliyunUptokenData> response) {
            if (response != null) {
                if (response.body() == null) {
                    uploadClients.remove(taskRecord).release();
                    reportResult(-1);
                    return;
                }
                AliyunUptokenData body = response.body();
                if (body != null) {
                    if (body.getRtnCode() == 10000) {
                        if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                            uptokenBean = body.getRtnData().get(0);
                            // The record's client is still registered here, because uploadClients
                            // entries are removed only when the upload succeeds or fails.
                            uploadClients.get(taskRecord).refreshSTSToken(uptokenBean.getAccessKey(), uptokenBean.getSecretKey(), uptokenBean.getUploadAuth(), "3600");
                        } else {
                            uploadClients.remove(taskRecord).release();
                            reportResult(-1);
                        }
                    } else {
                        uploadClients.remove(taskRecord).release();
                        reportResult(-1);
                    }
                } else {
                    uploadClients.remove(taskRecord).release();
                    reportResult(-1);
                }
            }
        }

        @Override
        public void onfailure(Call<AliyunUptokenData> call, Throwable t) {
            uploadClients.remove(taskRecord).release();
            reportResult(-1);
        }
    }

    /**
     * Holds the client of the most recent uploadVideo call.
     */
    private VODSVideoUploadClient vodUploadClient;
    /**
     * Client of each running video upload. StsRefreshCallback refreshes the record's client.
     */
    private final Map<TaskRecordBean, VODSVideoUploadClient> uploadClients =
            Collections.synchronizedMap(new IdentityHashMap<TaskRecordBean, VODSVideoUploadClient>());

    /**
     * Creates a fresh client per video and registers it under the record before init, so a
     * token-expiry callback can find it. The session uploads the record's video and thumbnail with
     * the keys from uptokenBean, requests transcoding and sends parts of 1024 * 1024 = 1048576
     * bytes.
     */
    private void uploadVideo(final TaskRecordBean taskRecord, final UploadParam uploadParam) {
        vodUploadClient = new VODSVideoUploadClientImpl(activity);
        uploadClients.put(taskRecord, vodUploadClient);
        vodUploadClient.init();
        // Up to 2 retries, with connection and socket timeouts of 15 * 1000 = 15000 ms each.
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();
        SvideoInfo svideoInfo = new SvideoInfo();
        File file = new File(taskRecord.getPath());
        // The title is the file's last path segment, e.g. "/sdcard/a/clip.mp4" gives "clip.mp4".
        svideoInfo.setTitle(file.getName());
        svideoInfo.setDesc("");
        svideoInfo.setCateId(1);
        VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(taskRecord.getThumbPath())
                .setVideoPath(taskRecord.getPath())
                .setAccessKeyId(uptokenBean.getAccessKey())
                .setAccessKeySecret(uptokenBean.getSecretKey())
                .setSecurityToken(uptokenBean.getUploadAuth())
                .setExpriedTime("3600")
                .setIsTranscode(true)
                .setSvideoInfo(svideoInfo)
                .setPartSize(1024 * 1024)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();
        vodUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                Logger.debug("onUploadSucceedvideoId:" + videoId + "imageUrl" + imageUrl);
                // The returned videoId becomes the path and name, and the image URL becomes the
                // thumb path. Record slot 0 is updated with the videoId and slot 1 with the image URL.
                taskRecord.setSourceKey(videoId);
                progressRecorder.updateTaskRecord(1, taskRecord.getId(), 0, videoId);
                uploadParam.setPath(videoId);
                uploadParam.setName(videoId);
                progressRecorder.updateTaskRecord(1, taskRecord.getId(), 1, imageUrl);
                uploadParam.setThumbPath(imageUrl);
                // The client is released and unregistered before the file counts as finished, so
                // it is gone when publishing starts.
                uploadClients.remove(taskRecord).release();
                uploadedParams.add(uploadParam);
                checkAllUploaded();
            }

            @Override
            public void onUploadFailed(String code, String message) {
                Logger.debug("onUploadFailedcode" + code + "message" + message);
                // A failed video releases its client and fails the whole post.
                uploadClients.remove(taskRecord).release();
                reportResult(-1);
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                // Multiplying before dividing keeps the integer percentage, e.g. 512 of 2048 gives
                // 51200 / 2048 = 25 rather than 0.
                Logger.debug("onUploadProgress" + 100 * uploadedSize / totalSize);
            }

            @Override
            public void onSTSTokenExpried() {
                Logger.debug("onSTSTokenExpried");
                // Fetches new keys for this record; StsRefreshCallback then passes them to this
                // record's client.
                refreshStsToken(taskRecord, uploadParam);
            }

            @Override
            public void onUploadRetry(String code, String message) {
                // Retries are handled inside the SDK; these callbacks only log.
                Logger.debug("onUploadRetrycode" + code + "message" + message);
            }

            @Override
            public void onUploadRetryResume() {
                Logger.debug("onUploadRetryResume");
            }
        });
    }

    /**
     * Marks the post as publishing (status 1), then builds one request from allParams. Images
     * contribute only their names. Videos contribute path, thumbnail, size, length and upload
     * source 2. An empty list leaves photos or videos unset.
     */
    private void publishDynamic() {
        Logger.error("开始发送动态");
        progressRecorder.updateDynamicStatus(1, dynamicRecord.getId());
        // The params are copied into a new list before the request is built from them.
        List<UploadParam> result = new ArrayList<>();
        // The files are sent in the order of taskRecords.
        result.addAll(allParams);
        final RelaseDynamicBean bean = new RelaseDynamicBean();
        List<PhotoBean> photos = new ArrayList<>();
        List<VedioBean> vedios = new ArrayList<>();
        if (dynamicRecord.getUploadType() == 1) {
            if (result != null && !result.isEmpty()) {
                for (UploadParam uploadParam : result) {
                    PhotoBean photo = new PhotoBean();
                    photo.setName(uploadParam.getName());
                    photos.add(photo);
                }
                bean.setPhotos(photos);
            }
        } else {
            if (result != null && !result.isEmpty()) {
                for (UploadParam uploadParam : result) {
                    VedioBean vedio = new VedioBean();
                    // For videos the name sent is the path, which holds the VOD videoId after an
                    // upload or the stored sourceKey when reused.
                    vedio.setName(uploadParam.getPath());
                    vedio.setThumbpath(uploadParam.getThumbPath());
                    vedio.setSize(uploadParam.getSize());
                    vedio.setLength(uploadParam.getLength());
                    vedio.setUploadSource(2);
                    vedios.add(vedio);
                }
                bean.setVideos(vedios);
            }
        }
        bean.setCurStudentId(student.getStudentID());
        bean.setContent(dynamicRecord.getContent());
        bean.setEduUnitIdStr(student.getUnitID() + "");
        bean.setMyBady(dynamicRecord.getUploadFlag());
        // eduUnit is cleared; the unit goes out only as the string eduUnitIdStr.
        bean.setEduUnit(null);
        bean.setSchoolId(student.getSchoolID());
        bean.setStudentIdStr(student.getStudentID() + "");
        bean.setUserId(parentInfo.getUsersid());
        // SendDynamicCallback decides the final status; nothing further happens on this thread.
        retrofit.create(ParentApi.class).publishDynamic(bean)
                .enqueue(new SendDynamicCallback(bean));
    }

    /**
     * Returns at once if aborted is already set. Otherwise sets aborted, marks the record with
     * status 2 and, if UploadActivity is open, sends it
     * message 2. Error code 10006 gives status "3"; every other code gives "4". It then decrements
     * pendingCount and sends message 1 to MainActivity.
     */
    private void reportResult(int errorCode) {
        // Only the check and the set need the lock; the first caller proceeds, and any later
        // caller returns here without touching the record or the UI again.
        synchronized (reportLock) {
            if (aborted) {
                return;
            }
            aborted = true;
        }
        // Status 2 marks the post as failed in the local record before any UI is notified.
        progressRecorder.updateDynamicStatus(2, dynamicRecord.getId());
        BaseActivity activity = TaskService.findActivity("UploadActivity");
        UploadActivity uploadActivity = null;
        // The message goes to UploadActivity only when it is currently open; otherwise just the
        // counters and MainActivity are updated.
        if (activity != null && activity instanceof UploadActivity) {
            uploadActivity = (UploadActivity) activity;
        }
        if (uploadActivity != null) {
            final Handler handler = uploadActivity.getHandler();
            Message message = handler.obtainMessage();
            message.what = 2;
            Bundle bundle = new Bundle();
            // E.g. a publish rejected with 10006 sends status "3", while a token failure reported
            // with -1 sends "4".
            if (errorCode == 10006) {
                bundle.putString("status", "3");
            } else {
                bundle.putString("status", "4");
            }
            bundle.putSerializable("bean", dynamicRecord);
            message.setData(bundle);
            handler.sendMessage(message);
        }
        // Every failed task decrements the shared pending counter once, because the aborted check
        // above lets only one call through.
        UploadActivity.pendingCount--;
        ((MainActivity) TaskService.findActivity("MainActivity")).getHandler().sendEmptyMessage(1);
    }

    /**
     * On rtnCode 10000 it signals a refresh, shows a toast, deletes compressed cache files and
     * reports status "0". rtnCode 10006 is reported as error 10006, and anything else as -1. The
     * success path never calls reportResult, so aborted stays false.
     */
    public class SendDynamicCallback extends CommonCallBack<CommentAndroidData> {
        private RelaseDynamicBean dynamicBean;

        public SendDynamicCallback(RelaseDynamicBean dynamicBean) {
            this.dynamicBean = dynamicBean;
        }

        @Override
        public void onresponse(Call<CommentAndroidData> call, Response<CommentAndroidData> response) {
            if (response != null) {
                if (response.body() == null) {
                    reportResult(-1);
                    return;
                }
                final CommentAndroidData body = response.body();
                if (body != null) {
                    if (body.getRtnCode() == 10000) {
                        // Posts the refresh event with an empty payload before any toast or
                        // cleanup runs.
                        EventBus.getInstance().post("CLASS_CIRCLE_REFRESH", "");
                        ((BaseBussActivity) activity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the count toast when rtnData has at least two entries and
                                // the second is above 0, e.g. [x, 3] shows count 3; every other
                                // case shows the plain toast.
                                if (body.getRtnData() != null && body.getRtnData().size() > 1
                                        && body.getRtnData().get(1) > 0) {
                                    CommonUtils.showCountToast(activity, "已发布", body.getRtnData().get(1));
                                } else if (body.getRtnData() == null) {
                                    CommonUtils.showShortToast(activity, "发表成功");
                                } else {
                                    CommonUtils.showShortToast(activity, "发表成功");
                                }
                            }
                        });
                        //发表成功以后删除底层的文件，这时候不应该删除原始的图片
                        for (TaskRecordBean taskRecord : taskRecords) {
                            if (new File(taskRecord.getPath()).exists()) {
                                File delFile = new File(taskRecord.getPath());
                                // Only files whose parent path contains "luban_disk_cache" are
                                // deleted; any other existing file is kept, though the log line
                                // still runs.
                                if (delFile.getParent().indexOf("luban_disk_cache") != -1) {
                                    delFile.delete();
                                }
                                Logger.error("删除了文件");
                            }
                        }

                        // Both branches send status "0" to UploadActivity, decrement pendingCount
                        // and send message 3 to MainActivity; with uploadFlag -1 this is done on
                        // the current thread, otherwise on a new one.
                        if (dynamicRecord.getUploadFlag() == -1) {
                            BaseActivity activity = TaskService.findActivity("UploadActivity");
                            UploadActivity uploadActivity = null;
                            if (activity != null && activity instanceof UploadActivity) {
                                uploadActivity = (UploadActivity) activity;
                            }
                            if (uploadActivity != null) {
                                Handler handler = uploadActivity.getHandler();
                                Message message = handler.obtainMessage();
                                message.what = 2;
                                Bundle bundle = new Bundle();
                                bundle.putString("status", "0");
                                bundle.putSerializable("bean", dynamicRecord);
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                            UploadActivity.pendingCount--;
                            ((MainActivity) TaskService.findActivity("MainActivity")).getHandler().sendEmptyMessage(3);
                        } else {
                            // The same notification as above, run on a separate thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseActivity activity = TaskService.findActivity("UploadActivity");
                                    UploadActivity uploadActivity = null;
                                    if (activity != null && activity instanceof UploadActivity) {
                                        uploadActivity = (UploadActivity) activity;
                                    }
                                    if (uploadActivity != null) {
                                        Handler handler = uploadActivity.getHandler();
                                        Message message = handler.obtainMessage();
                                        message.what = 2;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("status", "0");
                                        bundle.putSerializable("bean", dynamicRecord);
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    }
                                    UploadActivity.pendingCount--;
                                    ((MainActivity) TaskService.findActivity("MainActivity")).getHandler().sendEmptyMessage(3);
                                }
                            }).start();
                        }
                    } else if (body.getRtnCode() == 10006) {
                        // Reports with 10006, so UploadActivity receives status "3".
                        CommonUtils.showShortToast(activity, "您输入的内容包含敏感词，请重新编辑后发送");
                        // Unlike the other rejections, the toast is shown directly here without
                        // runOnUiThread.
                        reportResult(body.getRtnCode());
                    } else {
                        reportResult(-1);
                    }
                } else {
                    reportResult(-1);
                }
            }
        }

        @Override
        public void onfailure(Call<CommentAndroidData> call, Throwable t) {
            // A failed publish request is reported as a general failure, giving status "4", and
            // then logged.
            reportResult(-1);
            Logger.error("发布失败： " + t.getMessage());
        }
    }

}
