/*
 * Describes one comment as returned for a topic. It carries the comment's id and code, the
 * sender's id, name and photo, the text, and the replied-to author and text with that comment's
 * status. It also holds the viewer's vote and like flags with their totals, and two time strings.
 * Numeric fields are primitives, so a missing value reads as 0. For replyerStatus that default
 * equals the deleted marker.
 */
package com.prilavan.k12_p.bean.articlecomment;

import java.io.Serializable;

// replyerStatus 0 = the replied comment was deleted.
public class TopicCommentAndroidBean implements Serializable {
    private int commentId;
    private String commentCode;
    private int senderId;
    private String sender;
    private String senderPhoto;
    private String content;
    /**
     * replyer and replyerContent describe the comment being answered. When replyerStatus is 0 that
     * comment is gone, so its stored text should not be relied on.
     */
    private String replyer;
    private int replyerStatus;
    private String replyerContent;
    /**
     * isvote and enjoyed are flags kept apart from the totals votesum and enjoyedNum. Changing a
     * flag here does not update its count, so callers must keep each pair in step themselves.
     */
    private int isvote;
    private int enjoyed;
    private int enjoyedNum;
    private int votesum;
    /**
     * stime and addTime are both plain strings, and no format is enforced here.
     */
    private String stime;
    private String addTime;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getCommentCode() {
        return commentCode;
    }

    public void setCommentCode(String commentCode) {
        this.commentCode = commentCode;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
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

    public String getReplyer() {
        return replyer;
    }

    public void setReplyer(String replyer) {
        this.replyer = replyer;
    }

    public int getReplyerStatus() {
        return replyerStatus;
    }

    public void setReplyerStatus(int replyerStatus) {
        this.replyerStatus = replyerStatus;
    }

    public String getReplyerContent() {
        return replyerContent;
    }

    public void setReplyerContent(String replyerContent) {
        this.replyerContent = replyerContent;
    }

    public int getIsvote() {
        return isvote;
    }

    public void setIsvote(int isvote) {
        this.isvote = isvote;
    }

    public int getEnjoyed() {
        return enjoyed;
    }

    public void setEnjoyed(int enjoyed) {
        this.enjoyed = enjoyed;
    }

    public int getEnjoyedNum() {
        return enjoyedNum;
    }

    public void setEnjoyedNum(int enjoyedNum) {
        this.enjoyedNum = enjoyedNum;
    }

    public int getVotesum() {
        return votesum;
    }

    public void setVotesum(int votesum) {
        this.votesum = votesum;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
