/*
 * Declares the account, login, feedback, task, wallet, school-service order and camera-quota
 * requests a parent client sends to the server, as a Retrofit service interface whose
 * implementation Retrofit generates at runtime. Each method only builds a Call; nothing is sent
 * until the caller executes or enqueues it. The response body is then converted into the named
 * bean type by the converter the Retrofit instance was built with. Every path begins with a slash,
 * so it is resolved against the host of the base URL and replaces any path the base URL carries.
 */
package com.prilavan.k12_p.api;

import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.FeedBackAndroidData;
import com.prilavan.k12_p.bean.LoginStudentAndroidData;
import com.prilavan.k12_p.bean.MyWalletData;
import com.prilavan.k12_p.bean.PayResultData;
import com.prilavan.k12_p.bean.SchoolServiceData;
import com.prilavan.k12_p.bean.VersionUpdateAndroidData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface AccountApi {
    //获取最新版本
    @GET("/zxx-lbt-client-server/mobile/getNewUpdate.do?")
    Call<VersionUpdateAndroidData> getNewUpdate(@QueryMap Map<String, Object> maps);

    //登录后查询学生
    @POST("/zxx-lbt-client-server/interface/parent/user/selectStudents.do")
    @FormUrlEncoded
    Call<LoginStudentAndroidData> selectStudents(@FieldMap Map<String,Object> map);

    //校验注册码
    @POST("/zxx-lbt-client-server/interface/parent/user/valiRegisterCode.do")
    @FormUrlEncoded
    Call<LoginStudentAndroidData> validateRegisterCode(@FieldMap Map<String,Object> map);
    //微信登录
    @POST("/zxx-lbt-client-server/interface/parent/user/weixinLogin.do")
    @FormUrlEncoded
    Call<LoginStudentAndroidData> loginWithWeixin(@FieldMap Map<String,Object> map);
    //设备登录
    @POST("/zxx-lbt-client-server/interface/parent/user/deviceLogin.do")
    @FormUrlEncoded
    Call<LoginStudentAndroidData> loginWithDevice(@FieldMap Map<String,Object> map);

    //用户意见反馈
    @POST("/zxx-lbt-client-server/interface/parent/user/insertUserFeedBack.do")
    @FormUrlEncoded
    Call<FeedBackAndroidData> insertUserFeedback(@FieldMap Map<String,Object> map);

    //更新任务
    @POST("/zxx-lbt-client-server/interface/flowertask/updateTheTask.do")
    @FormUrlEncoded
    Call<AppData> updateTheTask(@FieldMap Map<String,Object> maps);

    //查询账户信息
    @GET("/zxx-lbt-client-server/interface/parent/user/getAccount.do")
    Call<AppData> getAccount(@QueryMap Map<String,Object> map);

    //查询积分规则列表
    @GET("/zxx-lbt-client-server/interface/wallet/selectAllBeanrule.do")
    Call<MyWalletData> selectAllBeanRules(@QueryMap Map<String,Object> map);

    //积分列表购买积分
    @POST("/zxx-lbt-client-server/interface/wallet/payBean.do")
    Call<PayResultData> payBean(@QueryMap Map<String,Object> map);

    //查询校园服务标签列表
    @GET("/zxx-lbt-client-server/interface/parent/user/selSchoolServiceList.do")
    Call<SchoolServiceData> selectSchoolServiceList(@QueryMap Map<String,Object> map);

    //创建线上服务订单
    @POST("/zxx-lbt-client-server/interface/parent/user/sendSpOrd.do")
    @FormUrlEncoded
    Call<AppData> sendSpOrder(@FieldMap Map<String,Object> maps);

    //线上服务月卡订单支付
    @POST("/zxx-lbt-client-server/interface/parent/user/payMonthOrd.do")
    @FormUrlEncoded
    Call<PayResultData> payMonthOrder(@FieldMap Map<String,Object> maps);

    //获取云账号、次数相关接口
    @POST("/zxx-lbt-client-server/interface/camera/look.do")
    @FormUrlEncoded
    Call<AppData> lookCameraAccount(@FieldMap Map<String,Object> maps);
}
