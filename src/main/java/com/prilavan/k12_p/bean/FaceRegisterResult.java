/*
 * Passes itself as the AbstractAndroidResponse type argument and adds photoPath, a public field
 * that also has accessors.
 */
package com.prilavan.k12_p.bean;

/**
 * 人脸采样完成后，发送给服务器，接收到的数据
 *
 */
public class FaceRegisterResult extends
		AbstractAndroidResponse<FaceRegisterResult> {

	public String photoPath;

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

}
