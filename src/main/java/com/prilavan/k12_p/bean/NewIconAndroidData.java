package com.prilavan.k12_p.bean;

/***
 *
 *   新的模块返回实体类
 */

public class NewIconAndroidData extends AbstractAndroidResponse<IconBean> {


}
