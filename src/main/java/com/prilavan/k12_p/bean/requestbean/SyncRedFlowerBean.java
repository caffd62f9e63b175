/*
 * Carries three int request values with getters and setters; every field is primitive, so an unset
 * value reads 0 and none can be null, unlike the Integer studentId in SendRedFlowerBean.
 */
package com.prilavan.k12_p.bean.requestbean;

/**
 * 同步 红花 参数信息
 */

public class SyncRedFlowerBean {

    private int tasktype;
    private int usersid;
    private int studentId;

    public int getTasktype() {
        return tasktype;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public int getUsersid() {
        return usersid;
    }

    public void setUsersid(int usersid) {
        this.usersid = usersid;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
