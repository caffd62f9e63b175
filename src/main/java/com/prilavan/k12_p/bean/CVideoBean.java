/*
 * Serializable record of one video: ids, file path and thumbnail, size and length, uploader and
 * school unit, plus client-side fields for selection, a sync flag, like and collect counts and
 * collection time. Three constructors build an empty bean, one keyed only by videoId, or one
 * carrying the upload metadata; counts, description, addByName and the client-side fields are left
 * to setters. Nothing here ties fields together, so each setter changes only its own field.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class CVideoBean implements Serializable {

	private boolean isSelect;//是否选择
	
	/**
	 * Starts as the string "0" rather than null, so a read before any setter sees "0".
	 */
	private String syn="0";//是否与服务器同步
	
	private Integer enjoyCount;//点赞次数
	
	/**
	 * Separate from thumbPath below; getThumbpath and setThumbpath touch only this field, and no
	 * constructor sets it.
	 */
	private String thumbpath;

    public String getThumbpath() {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    private Integer videoId;

    private String name;

    private String path;

    private String thumbPath;

    private Integer size;

    private Double length;

    private Integer addBy;

    private Integer userType;

    private Integer uploadWay;

    private String uploadTime;

    private Integer eduUnitId;

    private Integer schoolId;

    private Integer state;//已收藏 未收藏

    private Integer collectCount;//收藏次数
    
    private String newDate; //收藏时间
    
    private String description;

    private String addByName;
    
    public CVideoBean() {
		super();
	}
    

    /**
     * Sets only videoId; every other field keeps its default.
     */
    public CVideoBean(Integer videoId) {
		super();
		this.videoId = videoId;
	}

	/**
	 * Fills the upload metadata only; enjoyCount, collectCount, newDate, description, addByName
	 * and thumbpath stay null, syn stays "0" and isSelect stays false.
	 */
	public CVideoBean(Integer videoId, String name, String path,
			String thumbPath, Integer size, Double length, Integer addBy,
			Integer userType, Integer uploadWay, String uploadTime,
			Integer eduUnitId, Integer schoolId, Integer state) {
		super();
		this.videoId = videoId;
		this.name = name;
		this.path = path;
		this.thumbPath = thumbPath;
		this.size = size;
		this.length = length;
		this.addBy = addBy;
		this.userType = userType;
		this.uploadWay = uploadWay;
		this.uploadTime = uploadTime;
		this.eduUnitId = eduUnitId;
		this.schoolId = schoolId;
		this.state = state;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}
    
    
	public Integer getEnjoyCount() {
		return enjoyCount;
	}

	public void setEnjoyCount(Integer enjoyCount) {
		this.enjoyCount = enjoyCount;
	}

	public Integer getVideoId() {
        return videoId;
    }

    public void setVideoId(Integer videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Integer getAddBy() {
        return addBy;
    }

    public void setAddBy(Integer addBy) {
        this.addBy = addBy;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getUploadWay() {
        return uploadWay;
    }

    public void setUploadWay(Integer uploadWay) {
        this.uploadWay = uploadWay;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Integer getEduUnitId() {
        return eduUnitId;
    }

    public void setEduUnitId(Integer eduUnitId) {
        this.eduUnitId = eduUnitId;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
    
    /**
     * Returns the text after the last "/" of url and ignores this bean's fields; "a/b/clip.mp4"
     * gives "clip.mp4", a url with no "/" comes back whole because lastIndexOf gives -1 and -1+1
     * is 0, and a null url throws NullPointerException.
     */
    public String getKey(String url) {
		return url.substring(url.lastIndexOf("/")+1);
	}

	/**
	 * Defaults to false; the accessor pair uses the boolean is/set naming rather than get.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	public String getSyn() {
		return syn;
	}

	public void setSyn(String syn) {
		this.syn = syn;
	}	
	
	public String getNewDate() {
		return newDate;
	}

	public void setNewDate(String newDate) {
		this.newDate = newDate;
	}	
	
	
	public String getDescription() {
		return description;
	}
	

	public void setDescription(String description) {
		this.description = description;
	}


	public String getAddByName() {
		return addByName;
	}

	public void setAddByName(String addByName) {
		this.addByName = addByName;
	}
    
	
}
