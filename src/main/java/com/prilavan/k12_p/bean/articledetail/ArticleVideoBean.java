/*
 * Holds one article video as an integer id, the video path, a separate thumbnail path for its
 * preview image, and a usertype flag. It is a serializable bean whose accessors store and return
 * values unchanged, with no checks.
 */
package com.prilavan.k12_p.bean.articledetail;

import java.io.Serializable;

// usertype 1 = collected.
public class ArticleVideoBean implements Serializable {
    private int videoid;
    private String path;
    private String thumbpath;
    private int usertype;

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }
}
