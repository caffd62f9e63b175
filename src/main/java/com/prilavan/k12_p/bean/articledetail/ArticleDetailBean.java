/*
 * Holds one detail record as mutable fields reached through getter/setter pairs, with no logic
 * beyond storing and returning values. Primitive int fields read as 0 until set, while the String
 * and List fields read as null, so an unset photo, video or vote list is null rather than empty.
 * Implementing Serializable lets the whole record, including its three lists, go through Java
 * serialization as long as the list elements can be serialized too.
 */
package com.prilavan.k12_p.bean.articledetail;

import java.io.Serializable;
import java.util.List;

public class ArticleDetailBean implements Serializable{

    /**
     * 动态ID
     */
    private int productionID;
    /**
     * 话题ID
     */
    private int topicId;
    /**
     * 话题标题
     */
    private String topicTitle;

    private String dnamicInfo;

    private int userID;

    /**
     * addTime is stored as text in whatever form the setter receives; no date parsing or checking
     * happens here.
     */
    private String addTime;
    /**
     * 点赞数
     */
    private int votes;
    /**
     * 是否点赞 标识
     */
    private int vote;

    private String nickName;

    private String userphotoPath;

    /**
     * isTp is an int, so when it is never set it reads as 0 rather than null.
     */
    private int isTp;
    /**
     * 评论数
     */
    private int pls;
    /**
     * 照片 列表
     */
    private List<ArticlePhotoBean> photoList;
    /**
     * 视频 列表
     */
    private List<ArticleVideoBean> vidioList;

    private List<ArticleVoteBean> voteList;

    public int getProductionID() {
        return productionID;
    }

    public void setProductionID(int productionID) {
        this.productionID = productionID;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getDnamicInfo() {
        return dnamicInfo;
    }

    public void setDnamicInfo(String dnamicInfo) {
        this.dnamicInfo = dnamicInfo;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getVotes() {
        return votes;
    }

    /**
     * votes and vote are set independently, and changing one never updates the other, so code that
     * toggles the flag adjusts the count itself.
     */
    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserphotoPath() {
        return userphotoPath;
    }

    public void setUserphotoPath(String userphotoPath) {
        this.userphotoPath = userphotoPath;
    }

    public int getIsTp() {
        return isTp;
    }

    public void setIsTp(int isTp) {
        this.isTp = isTp;
    }

    public int getPls() {
        return pls;
    }

    public void setPls(int pls) {
        this.pls = pls;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * in this bean.
     */
    public List<ArticlePhotoBean> getPhotoList() {
        return photoList;
    }

    /**
     * Keeps the caller's list reference; passing null makes getPhotoList return null.
     */
    public void setPhotoList(List<ArticlePhotoBean> photoList) {
        this.photoList = photoList;
    }

    public List<ArticleVideoBean> getVidioList() {
        return vidioList;
    }

    public void setVidioList(List<ArticleVideoBean> vidioList) {
        this.vidioList = vidioList;
    }

    public List<ArticleVoteBean> getVoteList() {
        return voteList;
    }

    public void setVoteList(List<ArticleVoteBean> voteList) {
        this.voteList = voteList;
    }

}
