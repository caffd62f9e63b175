/*
 * Tracks one local file of an upload record: the main path and thumbnail path, the storage key for
 * each, whether each has been uploaded, the size and length, an id and a change flag. Every
 * accessor stores and returns values exactly as given, and nothing in the class ties the fields to
 * one another.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

// One file of a local upload record; pathTask/thumbPathTask 1 = uploaded, size in KB.
public class TaskRecordBean implements Serializable {
    private int id;
    private String path;
    private String thumbPath;
    private String sourceKey;
    private String thumbKey;
    /**
     * Each upload flag follows one file on its own, and nothing here links it to the other flag or
     * to the matching key field.
     */
    private int pathTask;
    private int thumbPathTask;
    /**
     * size and length are boxed Integers, so they can be null when unknown. Unboxing a null one
     * into an int throws NullPointerException, so callers must check first.
     */
    private Integer size;
    private Integer length;
    /**
     * The change flag is a plain int, and this class enforces no meaning for it.
     */
    private int isChange;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getThumbKey() {
        return thumbKey;
    }

    public void setThumbKey(String thumbKey) {
        this.thumbKey = thumbKey;
    }

    public int getPathTask() {
        return pathTask;
    }

    public void setPathTask(int pathTask) {
        this.pathTask = pathTask;
    }

    public int getThumbPathTask() {
        return thumbPathTask;
    }

    public void setThumbPathTask(int thumbPathTask) {
        this.thumbPathTask = thumbPathTask;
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

    public int getIsChange() {
        return isChange;
    }

    public void setIsChange(int isChange) {
        this.isChange = isChange;
    }
}
