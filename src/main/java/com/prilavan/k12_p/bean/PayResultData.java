package com.prilavan.k12_p.bean;

/**
 * Binds the response element type to PayReusltBean and declares no members of its own.
 */
public class PayResultData extends AbstractAndroidResponse<PayReusltBean> {

}
