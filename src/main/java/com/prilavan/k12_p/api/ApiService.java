package com.prilavan.k12_p.api;

import com.prilavan.k12_p.bean.AdvertData;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.RegisterStudentAndroidData;
import com.prilavan.k12_p.bean.ResourceAndroidData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {
    //获取短信验证码
    @POST("/zxx-lbt-client-server/interface/parent/user/getSmsCode.do")
    @FormUrlEncoded
    Call<AppData> getSmsCode(@FieldMap Map<String, Object> map);

    //第三方账号绑定手机号
    @POST("/zxx-lbt-client-server/interface/parent/user/bindThirdPartyPhone.do")
    @FormUrlEncoded
    Call<RegisterStudentAndroidData> bindThirdPartyPhone(@FieldMap Map<String, Object> map);

    //模块使用日志
    @POST("/zxx-lbt-client-server/interface/module/insertModuleLog.do")
    @FormUrlEncoded
    Call<AppData> insertModuleLog(@FieldMap Map<String, Object> map);

    //绑定第三方账号
    @POST("/zxx-lbt-client-server/interface/parent/user/bindThirdParty.do")
    @FormUrlEncoded
    Call<AppData> bindThirdParty(@FieldMap Map<String, Object> map);

    //解绑第三方账号
    @POST("/zxx-lbt-client-server/interface/parent/user/unbindThirdParty.do")
    @FormUrlEncoded
    Call<AppData> unbindThirdParty(@FieldMap Map<String, Object> map);

    //图片上传凭证
    @GET("/zxx-lbt-client-server/interface/resource/getUploadToken.do")
    Call<ResourceAndroidData> getUploadToken();

    //资源上传凭证
    @GET("/zxx-lbt-client-server/interface/resource/getResourceToken.do")
    Call<ResourceAndroidData> getResourceToken();

    //广告列表
    @GET("/zxx-lbt-client-server/interface/advert/getAdverts.do")
    Call<AdvertData> getAdverts(@QueryMap Map<String, Object> map);
}
