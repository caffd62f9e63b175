package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Attendance day of the health page list.
 */
public class AttentListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cardTime;//刷卡时间
    private String attendancePhoto;//考勤图片

    public String getCardTime() {
        return cardTime;
    }

    public String getAttendancePhoto() {
        return attendancePhoto;
    }
}
