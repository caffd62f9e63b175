/*
 * Serializable story record keyed by storyId, also holding name, path, adder, add time, listen
 * count and a nullable storySpecialId. Its single constructor takes every field, and equals and
 * hashCode both rest on storyId alone.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class CStoryBean implements Serializable{
	private int storyId;
	private String name;
	private Integer storySpecialId;
	private String path;
	private Integer addBy;
	private String addTime;
	private Integer listens;
	
	public int getStoryId() {
		return storyId;
	}
	/**
	 * The Integer argument is unboxed into an int field, so a null argument throws
	 * NullPointerException.
	 */
	public void setStoryId(Integer storyId) {
		this.storyId = storyId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getStorySpecialId() {
		return storySpecialId;
	}
	public void setStorySpecialId(Integer storySpecialId) {
		this.storySpecialId = storySpecialId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Integer getAddBy() {
		return addBy;
	}
	public void setAddBy(Integer addBy) {
		this.addBy = addBy;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public Integer getListens() {
		return listens;
	}
	public void setListens(Integer listens) {
		this.listens = listens;
	}
	public CStoryBean( int storyId, String name, Integer storySpecialId, String path, Integer addBy, String addTime,
			Integer listens) {
		super();
		this.storyId = storyId;
		this.name = name;
		this.storySpecialId = storySpecialId;
		this.path = path;
		this.addBy = addBy;
		this.addTime = addTime;
		this.listens = listens;
	}
	/**
	 * Beans with the same storyId are equal whatever their other fields, e.g. two with storyId 7
	 * and different names; any other comparison falls back to identity.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof CStoryBean) {
			CStoryBean cStoryBean = (CStoryBean) o;
			if(cStoryBean.getStoryId() == storyId) {
				return true;
			}
		}
		return super.equals(o);
	}
	/**
	 * Returns storyId itself, so equal beans hash alike; storyId 7 hashes to 7.
	 */
	@Override
	public int hashCode() {
		return storyId;
	}
	
}
