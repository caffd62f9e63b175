/*
 * Holds one child's home-screen health snapshot: identity and age, the latest temperature, height
 * and weight readings with a care message, and which school services are matched or opened. It
 * also carries the latest attendance card swipe, the morning-check state, and nested lists of
 * display images and attendance images plus a question record. It is a plain get/set carrier with
 * no logic, so nothing depends on call order. The class passes itself as the type argument of
 * AbstractAndroidResponse, so the response payload it describes is of this same type.
 */
package com.prilavan.k12_p.bean;

import java.util.List;

public class HealthHomeBean extends AbstractAndroidResponse<HealthHomeBean> {
    private int userId;//孩子id
    private String name;
    private String photoPath;
    /**
     * Age is kept twice, as text here and as a number in ageValue, and nothing here keeps the two
     * in step, so set both whenever either changes.
     */
    private String age;
    private double ageValue;
    /**
     * Being an int, an unset sex reads as 0, which is neither of the listed codes.
     */
    private int sex;//: 1:男	2：女
    /**
     * The three readings and the care message are text, not numbers, so any arithmetic or
     * comparison needs parsing first and must cope with null.
     */
    private String v_temperature;//温度
    private String  v_height;//身高
    private String v_weight;//体重
    private String v_message;//关怀
    /**
     * These int flags start at 0 when never set, which their own comments read as not matched or
     * not opened.
     */
    private int is_car_mach;//是否匹配校车  0未匹配 1匹配
    private int is_qinzi_service;//是否开通亲子相伴服务 0未开通 1已开通
    private int is_tuding_mach;//是否匹配兔叮
    private int is_attend_mach;//是否匹配考勤
    /**
     * Unlike the int flags beside it this one is text, so checks against it need string comparison
     * and must allow null.
     */
    private String is_attend_service;//是否开通考勤服务
    private String attentStr;//考勤时间
    private String cardTime;//考勤时间 刷卡时间
    private String cardType;//考勤状态 入校签到
    private String attendancePhoto;//考勤头像
    private String state;//晨检状态   正常,异常
    private String reportDate;//报道时间
    /**
     * The two lists and the question object are stored and returned by reference with no copy, and
     * stay null until set, so callers must null-check before iterating.
     */
    private List<GroupBean> groupList;//展示图片
    private QuestionBean question;//问题记录
    private List<AttentListBean> attentList;//考勤图片

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public double getAgeValue() {
        return ageValue;
    }

    public void setAgeValue(double ageValue) {
        this.ageValue = ageValue;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getV_temperature() {
        return v_temperature;
    }

    public void setV_temperature(String v_temperature) {
        this.v_temperature = v_temperature;
    }

    public String getV_height() {
        return v_height;
    }

    public void setV_height(String v_height) {
        this.v_height = v_height;
    }

    public String getV_weight() {
        return v_weight;
    }

    public void setV_weight(String v_weight) {
        this.v_weight = v_weight;
    }

    public String getV_message() {
        return v_message;
    }

    public void setV_message(String v_message) {
        this.v_message = v_message;
    }

    public int getIs_car_mach() {
        return is_car_mach;
    }

    public void setIs_car_mach(int is_car_mach) {
        this.is_car_mach = is_car_mach;
    }

    public int getIs_qinzi_service() {
        return is_qinzi_service;
    }

    public void setIs_qinzi_service(int is_qinzi_service) {
        this.is_qinzi_service = is_qinzi_service;
    }

    public int getIs_tuding_mach() {
        return is_tuding_mach;
    }

    public void setIs_tuding_mach(int is_tuding_mach) {
        this.is_tuding_mach = is_tuding_mach;
    }

    public int getIs_attend_mach() {
        return is_attend_mach;
    }

    public void setIs_attend_mach(int is_attend_mach) {
        this.is_attend_mach = is_attend_mach;
    }

    public String getIs_attend_service() {
        return is_attend_service;
    }

    public void setIs_attend_service(String is_attend_service) {
        this.is_attend_service = is_attend_service;
    }

    public String getAttentStr() {
        return attentStr;
    }

    public void setAttentStr(String attentStr) {
        this.attentStr = attentStr;
    }

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getAttendancePhoto() {
        return attendancePhoto;
    }

    public void setAttendancePhoto(String attendancePhoto) {
        this.attendancePhoto = attendancePhoto;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    public List<AttentListBean> getAttentList() {
        return attentList;
    }

    public void setAttentList(List<AttentListBean> attentList) {
        this.attentList = attentList;
    }
}
