/*
 * Binds AbstractAndroidResponse to ChildTaskPhotoBean and adds no members of its own.
 */
package com.prilavan.k12_p.bean;

@SuppressWarnings({ "unused", "serial" })
public class ChildTaskPhotoData extends
		AbstractAndroidResponse<ChildTaskPhotoBean> {

}
