/*
 * Binds the inherited response payload to StudentAttenStateBean and adds the month's attendance
 * and absence day counts, plus a dateList of the same bean type.
 */
package com.prilavan.k12_p.bean;

import java.util.List;

public class StudentAttenStateData extends AbstractAndroidResponse<StudentAttenStateBean> {
	//当月出勤天数
	private String i_user_atten_day_count;
	//当月缺勤天数
	private String i_user_no_atten_day_count;
	
    private List<StudentAttenStateBean> dateList;


	/**
	 * The counts are kept as strings, so arithmetic needs Integer.parseInt, which throws
	 * NumberFormatException on null or non-numeric text.
	 */
	public String getI_user_atten_day_count() {
		return i_user_atten_day_count;
	}

	public void setI_user_atten_day_count(String i_user_atten_day_count) {
		this.i_user_atten_day_count = i_user_atten_day_count;
	}

	public String getI_user_no_atten_day_count() {
		return i_user_no_atten_day_count;
	}

	public void setI_user_no_atten_day_count(String i_user_no_atten_day_count) {
		this.i_user_no_atten_day_count = i_user_no_atten_day_count;
	}

	public List<StudentAttenStateBean> getDateList() {
		return dateList;
	}

	public void setDateList(List<StudentAttenStateBean> dateList) {
		this.dateList = dateList;
	}
}
