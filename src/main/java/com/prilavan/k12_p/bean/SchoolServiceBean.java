/*
 * Describes one school service package offer: ids, type, permission and feature flags, the
 * family-companion end date and days left, and gift and sale details. It also holds pricing, a
 * service window, bonus counts and two lists of SalesListBean entries. Fields are only read and
 * written through accessors, and no method derives one value from another.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolServiceBean implements Serializable{

	/**
	 * serviceID is an int while spId and solutionId are strings, so the ids are not
	 * interchangeable without conversion.
	 */
	private int serviceID;
	private String spId;//服务包套餐id
	private String typeName;//类型 1食谱的服务 2表情的服务 3时光册的服务
	/**
	 * The yes/no flags here are strings, so checks compare text such as "0" or "1" and must allow
	 * null.
	 */
	private String sfAlloct;//是否允许分配
	private String sfSP;//是否有短信随意贴（InterfaceType为2时需要） 0 没 1 有
	private String sfFSP;//是否有课堂直播（InterfaceType为2时需要）0 没 1 有
	private String fspEnd;//亲子相伴结束日期
	private String fspEndDay;//亲子相伴结束天数
	private String isSale;//是否免费赠送 1免费赠送 0不赠送
	private String solutionId;//方案id
	private String payType;//支付类型ID
	private String payMode;//支付方式
	/**
	 * fspPrice is a double but spPrice is a string, so the two prices need different handling
	 * before they can be added or compared.
	 */
	private double fspPrice;//价格
	private String spPrice;//短信贴套餐价格
	/**
	 * beginTime and endTime are free text, and nothing here parses them or checks their order.
	 */
	private String beginTime;//服务开始时间
	private String endTime;//时间
	/**
	 * giveBean and giveFolwer are ints and read 0 when never set.
	 */
	private int giveBean;//赠送钻石数
	private int giveFolwer;//赠送福娃数
	/**
	 * salesList and dxmList share the element type SalesListBean, are stored and returned by
	 * reference, and stay null until set.
	 */
	private List<SalesListBean> salesList;//特权列表
	private List<SalesListBean> dxmList;//短信贴列表

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getServiceID() {
		return serviceID;
	}

	public void setServiceID(int serviceID) {
		this.serviceID = serviceID;
	}

	public String getSpId() {
		return spId;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public String getSfAlloct() {
		return sfAlloct;
	}

	public void setSfAlloct(String sfAlloct) {
		this.sfAlloct = sfAlloct;
	}

	public String getSfSP() {
		return sfSP;
	}

	public void setSfSP(String sfSP) {
		this.sfSP = sfSP;
	}

	public String getSfFSP() {
		return sfFSP;
	}

	public void setSfFSP(String sfFSP) {
		this.sfFSP = sfFSP;
	}

	public String getFspEnd() {
		return fspEnd;
	}

	public void setFspEnd(String fspEnd) {
		this.fspEnd = fspEnd;
	}

	public String getFspEndDay() {
		return fspEndDay;
	}

	public void setFspEndDay(String fspEndDay) {
		this.fspEndDay = fspEndDay;
	}

	public String getIsSale() {
		return isSale;
	}

	public void setIsSale(String isSale) {
		this.isSale = isSale;
	}

	public String getSolutionId() {
		return solutionId;
	}

	public void setSolutionId(String solutionId) {
		this.solutionId = solutionId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public double getFspPrice() {
		return fspPrice;
	}

	public void setFspPrice(double fspPrice) {
		this.fspPrice = fspPrice;
	}

	public String getSpPrice() {
		return spPrice;
	}

	public void setSpPrice(String spPrice) {
		this.spPrice = spPrice;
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

	public int getGiveBean() {
		return giveBean;
	}

	public void setGiveBean(int giveBean) {
		this.giveBean = giveBean;
	}

	public int getGiveFolwer() {
		return giveFolwer;
	}

	public void setGiveFolwer(int giveFolwer) {
		this.giveFolwer = giveFolwer;
	}

	public List<SalesListBean> getSalesList() {
		return salesList;
	}

	public void setSalesList(List<SalesListBean> salesList) {
		this.salesList = salesList;
	}

	public List<SalesListBean> getDxmList() {
		return dxmList;
	}

	public void setDxmList(List<SalesListBean> dxmList) {
		this.dxmList = dxmList;
	}
}
