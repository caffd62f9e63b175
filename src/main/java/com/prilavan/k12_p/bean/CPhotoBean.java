/*
 * Serializable record of one media item attached to a post: an id, a type code, a full path with a
 * thumbnail path, and two int flags. Every field is stored and returned unchanged.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Photo or video (resType 2) of a dynamic; syn 1 = kept in the time album.
 */
public class CPhotoBean implements Serializable {
    /**
     * A fixed version number, so serialized copies stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int pvid;
    private int resType;
    /**
     * Full-size media address; thumbpath holds the smaller preview, and either may be null
     * independently.
     */
    private String path;
    private String thumbpath;
    /**
     * An int flag rather than a boolean, so any value passes through.
     */
    private int isFace;
    /**
     * Only read or written through its accessors; the bean applies no rule to it.
     */
    private int syn;

    public int getPvid() {
        return pvid;
    }

    public void setPvid(int pvid) {
        this.pvid = pvid;
    }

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

    public int getIsFace() {
        return isFace;
    }

    public void setIsFace(int isFace) {
        this.isFace = isFace;
    }

    public int getSyn() {
        return syn;
    }

    public void setSyn(int syn) {
        this.syn = syn;
    }
}
