/*
 * Holds one path string. Its fixed serialVersionUID keeps serialized copies readable after
 * compatible field changes, instead of relying on an identifier computed from the class shape.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class joinAlbumBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
