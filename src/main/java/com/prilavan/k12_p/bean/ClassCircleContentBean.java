/*
 * Serializable record of one class-circle post: sender details, text, timestamp, counters for
 * likes, comments, flowers and media, and lists of media (CPhotoBean), comments (CommentsBean) and
 * flower senders. Every member is a plain field or accessor, so counters and lists are set
 * independently; nothing here keeps commentNum equal to comments.size() or resTotalNum equal to
 * res.size().
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

public class ClassCircleContentBean implements Serializable {

	/**
	 * Post id; CommentsBean carries a field of the same name, dynamicid.
	 */
	private int dynamicid;
	private int type;
	private int senderId;
	private int senderRefId;
	private String sender;
	private String senderPhoto;
	private String content;
	/**
	 * Kept as a String; no parsing or time zone handling happens here.
	 */
	private String stime;
	private String senderRole; // 角色名称
	/**
	 * Like every int counter here, reads 0 when never set, which looks the same as a real count of
	 * zero.
	 */
	private int faceTotalNum; // 点赞总数
	private int commentNum; // 评论总数
	private int sendFlowerUserNum; // 送花总数
	private int send; // 1已点赞，0没点赞
	private int resTotalNum; // 多媒体文件总数
	private int senderUserType;// 1教师，2家长
	/**
	 * Starts false; the accessors are isLookAll and setLookAll, not getIsLookAll.
	 */
	private boolean isLookAll;// 查看全部
	/**
	 * The three lists stay null until their setters run, so readers must handle null as well as
	 * empty.
	 */
	private List<CPhotoBean> res;
	private List<CommentsBean> comments;
	private List<SendFlowerUsersBean> sendFlowerUsers;
	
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
	public String getSenderRole() {
		return senderRole;
	}
	public void setSenderRole(String senderRole) {
		this.senderRole = senderRole;
	}
	public int getFaceTotalNum() {
		return faceTotalNum;
	}
	public void setFaceTotalNum(int faceTotalNum) {
		this.faceTotalNum = faceTotalNum;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public int getSendFlowerUserNum() {
		return sendFlowerUserNum;
	}
	public void setSendFlowerUserNum(int sendFlowerUserNum) {
		this.sendFlowerUserNum = sendFlowerUserNum;
	}
	public int getSend() {
		return send;
	}
	public void setSend(int send) {
		this.send = send;
	}
	public int getResTotalNum() {
		return resTotalNum;
	}
	public void setResTotalNum(int resTotalNum) {
		this.resTotalNum = resTotalNum;
	}
	public int getSenderUserType() {
		return senderUserType;
	}
	public void setSenderUserType(int senderUserType) {
		this.senderUserType = senderUserType;
	}
	public boolean isLookAll() {
		return isLookAll;
	}
	public void setLookAll(boolean isLookAll) {
		this.isLookAll = isLookAll;
	}
	public List<CPhotoBean> getRes() {
		return res;
	}
	public void setRes(List<CPhotoBean> res) {
		this.res = res;
	}
	public List<CommentsBean> getComments() {
		return comments;
	}
	public void setComments(List<CommentsBean> comments) {
		this.comments = comments;
	}
	public List<SendFlowerUsersBean> getSendFlowerUsers() {
		return sendFlowerUsers;
	}
	public void setSendFlowerUsers(List<SendFlowerUsersBean> sendFlowerUsers) {
		this.sendFlowerUsers = sendFlowerUsers;
	}

}
