package com.prilavan.k12_p.bean;

public class AdvertData extends AbstractAndroidResponse<AdvertBean> {
    private static final long serialVersionUID = 1L;
}
