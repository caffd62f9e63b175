/*
 * Serializable record of one attachment: a type code, a path, a second path-like string and an int
 * width. Every field is stored and returned unchanged.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

// Notice attachment: resType 1 photo, 2 video, 3 audio (thumbpath holds the audio seconds).
public class PhotoVideoBean implements Serializable {
    private int resType;
    private String path;
    /**
     * Its content depends on resType, so read resType first.
     */
    private String thumbpath;
    /**
     * A plain int with no range check; 0 is its default when unset.
     */
    private int width;

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
