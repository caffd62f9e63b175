/*
 * Holds a start time as text and an int time value as a serializable record; no conversion or
 * validation links the two.
 */
package com.prilavan.k12_p.bean.childwindow;

import java.io.Serializable;

public class RecordsByBean implements Serializable {
    private String beginTime;
    private int time;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
