/*
 * Lazily builds one shared Qiniu UploadManager that sends uploads over plain HTTP to the single
 * fixed host in Constants.QINIU_UP_HOST.
 */
package com.prilavan.k12_p.common;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

//七牛上传: 固定上传区域 Constants.QINIU_UP_HOST (http)
public class QiniuConfig {
    private static UploadManager uploadManager;

    /**
     * synchronized so concurrent first calls create only one instance. Once it is built, later
     * changes to QINIU_UP_HOST have no effect.
     */
    public static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{Constants.QINIU_UP_HOST}))
                    .useHttps(false)
                    .build());
        }
        return uploadManager;
    }
}
