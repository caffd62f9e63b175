/*
 * Binds AbstractAndroidResponse to ClassCircleContentBean and adds no members of its own.
 */
package com.prilavan.k12_p.bean;

@SuppressWarnings({ "serial", "unused" })
public class ClassCircleAndroidData extends
		AbstractAndroidResponse<ClassCircleContentBean> {

}
