/*
 * Holds one article photo as an integer id, an image path and a usertype flag. It is a
 * serializable bean whose plain accessors store and return each value unchanged.
 */
package com.prilavan.k12_p.bean.articledetail;

import java.io.Serializable;

// usertype 1 = collected.
public class ArticlePhotoBean implements Serializable {
    private int photoid;
    private String path;
    private int usertype;

    public int getPhotoid() {
        return photoid;
    }

    public void setPhotoid(int photoid) {
        this.photoid = photoid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }
}
