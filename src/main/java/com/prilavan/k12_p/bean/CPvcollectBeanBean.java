/*
 * Serializable record of one collected media item: an id, a type code, full and thumbnail paths,
 * and a length kept as text. ClassPhotoBean extends it and adds class-specific fields.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Collected photo or video (type 2) of the time album.
 */
public class CPvcollectBeanBean implements Serializable {
    /**
     * A fixed version number, shared through inheritance by ClassPhotoBean's serialized form.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Exposed as getPVID/setPVID here; ClassPhotoBean adds a second accessor pair over the same
     * field.
     */
    private int pVID;
    private int type;
    private String path;
    private String thumbPath;
    /**
     * Length kept as a String, so callers must parse it before doing arithmetic.
     */
    private String lengthS;

    public int getPVID() {
        return pVID;
    }

    public void setPVID(int pVID) {
        this.pVID = pVID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getLengthS() {
        return lengthS;
    }

    public void setLengthS(String lengthS) {
        this.lengthS = lengthS;
    }
}
