/*
 * Declares the parent-side requests as a Retrofit service interface whose implementation Retrofit
 * generates at runtime. They cover camera access and viewing records, school notices and class
 * dynamics, and topic check-ins with their rankings, comments and votes. They also cover photo
 * albums and collections, face sampling, attendance, health data, contact roles and school-bus
 * position. Each method returns an unexecuted Call whose response is converted into the declared
 * bean by the Retrofit instance's converter. Requests take three shapes: query-string maps,
 * form-encoded field maps, and typed request beans sent as the whole body. Paths begin with a
 * slash, so they replace any path on the base URL.
 */
package com.prilavan.k12_p.api;

import com.prilavan.k12_p.bean.AliyunUptokenData;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ArticleListData;
import com.prilavan.k12_p.bean.ChildTaskPhotoData;
import com.prilavan.k12_p.bean.ClassAlbumData;
import com.prilavan.k12_p.bean.ClassCircleAndroidData;
import com.prilavan.k12_p.bean.ClassCircleItemMorePicData;
import com.prilavan.k12_p.bean.ClassPhotoAndroidData;
import com.prilavan.k12_p.bean.ClockRankData;
import com.prilavan.k12_p.bean.CommentAndroidData;
import com.prilavan.k12_p.bean.CommentsData;
import com.prilavan.k12_p.bean.FaceDetectBean;
import com.prilavan.k12_p.bean.FaceRegisterResult;
import com.prilavan.k12_p.bean.FaceSamplingInfoData;
import com.prilavan.k12_p.bean.FinderCollectData;
import com.prilavan.k12_p.bean.HealthHomeBean;
import com.prilavan.k12_p.bean.ModuleData;
import com.prilavan.k12_p.bean.SafetyContactRoleAndroidData;
import com.prilavan.k12_p.bean.SchoolBusPositionData;
import com.prilavan.k12_p.bean.SchoolNoticeData;
import com.prilavan.k12_p.bean.StudentAttenDetailData;
import com.prilavan.k12_p.bean.StudentAttenStateData;
import com.prilavan.k12_p.bean.TimeAblumAndroidData;
import com.prilavan.k12_p.bean.TimeAlbumBean;
import com.prilavan.k12_p.bean.WatchHealthyDatas;
import com.prilavan.k12_p.bean.articlecomment.SendTopicCommentForDynamicBean;
import com.prilavan.k12_p.bean.articlecomment.TopicCommentAndroidData;
import com.prilavan.k12_p.bean.articledetail.ArticleDetailData;
import com.prilavan.k12_p.bean.childwindow.MonitorChoiceData;
import com.prilavan.k12_p.bean.childwindow.RecordsByData;
import com.prilavan.k12_p.bean.requestbean.RelaseDynamicBean;
import com.prilavan.k12_p.bean.requestbean.RelaseTopicBean;
import com.prilavan.k12_p.bean.requestbean.SendCommentForDynamicBean;
import com.prilavan.k12_p.bean.requestbean.SendRedFlowerBean;
import com.prilavan.k12_p.bean.requestbean.SumbitCollectData;
import com.prilavan.k12_p.bean.requestbean.SyncRedFlowerBean;
import com.prilavan.k12_p.bean.topicdetail.TopicDetailData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ParentApi {
    //校验摄像头开放时间
    @FormUrlEncoded
    @POST("/zxx-lbt-client-server/interface/camera/valiOpenTime.do")
    Call<AppData> validateOpenTime(@FieldMap Map<String, Object> maps);

    //获取云账号、次数相关接口
    @FormUrlEncoded
    @POST("/zxx-lbt-client-server/interface/camera/look.do")
    Call<AppData> lookCamera(@FieldMap Map<String, Object> maps);

    //按条件查询查看记录列表（分页）
    @GET("/zxx-lbt-client-server/interface/camera/selectRecordsByPager.do")
    Call<RecordsByData> selectCameraRecords(@QueryMap Map<String, Object> maps);

    //摄像头充值接口
    @FormUrlEncoded
    @POST("/zxx-lbt-client-server/interface/camera/recharge.do")
    Call<AppData> rechargeCamera(@FieldMap Map<String, Object> maps);

    //查询校园通知
    @GET("/zxx-lbt-client-server/interface/parent/dynamic/v50/selectNoticeInfo.do")
    Call<SchoolNoticeData> selectSchoolNotice(@QueryMap Map<String, Object> maps);

    // 查询所有小组排名情况
    @POST("/zxx-lbt-client-server/interface/eduTopic/selectIndexTopicRank.do")
    Call<TopicDetailData> selectIndexTopicRank(@QueryMap Map<String, Object> maps);

    //积累任务打卡
    @POST("/zxx-lbt-client-server/interface/eduTopic/getCardDays.do")
    Call<AppData> getCardDays(@QueryMap Map<String, Object> maps);

    //查询积累任务对应班级排名情况
    @POST("/zxx-lbt-client-server/interface/eduTopic/selectTopicRank.do")
    Call<ClockRankData> selectTopicRank(@QueryMap Map<String, Object> maps);

    //查询积累任务班级排名详情
    @POST("/zxx-lbt-client-server/interface/eduTopic/selectTopicEduunitRank.do")
    Call<ClockRankData> selectTopicEduunitRank(@QueryMap Map<String, Object> maps);

    //查询积累任务所有答案
    @POST("/zxx-lbt-client-server/interface/eduTopic/selectProductions.do")
    Call<ArticleListData> selectProductions(@QueryMap Map<String, Object> maps);

    //查询任务答案详情
    @GET("/zxx-lbt-client-server/interface/parent/album/selTopicProductionDetsil.do")
    Call<ArticleDetailData> selectTopicProductionDetail(@QueryMap Map<String, Object> maps);

    //通过id查询评论列表
    @GET("/zxx-lbt-client-server/interface/eduTopic/getPorductionComments.do")
    Call<TopicCommentAndroidData> getProductionComments(@QueryMap Map<String, Object> maps);

    //点赞/取消点赞
    @FormUrlEncoded
    @POST("/zxx-lbt-client-server/interface/eduTopic/saveProductionVotes.do")
    Call<AppData> saveProductionVotes(@FieldMap Map<String, Object> maps);

    //删除任务评论
    @GET("/zxx-lbt-client-server/interface/eduTopic/deletePorductionComments.do")
    Call<AppData> deleteProductionComments(@QueryMap Map<String, Object> maps);

    //家长权限查询
    @POST("/zxx-lbt-client-server/interface/parent/user/selectParentPermission.do")
    Call<ModuleData> selectParentPermission(@QueryMap Map<String, Object> maps);

    //穿戴上传接口
    @POST("/zxx-lbt-client-server/mobilegrow/uploadWatchData.do")
    Call<AppData> uploadWatchData(@Body WatchHealthyDatas bean);

    //发表任务评论
    @POST("/zxx-lbt-client-server/interface/eduTopic/saveProductionComment.do")
    Call<AppData> saveProductionComment(@Body SendTopicCommentForDynamicBean bean);

    //发布校园动态
    @POST("/zxx-lbt-client-server/interface/parent/dynamic/public.do")
    Call<CommentAndroidData> publishDynamic(@Body RelaseDynamicBean bean);

    //发布积累任务打卡
    @POST("/zxx-lbt-client-server/interface/eduTopic/publicProduction.do")
    Call<AppData> publishTopic(@Body RelaseTopicBean bean);

    //回复评论
    @POST("/zxx-lbt-client-server/interface/parent/dynamic/replyComment.do")
    Call<FinderCollectData> replyDynamicComment(@Body SendCommentForDynamicBean bean);

    //赠送小红花
    @POST("/zxx-lbt-client-server/interface/flower/insertFlowerdynamic.do")
    Call<AppData> insertFlowerDynamic(@Body SendRedFlowerBean bean);
    //批量添加收藏
    @POST("/zxx-lbt-client-server/interface/parent/album/batchInsertAllNew.do")
    Call<AppData> batchInsertCollects(@Body SumbitCollectData bean);
    //赠送小红花
    @POST("/zxx-lbt-client-server/interface/flower/insertFlowerpersonal.do")
    Call<AppData> insertFlowerPersonal(@Body SyncRedFlowerBean bean);


    //获取港湾、班级动态列表
    @GET("/zxx-lbt-client-server/interface/parent/dynamic/v50/selectDynamicInfo.do")
    Call<ClassCircleAndroidData> selectDynamicInfo(@QueryMap Map<String, Object> maps);

    //获取阿里云上传key
    @POST("/zxx-lbt-client-server/interface/dynamic/getAliyunUptoken.do")
    Call<AliyunUptokenData> getAliyunUptoken(@QueryMap Map<String, Object> maps);

    //更新阿里的sessionToken
    @POST("/zxx-lbt-client-server/interface/dynamic/refreshAliyunUptoken.do")
    Call<AliyunUptokenData> refreshAliyunUptoken(@QueryMap Map<String, Object> maps);

    //根据studentid查询学生采样表
    @POST("/zxx-lbt-client-server/interface/Sampling/selectFaceByStudentId.do")
    @FormUrlEncoded
    Call<FaceRegisterResult> selectSamplingFaceByStudentId(@FieldMap Map<String, Object> params);

    //查询指定动态资源
    @GET("/zxx-lbt-client-server/interface/dynamic/selectDynamicRes.do")
    Call<ClassCircleItemMorePicData> selectDynamicResources(@QueryMap Map<String, Object> maps);

    //获取某一个大动态的所有评论
    @GET("/zxx-lbt-client-server/interface/dynamic/selectCommons.do")
    Call<CommentsData> selectComments(@QueryMap Map<String, Object> maps);

    //删除评论
    @GET("/zxx-lbt-client-server/interface/parent/dynamic/deleteComment.do")
    Call<AppData> deleteComment(@QueryMap Map<String, Object> maps);

    //根据id删除动态
    @GET("/zxx-lbt-client-server/interface/parent/dynamic/deleteDynamic.do")
    Call<AppData> deleteDynamic(@QueryMap Map<String, Object> maps);

    //安卓端—查询收藏列表
    @GET("/zxx-lbt-client-server/interface/parent/album/selCPvcollectBeanListAz.do")
    Call<TimeAblumAndroidData> selectTimeAlbumCollects(@QueryMap Map<String, Object> maps);

    //收集风采—查询班级相册列表
    @GET("/zxx-lbt-client-server/interface/parent/album/selCPvcollectEduunitListAz.do")
    Call<ClassPhotoAndroidData> selectEduunitClassPhotos(@QueryMap Map<String, Object> maps);

    //时光相册—根据条件查询家友圈列表
    @GET("/zxx-lbt-client-server/interface/parent/album/selCPvcollectFamilyListAz.do")
    Call<ClassPhotoAndroidData> selectFamilyClassPhotos(@QueryMap Map<String, Object> maps);

    //安卓端—查询积累任务所有资源
    @GET("/zxx-lbt-client-server/interface/parent/album/selTopicInfoAlbum.do")
    Call<ChildTaskPhotoData> selectTopicAlbumInfo(@QueryMap Map<String, Object> maps);

    //查询班级相册分类
    @GET("/zxx-lbt-client-server/interface/parent/album/selEduunitPhotoType.do")
    Call<ClassAlbumData> selectEduunitPhotoTypes(@QueryMap Map<String, Object> maps);

    //查询时光相册
    @GET("/zxx-lbt-client-server/interface/parent/album/selGroupDateAlbum.do")
    Call<TimeAlbumBean> selectGroupDateAlbum(@QueryMap Map<String, Object> maps);

    //添加收藏
    @POST("/zxx-lbt-client-server/interface/parent/album/addCPvcollect.do")
    Call<AppData> addClassPhotoCollect(@QueryMap Map<String, Object> maps);

    //将人脸图片加入相册
    @POST("/zxx-lbt-client-server/interface/parent/dynamic/collectFacePic.do")
    Call<AppData> collectFacePic(@QueryMap Map<String, Object> maps);

    //删除收藏
    @GET("/zxx-lbt-client-server/interface/parent/album/deleteCollectById.do")
    Call<AppData> deleteCollectById(@QueryMap Map<String, Object> params);

    //查询所有健康预警信息
    @FormUrlEncoded
    @POST("/zxx-lbt-client-server/interface/parent/heathIndex/getHealthInfo.do")
    Call<HealthHomeBean> getHealthInfo(@FieldMap Map<String, Object> params);

    //人脸采样
    @FormUrlEncoded
    @POST("/zxx-lbt-client-server/interface/Sampling/faceSamplingImg.do")
    Call<FaceDetectBean> register(@FieldMap Map<String, Object> params);

    //查询学生所有考勤信息
    @GET("/zxx-lbt-client-server/interface/attendance/getAttendanceByDateM.do")
    Call<StudentAttenStateData> getAttendanceByDateSummary(@QueryMap Map<String, Object> params);

    //查询学生单个考勤信息
    @GET("/zxx-lbt-client-server/interface/attendance/getAttendanceByDateDetail.do")
    Call<StudentAttenDetailData> getAttendanceByDateDetail(@QueryMap Map<String, Object> params);

    //查询学生人脸信息
    @GET("/zxx-lbt-client-server/interface/face/selectFaceByStudentId.do")
    Call<FaceSamplingInfoData> selectFaceSamplingInfo(@QueryMap Map<String, Object> params);

    //查询联系人角色
    @POST("/zxx-lbt-client-server/interface/parent/user/getContactRole.do")
    Call<SafetyContactRoleAndroidData> getContactRole(@QueryMap Map<String, Object> params);

    //家长添加人脸
    @POST("/zxx-lbt-client-server/interface/face/updateFacePhoto.do")
    Call<FaceDetectBean> updateFacePhoto(@QueryMap Map<String, Object> params);

    //激活
    @POST("/zxx-lbt-client-server/interface/attendance/activationFace.do")
    Call<AppData> activateFace(@QueryMap Map<String, Object> params);

    //查询校车位置
    @POST("/zxx-lbt-client-server/interface/parent/user/selectBusPostion.do")
    Call<SchoolBusPositionData> selectBusPosition(@QueryMap Map<String, Object> params);

    //查询班级所有监控摄像头列表
    @GET("/zxx-lbt-client-server/interface/camera/selectCameraInfoByEduunitId.do")
    Call<MonitorChoiceData> selectCameraInfoByEduunitId(@QueryMap Map<String, Object> params);
}
