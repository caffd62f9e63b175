/*
 * Collects the metadata for one uploaded media file: its name, format type, storage path and
 * thumbnail, size and duration, owning education unit and school, how and when it was shot, source
 * path, text and description, and a rule string. Values are stored exactly as given. The ids are
 * strings, while size and duration are nullable Integers.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class UploadParam implements Serializable {
	private String name;// 名称
	private String type;// 类型格式
	private String path;// 路径
	private String thumbPath;// 缩略图路径
	/**
	 * The capitalised field names Size, Length and PhotoDesc differ from their lowercase setter
	 * parameters, so the setters assign without this. and still reach the field.
	 */
	private Integer Size;// 文件大小
	private Integer Length;// 文件时长
	private String eduUnitId;// 教育单位id
	private String schoolId;// 学校id
	private String addBy;// 拍摄方式
	private String oldPath;// 原图路径
	private String content;// 内容
	private String shootTime;// 拍摄时间
	private String PhotoDesc; // 图片描述
	private String isCvt;
	private String getRule;// 规则

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public Integer getSize() {
		return Size;
	}

	public void setSize(Integer size) {
		Size = size;
	}

	public Integer getLength() {
		return Length;
	}

	public void setLength(Integer length) {
		Length = length;
	}

	public String getEduUnitId() {
		return eduUnitId;
	}

	public void setEduUnitId(String eduUnitId) {
		this.eduUnitId = eduUnitId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getAddBy() {
		return addBy;
	}

	public void setAddBy(String addBy) {
		this.addBy = addBy;
	}

	public String getOldPath() {
		return oldPath;
	}

	public void setOldPath(String oldPath) {
		this.oldPath = oldPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShootTime() {
		return shootTime;
	}

	public void setShootTime(String shootTime) {
		this.shootTime = shootTime;
	}

	public String getPhotoDesc() {
		return PhotoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		PhotoDesc = photoDesc;
	}

	public String getIsCvt() {
		return isCvt;
	}

	public void setIsCvt(String isCvt) {
		this.isCvt = isCvt;
	}

	/**
	 * The field is itself named getRule, so its bean-style getter becomes getGetRule and its
	 * setter setGetRule.
	 */
	public String getGetRule() {
		return getRule;
	}

	public void setGetRule(String getRule) {
		this.getRule = getRule;
	}

	@Override
	public String toString() {
		// Lists all fifteen fields in declaration order; null values print as the text null.
		return "UploadParam [name=" + name + ", type=" + type + ", path=" + path + ", thumbPath=" + thumbPath + ", Size="
				+ Size + ", Length=" + Length + ", eduUnitId=" + eduUnitId + ", schoolId=" + schoolId + ", addBy=" + addBy
				+ ", oldPath=" + oldPath + ", content=" + content + ", shootTime=" + shootTime + ", PhotoDesc=" + PhotoDesc
				+ ", isCvt=" + isCvt + ", getRule=" + getRule + "]";
	}

}
