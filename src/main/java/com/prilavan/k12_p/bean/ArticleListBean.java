/*
 * Serializable record of one posted article in a list, holding the author's identity, the text, a
 * cover with its kind, several flag and count fields, and two media lists. Every field is written
 * by its setter and returned unchanged by its getter, with no validation, so nulls and any integer
 * value pass straight through. The flags isCream, isTop and isvote are ints rather than booleans,
 * so callers decide which values count as set. Both media lists hold CPhotoBean entries and are
 * returned by reference, so editing a returned list changes this record.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Topic production (clock-in article); coverType 1 photos, 2 video (coverWidth holds its seconds).
 */
public class ArticleListBean implements Serializable {
    /**
     * A fixed version number, so serialized copies stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The article's own id, separate from userId, which identifies its author.
     */
    private int productionId;
    private int userId;
    private String userName;
    private String userPhotoPath;
    /**
     * A raw int; the bean attaches no meaning to its values.
     */
    private int userType;
    private String publisherUserRole;
    /**
     * Spelled as it stands, and the accessors use the same spelling, so renaming it also changes
     * the bean property name.
     */
    private String dnamicInfo;
    private String cover;
    /**
     * Read this field before coverWidth, because the meaning of coverWidth depends on it.
     */
    private int coverType;
    private int coverWidth;
    private int isCream;
    private int isTop;
    /**
     * Stored independently of voteSum; nothing here keeps the flag and the count consistent.
     */
    private int isvote;
    /**
     * A plain int; changing isvote does not update it.
     */
    private int voteSum;
    private int targetDays;
    /**
     * Null until set, so check it before iterating.
     */
    private List<CPhotoBean> photoList;
    /**
     * Uses the same CPhotoBean type as photoList; the list a value sits in is what tells photos
     * from videos.
     */
    private List<CPhotoBean> videoList;

    public int getProductionId() {
        return productionId;
    }

    public void setProductionId(int productionId) {
        this.productionId = productionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhotoPath() {
        return userPhotoPath;
    }

    public void setUserPhotoPath(String userPhotoPath) {
        this.userPhotoPath = userPhotoPath;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPublisherUserRole() {
        return publisherUserRole;
    }

    public void setPublisherUserRole(String publisherUserRole) {
        this.publisherUserRole = publisherUserRole;
    }

    public String getDnamicInfo() {
        return dnamicInfo;
    }

    public void setDnamicInfo(String dnamicInfo) {
        this.dnamicInfo = dnamicInfo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getIsCream() {
        return isCream;
    }

    public void setIsCream(int isCream) {
        this.isCream = isCream;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsvote() {
        return isvote;
    }

    public void setIsvote(int isvote) {
        this.isvote = isvote;
    }

    public int getVoteSum() {
        return voteSum;
    }

    public void setVoteSum(int voteSum) {
        this.voteSum = voteSum;
    }

    public int getTargetDays() {
        return targetDays;
    }

    public void setTargetDays(int targetDays) {
        this.targetDays = targetDays;
    }

    public List<CPhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<CPhotoBean> photoList) {
        this.photoList = photoList;
    }

    public List<CPhotoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<CPhotoBean> videoList) {
        this.videoList = videoList;
    }
}
