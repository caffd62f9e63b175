package com.prilavan.k12_p.bean;

import com.prilavan.k12_p.bean.requestbean.PerfectStudentBean;

// Student data a web page hands back: the keys of the PerfectStudentBean it was given, plus birthdayDesc.
public class StudentDataInfo extends PerfectStudentBean {
    private String birthdayDesc;

    public String getBirthdayDesc() {
        return birthdayDesc;
    }

    public void setBirthdayDesc(String birthdayDesc) {
        this.birthdayDesc = birthdayDesc;
    }
}
