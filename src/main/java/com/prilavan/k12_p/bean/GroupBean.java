/*
 * Serializable record pairing fieldDesc and resultDesc text with total and yesCount values held as
 * doubles. It only stores them; no ratio or percentage is derived here, and nothing keeps yesCount
 * at or below total.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class GroupBean implements Serializable{
	private String fieldDesc;
	private String resultDesc;
	private double total;
	private double yesCount;
	
	public String getFieldDesc() {
		return fieldDesc;
	}
	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}
	public String getResultDesc() {
		return resultDesc;
	}
	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	public double getYesCount() {
		return yesCount;
	}
	public void setYesCount(double yesCount) {
		this.yesCount = yesCount;
	}
	
}
