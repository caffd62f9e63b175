/*
 * Carries a user's phone, photo path and nickname as three strings. It is a serializable bean
 * whose accessors store and return each value unchanged, with no format checks on the phone or the
 * path.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Web page answer of the user-info page.
public class UserInfoBean implements Serializable {
    private String phone;
    private String photoPath;
    private String nickName;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
