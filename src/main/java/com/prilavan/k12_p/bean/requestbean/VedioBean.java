/*
 * Describes one video attached to a publish request: its name, thumbnail path, size, length and an
 * uploadSource int.
 */
package com.prilavan.k12_p.bean.requestbean;

public class VedioBean {
    private String name;
    private String thumbpath;
    /**
     * size and length are boxed Integers and may be null, while uploadSource is a primitive that
     * reads 0 when unset.
     */
    private Integer size;
    private Integer length;
    private int uploadSource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbpath() {
        return thumbpath;
    }

    public void setThumbpath(String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public int getUploadSource() {
        return uploadSource;
    }

    public void setUploadSource(int uploadSource) {
        this.uploadSource = uploadSource;
    }
}
