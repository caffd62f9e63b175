/*
 * Describes one resource: id, code, description, type codes for growth records and daily-lesson
 * records, a base URL, an upload token, a collection object, command items and an input key. It
 * has only getters and setters plus a toString.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

public class ResourceBean implements Serializable{
	/***
	 * 资源id
	 */
	private String id;
	private String code;
	private String desc ;
	
	/***
	 *类型    	1 成长记录     2
	 */
	private int proType;
	
	/***
	 * 每日一节的上课记录：体育 = 1、美术 = 2、音乐 = 3、安全 = 4
	 */
	private int recordId;
	
	/***
	 * 每日一节的上课记录：  类型  1 视频  2 音评
	 */
	private String pvtype;
	
	private String baseUrl;
	
	//问题的uptoken 
	private String uploadToken;
	/**
	 * pvcollect is a nested object that stays null until set.
	 */
	private CPvcollectBean pvcollect;
	

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

	public CPvcollectBean getPvcollect() {
		return pvcollect;
	}

	public void setPvcollect(CPvcollectBean pvcollect) {
		this.pvcollect = pvcollect;
	}

	/**
	 * items is declared mid-class; it stays null until set and is returned without copying.
	 */
	private List<CommandItem> items;

	private String inputKey;
	public String getInputKey() {
		return inputKey;
	}

	public void setInputKey(String inputKey) {
		this.inputKey = inputKey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<CommandItem> getItems() {
		return items;
	}

	public void setItems(List<CommandItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		// Reports only code, desc, id, items and uploadToken; proType, recordId, pvtype, baseUrl,
		// inputKey and pvcollect do not appear in the output.
		return "ResourceBean [code=" + code + ", desc=" + desc + ", id=" + id
				+ ", items=" + items + ", uploadToken=" + uploadToken + "]";
	}

	/**
	 * proType is an int while pvtype is a String, so the two type codes must be compared
	 * differently.
	 */
	public int getProType() {
		return proType;
	}

	public void setProType(int proType) {
		this.proType = proType;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getPvtype() {
		return pvtype;
	}

	public void setPvtype(String pvtype) {
		this.pvtype = pvtype;
	}
	
	
}
