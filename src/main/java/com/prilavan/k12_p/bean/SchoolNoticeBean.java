/*
 * Serializable record of one message: a type code, sender details, a send time, a title, a body,
 * attachments and a linked id. Every field is set and returned unchanged; the bean does not check
 * that type matches its content.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;
import java.util.List;

// type 5 notice, 9 homework, 10 recipe, 13 care.
public class SchoolNoticeBean implements Serializable {
    private int type;
    private String senderPhoto;
    private String sender;
    /**
     * A raw int; the bean attaches no meaning to its values.
     */
    private int senderUserType;
    private String senderRole;
    /**
     * The send time kept as text, so ordering by time needs parsing.
     */
    private String stime;
    private String title;
    private String content;
    /**
     * PhotoVideoBean attachments, null until set and returned by reference.
     */
    private List<PhotoVideoBean> res;
    /**
     * A plain int, 0 when unset.
     */
    private int dynamicid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSenderPhoto() {
        return senderPhoto;
    }

    public void setSenderPhoto(String senderPhoto) {
        this.senderPhoto = senderPhoto;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getSenderUserType() {
        return senderUserType;
    }

    public void setSenderUserType(int senderUserType) {
        this.senderUserType = senderUserType;
    }

    public String getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(String senderRole) {
        this.senderRole = senderRole;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PhotoVideoBean> getRes() {
        return res;
    }

    public void setRes(List<PhotoVideoBean> res) {
        this.res = res;
    }

    public int getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(int dynamicid) {
        this.dynamicid = dynamicid;
    }
}
