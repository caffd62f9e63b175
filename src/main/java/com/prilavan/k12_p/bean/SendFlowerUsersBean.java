/*
 * Holds one user's photo path as a serializable value with a plain getter and setter.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class SendFlowerUsersBean implements Serializable {
    private String userPhotoPath;

    public String getUserPhotoPath() {
        return userPhotoPath;
    }

    public void setUserPhotoPath(String userPhotoPath) {
        this.userPhotoPath = userPhotoPath;
    }
}
