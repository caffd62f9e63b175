package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * One promotion or gift entry: an id, a duration, a price, its activity window, coupon names, and
 * how and when it was given.
 */
public class SalesListBean implements Serializable{
	private String salesId;
	/**
	 * salesTime is an int while the begin and end times are strings, so the two are not directly
	 * comparable.
	 */
	private int salesTime;//时间
	private double salesPrice;//售价
	/**
	 * The activity window bounds are free text, and nothing here checks that begin comes before
	 * end.
	 */
	private String salesBeginTime;//活动开始时间
	private String salesEndTime;//活动结束时间
	private String couponNames;//优惠券名称

	/**
	 * giveType 赠送类型(0 自定义，1 注册赠送，2 生日赠送，3 虚拟服务赠送)
	 */
	private String giveType;//赠送类型
	private String giveTime;//赠送时间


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

	/**
	 * giveType holds its codes as text, so checks compare against strings such as "1" rather than
	 * ints.
	 */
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
