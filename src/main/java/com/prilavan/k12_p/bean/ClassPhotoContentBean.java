/*
 * Serializable group of class photos sharing one date, holding the group's id, num and page, the
 * date as a long plus five string forms, a birthday string, and the ClassPhotoBean list. The
 * string forms and the long are set separately and never derived from each other here, so changing
 * groupDate does not update groupDateYMD or its siblings.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

public class ClassPhotoContentBean implements Serializable {

	private int id;
	private int num;
	private int page;
	/**
	 * Held as a long, unlike the string date fields; this class fixes no unit for it.
	 */
	private long groupDate;
	private String groupDateY; //分组时间
	private String groupDateAYMD; //分组时间
	private String groupDateMD; //分组时间
	private String groupDateYear; //分组时间
	private String groupDateYMD; //分组时间
	private String birthday; //出生日期
	/**
	 * Null until setCPvcollectBean runs; its accessors use the capitalized CPvcollectBean form.
	 */
	private List<ClassPhotoBean> cPvcollectBean;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public long getGroupDate() {
		return groupDate;
	}
	public void setGroupDate(long groupDate) {
		this.groupDate = groupDate;
	}
	public String getGroupDateYMD() {
		return groupDateYMD;
	}
	public void setGroupDateYMD(String groupDateYMD) {
		this.groupDateYMD = groupDateYMD;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
	public String getGroupDateY() {
		return groupDateY;
	}

	public void setGroupDateY(String groupDateY) {
		this.groupDateY = groupDateY;
	}

	public String getGroupDateMD() {
		return groupDateMD;
	}

	public void setGroupDateMD(String groupDateMD) {
		this.groupDateMD = groupDateMD;
	}

	
	public String getGroupDateYear() {
		return groupDateYear;
	}

	public void setGroupDateYear(String groupDateYear) {
		this.groupDateYear = groupDateYear;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGroupDateAYMD() {
		return groupDateAYMD;
	}

	public void setGroupDateAYMD(String groupDateAYMD) {
		this.groupDateAYMD = groupDateAYMD;
	}

	public List<ClassPhotoBean> getCPvcollectBean() {
		return cPvcollectBean;
	}

	public void setCPvcollectBean(List<ClassPhotoBean> cPvcollectBean) {
		this.cPvcollectBean = cPvcollectBean;
	}
	
}
