/*
 * Serializable record of one comment, tied to a post by dynamicid: who sent it, whom it replies to
 * and that person's text, its own content and time, its level and a parent comment id. It is the
 * element type of ClassCircleContentBean.comments and of CommentsData; every member is a plain
 * field or accessor, so no code ties level to upCommentId.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Implements Serializable, so a graph holding a non-empty CommentsBean list can be
 * serialized with Java serialization.
 */
public class CommentsBean implements Serializable {

	private int commentid;
    private int dynamicid;
    private int senderId;
    /**
     * senderStudentId and replyerStudentId sit beside senderId and replyerId as separate ints;
     * nothing here checks that they agree.
     */
    private int senderStudentId;
    private String sender;
    private String senderPhoto;
    /**
     * The replyer fields are independent of the sender fields and, like every int here, read 0
     * until set.
     */
    private int replyerId;
    private int replyerStudentId;
    private String replyer;
    private String replyerPhoto;
    private String replyerContent;
    private String content;
    /**
     * Kept as a String with no parsing here.
     */
    private String stime;
    private int level;// 1班级圈列表页评论 2详情页评论 3详情页评论回复评论
    /**
     * For levels 1 and 2 nothing here sets it, so it reads 0 unless a caller sets it.
     */
    private int upCommentId;//如果 level==3，upCommentId = 被回复的评论id
    private String commentCode;//用户唯一标识编码
    
	public int getCommentid() {
		return commentid;
	}
	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}
	public int getDynamicid() {
		return dynamicid;
	}
	public void setDynamicid(int dynamicid) {
		this.dynamicid = dynamicid;
	}
	public int getSenderId() {
		return senderId;
	}
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}
	public int getSenderStudentId() {
		return senderStudentId;
	}
	public void setSenderStudentId(int senderStudentId) {
		this.senderStudentId = senderStudentId;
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
	public int getReplyerId() {
		return replyerId;
	}
	public void setReplyerId(int replyerId) {
		this.replyerId = replyerId;
	}
	public int getReplyerStudentId() {
		return replyerStudentId;
	}
	public void setReplyerStudentId(int replyerStudentId) {
		this.replyerStudentId = replyerStudentId;
	}
	public String getReplyer() {
		return replyer;
	}
	public void setReplyer(String replyer) {
		this.replyer = replyer;
	}
	public String getReplyerPhoto() {
		return replyerPhoto;
	}
	public void setReplyerPhoto(String replyerPhoto) {
		this.replyerPhoto = replyerPhoto;
	}
	public String getReplyerContent() {
		return replyerContent;
	}
	public void setReplyerContent(String replyerContent) {
		this.replyerContent = replyerContent;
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
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getUpCommentId() {
		return upCommentId;
	}
	public void setUpCommentId(int upCommentId) {
		this.upCommentId = upCommentId;
	}
	public String getCommentCode() {
		return commentCode;
	}
	public void setCommentCode(String commentCode) {
		this.commentCode = commentCode;
	}
    
    
}
