/*
 * Holds request parameters as mutable fields with getters and setters. Its int ids default to 0
 * when unset, while senderStudentId and studentId are Integer and stay null unless set.
 */
package com.prilavan.k12_p.bean.requestbean;

/**
 * 赠送 小红花 请求参数
 */

public class SendRedFlowerBean {
    private int dynamicid;
    private int usersid;
    private int usertype;
    private int receiverid;
    /**
     * dynContent and dynCover are Strings stored as given, null until set.
     */
    private String dynContent;
    private String dynCover;
    private Integer senderStudentId;
    /**
     * The explicit null is the same value an Integer field gets by default; it leaves studentId
     * absent until setStudentId is called, unlike the int ids above, which read 0.
     */
    private Integer studentId = null;

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(int receiverid) {
        this.receiverid = receiverid;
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

    public Integer getSenderStudentId() {
        return senderStudentId;
    }

    public void setSenderStudentId(Integer senderStudentId) {
        this.senderStudentId = senderStudentId;
    }
}
