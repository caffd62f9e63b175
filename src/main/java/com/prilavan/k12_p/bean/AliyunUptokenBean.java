/*
 * Serializable holder for one set of upload credentials: a video id, an access key pair and an
 * upload authorisation string. Each is written by its setter and read back unchanged, with no
 * validation, so a missing value stays null.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Aliyun VOD upload credentials; uploadAuth is used as the STS security token.
 */
public class AliyunUptokenBean implements Serializable {
    /**
     * A fixed version number, so serialized copies stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String videoId;
    /**
     * Paired with secretKey; the bean never checks that both are set together.
     */
    private String accessKey;
    private String secretKey;
    private String uploadAuth;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public void setUploadAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }
}
