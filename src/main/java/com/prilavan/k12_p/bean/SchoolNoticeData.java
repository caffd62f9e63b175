/*
 * Response type parameterised with SchoolNoticeBean; declares no members of its own.
 */
package com.prilavan.k12_p.bean;

public class SchoolNoticeData extends AbstractAndroidResponse<SchoolNoticeBean> {

}
