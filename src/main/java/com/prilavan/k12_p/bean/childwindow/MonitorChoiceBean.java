/*
 * Stores one selection's settings as plain fields with getter/setter pairs and no logic, plus a
 * list of LiveColumnData entries under times. The list accessors come before the other fields but
 * behave the same way: values are kept and returned as given, with unset Strings and the list
 * reading as null and unset ints as 0.
 */
package com.prilavan.k12_p.bean.childwindow;

import java.io.Serializable;
import java.util.List;

public class MonitorChoiceBean implements Serializable {
    private List<LiveColumnData> times;

    /**
     * Returns the stored list reference, so edits made to it change this bean's data.
     */
    public List<LiveColumnData> getTimes() {
        return times;
    }

    public void setTimes(List<LiveColumnData> times) {
        this.times = times;
    }

    private String nvrName;
    private String nvrPassword;
    private String serialNum;
    private int devChannelId;
    private String remark;
    private String areaName;
    /**
     * Declared as Object, so it accepts a value of any type; code reading it checks or casts the
     * type itself.
     */
    private Object upAreaname;
    private int cameraId;
    /**
     * beginTime and endTime are plain Strings; nothing here checks that they parse or that one
     * comes before the other.
     */
    private String beginTime;
    private String endTime;

    public String getNvrName() {
        return nvrName;
    }

    public void setNvrName(String nvrName) {
        this.nvrName = nvrName;
    }

    public String getNvrPassword() {
        return nvrPassword;
    }

    public void setNvrPassword(String nvrPassword) {
        this.nvrPassword = nvrPassword;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public int getDevChannelId() {
        return devChannelId;
    }

    public void setDevChannelId(int devChannelId) {
        this.devChannelId = devChannelId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Object getUpAreaname() {
        return upAreaname;
    }

    public void setUpAreaname(Object upAreaname) {
        this.upAreaname = upAreaname;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
