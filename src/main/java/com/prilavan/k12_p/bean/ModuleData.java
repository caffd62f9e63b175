package com.prilavan.k12_p.bean;

/***
 *
 * 模块约定： 宝宝一览、校服订购、平安上学  
 */

public class ModuleData extends AbstractAndroidResponse<ModuleBean> {


}
