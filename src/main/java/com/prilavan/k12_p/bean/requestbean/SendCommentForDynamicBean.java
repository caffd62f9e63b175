/*
 * Gathers the parameters for sending one comment as mutable fields with getter/setter pairs and no
 * logic. The fields mix primitive ints, which read 0 when never set, with Integer fields
 * (dynPublisherid, publicStudentId, receiverStudentId) that read null, so only the Integer ones
 * can tell an unset id from 0. The accessors follow a different order from the field list, but
 * each pair maps to the field of the same name.
 */
package com.prilavan.k12_p.bean.requestbean;

public class SendCommentForDynamicBean {
    private int dynamicid;
    private int publisherid;
    private String content;
    private int receiverid;
    /**
     * level is stored as given; no range is enforced here.
     */
    private int level;
    private int eduunitid;
    private int upCommentID;
    private String commentCode;
    /**
     * pics is a String array kept by reference; setPics and getPics pass the same array, so later
     * changes to it by the caller show here.
     */
    private String[] pics;
    private Integer dynPublisherid;
    private String dynContent;
    private String dynCover;
    private String nickName;
    private int schoolId;
    private Integer publicStudentId;
    private Integer receiverStudentId;

    public Integer getPublicStudentId() {
        return publicStudentId;
    }

    public void setPublicStudentId(Integer publicStudentId) {
        this.publicStudentId = publicStudentId;
    }

    public Integer getReceiverStudentId() {
        return receiverStudentId;
    }

    public void setReceiverStudentId(Integer receiverStudentId) {
        this.receiverStudentId = receiverStudentId;
    }

    public String getCommentCode() {
        return commentCode;
    }

    public void setCommentCode(String commentCode) {
        this.commentCode = commentCode;
    }

    public Integer getDynPublisherid() {
        return dynPublisherid;
    }

    public void setDynPublisherid(Integer dynPublisherid) {
        this.dynPublisherid = dynPublisherid;
    }

    public String getDynContent() {
        return dynContent;
    }

    public void setDynContent(String dynContent) {
        this.dynContent = dynContent;
    }

    public String getDynCover() {
        return dynCover;
    }

    public void setDynCover(String dynCover) {
        this.dynCover = dynCover;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public int getPublisherid() {
        return publisherid;
    }

    public void setPublisherid(int publisherid) {
        this.publisherid = publisherid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(int receiverid) {
        this.receiverid = receiverid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getEduunitid() {
        return eduunitid;
    }

    public void setEduunitid(int eduunitid) {
        this.eduunitid = eduunitid;
    }

    public int getUpCommentID() {
        return upCommentID;
    }

    /**
     * upCommentID is an int, so it cannot be null; left unset it reads 0.
     */
    public void setUpCommentID(int upCommentID) {
        this.upCommentID = upCommentID;
    }

    public String[] getPics() {
        return pics;
    }

    /**
     * Stores the array itself with no copy or null check; a null argument makes getPics return
     * null.
     */
    public void setPics(String[] pics) {
        this.pics = pics;
    }
}
