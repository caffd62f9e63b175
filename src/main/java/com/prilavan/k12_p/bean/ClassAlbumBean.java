/*
 * Serializable pair of a photo path and the name of the unit it belongs to, each stored and
 * returned unchanged.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class ClassAlbumBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String path;
    private String eduunitName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEduunitName() {
        return eduunitName;
    }

    public void setEduunitName(String eduunitName) {
        this.eduunitName = eduunitName;
    }
}
