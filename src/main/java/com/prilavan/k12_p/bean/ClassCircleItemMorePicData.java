/*
 * Binds AbstractAndroidResponse to CPhotoBean and adds no members of its own.
 */
package com.prilavan.k12_p.bean;

public class ClassCircleItemMorePicData extends
		AbstractAndroidResponse<CPhotoBean> {

}
