/*
 * Gathers a post for a topic. It holds the topic id and title, the post text, a group id, the
 * school id and name, the eduunit, the user, student and user type, and attached photo and video
 * lists. Like RelaseDynamicBean it reuses PhotoBean and VedioBean for media, but names its lists
 * photoList and videoList.
 */
package com.prilavan.k12_p.bean.requestbean;

import java.util.List;

public class RelaseTopicBean {
    /**
     * topicId, groupId and userType are primitives that default to 0 when unset. The school,
     * eduunit, user and student ids are boxed and may be null.
     */
    private int topicId;
    private String topicTitle;
    private String dnamicInfo;
    private int groupId;
    private Integer schoolId;
    private String schoolName;
    private Integer eduunitId;
    private Integer userId;
    private Integer studentId;
    private int userType;
    /**
     * The media lists may be null or empty when nothing is attached. The setters keep whatever
     * reference they are given.
     */
    private List<PhotoBean> photoList;
    private List<VedioBean> videoList;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getDnamicInfo() {
        return dnamicInfo;
    }

    public void setDnamicInfo(String dnamicInfo) {
        this.dnamicInfo = dnamicInfo;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public Integer getEduunitId() {
        return eduunitId;
    }

    public void setEduunitId(Integer eduunitId) {
        this.eduunitId = eduunitId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public List<PhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoBean> photoList) {
        this.photoList = photoList;
    }

    public List<VedioBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VedioBean> videoList) {
        this.videoList = videoList;
    }
}
