/*
 * Records one day's attendance as a day label, a numeric state and a date string. It is a
 * serializable value object whose accessors store and return each value without parsing, range
 * checks or checks that the two day fields agree.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Attendance of one day: i_state 1 abnormal, 2 normal, 5 none; v_date yyyy-MM-dd.
public class StudentAttenStateBean implements Serializable {
    private String day;
    private int i_state;
    private String v_date;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getI_state() {
        return i_state;
    }

    public void setI_state(int i_state) {
        this.i_state = i_state;
    }

    public String getV_date() {
        return v_date;
    }

    public void setV_date(String v_date) {
        this.v_date = v_date;
    }
}
