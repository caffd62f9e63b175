/*
 * Response wrapper whose payload type is fixed to AliyunUptokenBean; it adds no members of its
 * own.
 */
package com.prilavan.k12_p.bean;

public class AliyunUptokenData extends AbstractAndroidResponse<AliyunUptokenBean> {
    private static final long serialVersionUID = 1L;
}
