package com.prilavan.k12_p.bean;

/**
 * Advert opened in WebViewActivity (an advert item); type 2 gets the child's data appended to url.
 */
public class AppAdData extends AdvertBean {
}
