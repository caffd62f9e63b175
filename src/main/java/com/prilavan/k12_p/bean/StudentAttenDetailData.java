/*
 * Fixes the inherited response's payload type to StudentAttenDetailBean without adding members.
 */
package com.prilavan.k12_p.bean;

public class StudentAttenDetailData extends AbstractAndroidResponse<StudentAttenDetailBean> {
}
