/*
 * Response type parameterised with JkdkBannerBean; declares no members of its own.
 */
package com.prilavan.k12_p.bean;

public class JkdkBannerData extends AbstractAndroidResponse<JkdkBannerBean> {

}
