/*
 * Binds AbstractAndroidResponse to ClassPhotoContentBean and adds no members of its own.
 */
package com.prilavan.k12_p.bean;

@SuppressWarnings("serial")
public class ClassPhotoAndroidData extends
		AbstractAndroidResponse<ClassPhotoContentBean> {

}
