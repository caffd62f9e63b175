/*
 * Describes one parent or relative linked to a child: the relation, a bound card, a photo path, a
 * registration flag, and the card's activation status with its bean bonus. It is a plain set of
 * get/set fields with no logic or call-order rules.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class ParentFaceInfoBean implements Serializable {

    /**
     * divNo : 330326
     * id : 1
     * userId :
     * relation : 爷爷
     * relationId : 2
     * cardNo :
     * cardBindId : 191
     * photoPath :
     * isRegister : 0
     */

    private int divNo;
    /**
     * id and userId are ints, so an unset value reads as 0 rather than as empty text.
     */
    private int id;
    private int userId;
    /**
     * relation holds the display text while relationId holds its numeric code, and nothing here
     * keeps the two consistent.
     */
    private String relation;
    private int relationId;
    /**
     * cardNo is text while cardBindId is an int, so when never set they read as null and 0
     * respectively.
     */
    private String cardNo;
    private int cardBindId;
    private String photoPath;
    /**
     * isRegister, activationStatus and activationBeans read 0 when never set, which for the two
     * activation fields matches their documented not-activated values.
     */
    private int isRegister;

    /**
     * 卡激活的状态。   未激活:0    已激活：1
     */
    private int activationStatus;
    /**
     * 赠豆数。   未激活：0   激活：福娃数
     */
    private int activationBeans;

    public int getDivNo() {
        return divNo;
    }

    public void setDivNo(int divNo) {
        this.divNo = divNo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getCardBindId() {
        return cardBindId;
    }

    public void setCardBindId(int cardBindId) {
        this.cardBindId = cardBindId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public int getActivationStatus() {
        return activationStatus;
    }

    public void setActivationStatus(int activationStatus) {
        this.activationStatus = activationStatus;
    }

    public int getActivationBeans() {
        return activationBeans;
    }

    public void setActivationBeans(int activationBeans) {
        this.activationBeans = activationBeans;
    }
}
