/*
 * Holds one voter's photo as a string in a serializable bean with plain accessors.
 */
package com.prilavan.k12_p.bean.articledetail;

import java.io.Serializable;

public class ArticleVoteBean implements Serializable {
    private String userPhoto;

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
