package com.prilavan.k12_p.bean;

/**
 * Plain answer whose rtnData carries numbers (counts, ids).
 */
public class AppData extends AbstractAndroidResponse<Integer> {
    private static final long serialVersionUID = 1L;
}
