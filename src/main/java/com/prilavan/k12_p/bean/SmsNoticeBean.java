/*
 * One dynamic or notice entry: who sent it, its type, content and time, SMS and timed-evaluation
 * flags, and attached records, given either as a single CPhotoBean or as a list with a count. It
 * has plain accessors with no logic.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

public class SmsNoticeBean implements Serializable {
	/**
	 * The int codes below all read 0 when never set, and 0 is not one of the listed type values.
	 */
	private int dynamicid;

	/***
	 * 1: 学校通知（含班级通知 ）2: 老师发布 （班级或者用对用户）3: 小天才 4: 系统通知 5：外部动态
	 */
	private int type;

	/***
	 * 发送者id ； type 为老师时 对应 老师的id
	 */
	private int senderId;

	/***
	 * 发送者关联id ；type 为老师时 对应 班级的id
	 */
	private int senderRefId;

	/***
	 * 发送人名称
	 */
	private String sender;

	/***
	 * 发送人头像地址
	 */
	private String senderPhoto;

	/***
	 * 动态内容
	 */
	private String content;

	/***
	 * 发送时间
	 */
	private String stime;

	/***
	 * 是否是短信
	 */
	private int isSms;

	/***
	 * 发送者身份类型   老师发送的动态： 4确实是老师、副班主任、  12 行政
	 */
	private int senderUserType;

	/***
	 * 是否有定时评价（0否1是）
	 */
	private int isTiming;

	/***
	 * 是否是取消定时评价
	 */
	private int isCancelTiming;

	/***
	 * 是否是展示记录 （位移课堂记录）
	 */
	private int isRecord;


	/***
	 * 展示记录的个数
	 */
	private int recordNum;

	/***
	 * 显示单个记录（用于显示位移课堂记录 ）
	 */
	private CPhotoBean record;

	/***
	 * 显示多个记录
	 */
	private List<CPhotoBean> res;

	public int getDynamicid() {
		return dynamicid;
	}

	public void setDynamicid(int dynamicid) {
		this.dynamicid = dynamicid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public int getSenderRefId() {
		return senderRefId;
	}

	public void setSenderRefId(int senderRefId) {
		this.senderRefId = senderRefId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * senderPhoto is kept exactly as given, and nothing here builds a full address from it.
	 */
	public String getSenderPhoto() {
		return senderPhoto;
	}

	public void setSenderPhoto(String senderPhoto) {
		this.senderPhoto = senderPhoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public int getIsSms() {
		return isSms;
	}

	public void setIsSms(int isSms) {
		this.isSms = isSms;
	}

	public int getSenderUserType() {
		return senderUserType;
	}

	public void setSenderUserType(int senderUserType) {
		this.senderUserType = senderUserType;
	}

	public int getIsTiming() {
		return isTiming;
	}

	public void setIsTiming(int isTiming) {
		this.isTiming = isTiming;
	}

	/**
	 * The accessors for isCancelTiming are named getIsCancelTimingSms and setIsCancelTimingSms, so
	 * code that works by property name reaches this flag as isCancelTimingSms.
	 */
	public int getIsCancelTimingSms() {
		return isCancelTiming;
	}

	public void setIsCancelTimingSms(int isCancelTiming) {
		this.isCancelTiming = isCancelTiming;
	}

	public int getIsRecord() {
		return isRecord;
	}

	public void setIsRecord(int isRecord) {
		this.isRecord = isRecord;
	}

	/**
	 * recordNum is stored separately from res, and nothing here keeps it equal to the list's size.
	 */
	public int getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}

	/**
	 * record and res are independent fields; setting one does not clear or fill the other.
	 */
	public CPhotoBean getRecord() {
		return record;
	}

	public void setRecord(CPhotoBean record) {
		this.record = record;
	}

	/**
	 * res is stored and returned by reference without copying, and stays null until set.
	 */
	public List<CPhotoBean> getRes() {
		return res;
	}

	public void setRes(List<CPhotoBean> res) {
		this.res = res;
	}


	
	
}
