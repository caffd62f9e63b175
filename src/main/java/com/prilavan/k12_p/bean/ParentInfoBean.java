/*
 * Serializable profile of one parent: a boxed user id, a phone number, names, a photo path and
 * third-party account fields. Every field is set and returned unchanged, with no validation.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

// The signed-in parent, kept in prefs as JSON.
public class ParentInfoBean implements Serializable {
    /**
     * Boxed, so null means no id has been set; unboxing it while null throws a
     * NullPointerException.
     */
    private Integer usersid;
    private String phone;
    private String name;
    /**
     * Kept separate from name, and neither falls back to the other.
     */
    private String nickName;
    private String photopath;
    /**
     * Stored as a string and read back unchanged; the bean does not interpret it.
     */
    private String thirdParty;
    /**
     * Independent of nickName; the bean keeps both and does not merge them.
     */
    private String wxNickName;

    public Integer getUsersid() {
        return usersid;
    }

    public void setUsersid(Integer usersid) {
        this.usersid = usersid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }
}
