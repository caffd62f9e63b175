/*
 * Gathers a dynamic post to publish. It holds the poster and current student, the school, the edu
 * units and students it targets, the text, a myBady int, and the attached photos and videos as
 * lists of PhotoBean and VedioBean. Every field is stored as given, and list references are kept
 * without copying.
 */
package com.prilavan.k12_p.bean.requestbean;

import java.util.List;

public class RelaseDynamicBean {
    private Integer userId;
    private Integer curStudentId;
    private Integer schoolId;
    /**
     * eduUnit sits beside eduUnitIdStr and studentIdStr, which pack ids into single strings. The
     * separator format is set by whoever builds them, not here.
     */
    private String eduUnit;
    private String eduUnitIdStr;
    private String studentIdStr;
    private String content;
    /**
     * myBady is a primitive int, so unlike the boxed ids it reads 0 when never set.
     */
    private int myBady;
    private List<PhotoBean> photos;
    private List<VedioBean> videos;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getCurStudentId() {
        return curStudentId;
    }

    public void setCurStudentId(Integer curStudentId) {
        this.curStudentId = curStudentId;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public String getEduUnit() {
        return eduUnit;
    }

    public void setEduUnit(String eduUnit) {
        this.eduUnit = eduUnit;
    }

    public String getEduUnitIdStr() {
        return eduUnitIdStr;
    }

    public void setEduUnitIdStr(String eduUnitIdStr) {
        this.eduUnitIdStr = eduUnitIdStr;
    }

    public String getStudentIdStr() {
        return studentIdStr;
    }

    public void setStudentIdStr(String studentIdStr) {
        this.studentIdStr = studentIdStr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMyBady() {
        return myBady;
    }

    public void setMyBady(int myBady) {
        this.myBady = myBady;
    }

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoBean> photos) {
        this.photos = photos;
    }

    public List<VedioBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VedioBean> videos) {
        this.videos = videos;
    }
}
