/*
 * Serializable record of one sales entry: salesId, an int salesTime, a double salesPrice, begin
 * and end times, coupon names and giveType and giveTime strings. Every member is a plain field or
 * accessor; the time fields are Strings never parsed or checked here, so nothing ensures
 * salesBeginTime comes before salesEndTime.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DxmListBean implements  Serializable{

	private String salesId;
	private int salesTime;
	private double salesPrice;
	private String salesBeginTime;
	private String salesEndTime;
	/**
	 * couponNames is a single String, not a list; any splitting into separate names is left to
	 * callers.
	 */
	private String couponNames;
	private String giveType;
	private String giveTime;
	
	public String getSalesId() {
		return salesId;
	}
	public void setSalesId(String salesId) {
		this.salesId = salesId;
	}
	public int getSalesTime() {
		return salesTime;
	}
	public void setSalesTime(int salesTime) {
		this.salesTime = salesTime;
	}
	public double getSalesPrice() {
		return salesPrice;
	}
	public void setSalesPrice(double salesPrice) {
		this.salesPrice = salesPrice;
	}
	public String getSalesBeginTime() {
		return salesBeginTime;
	}
	public void setSalesBeginTime(String salesBeginTime) {
		this.salesBeginTime = salesBeginTime;
	}
	public String getSalesEndTime() {
		return salesEndTime;
	}
	public void setSalesEndTime(String salesEndTime) {
		this.salesEndTime = salesEndTime;
	}
	public String getCouponNames() {
		return couponNames;
	}
	public void setCouponNames(String couponNames) {
		this.couponNames = couponNames;
	}
	
	public String getGiveType() {
		return giveType;
	}
	public void setGiveType(String giveType) {
		this.giveType = giveType;
	}
	public String getGiveTime() {
		return giveTime;
	}
	public void setGiveTime(String giveTime) {
		this.giveTime = giveTime;
	}
	
}
