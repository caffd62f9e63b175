/*
 * Binds the generic response base to TimeAblumContentBean, adding no members.
 */
package com.prilavan.k12_p.bean;

public class TimeAblumAndroidData extends AbstractAndroidResponse<TimeAblumContentBean> {
}
