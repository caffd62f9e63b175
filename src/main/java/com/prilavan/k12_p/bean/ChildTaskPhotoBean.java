/*
 * Serializable record of one task entry: a topic id, a title, a cover address and a time already
 * formatted as text. Every field is stored and returned unchanged.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

public class ChildTaskPhotoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int topicId;
    private String title;
    private String cover;
    /**
     * Ready-made display text, not a parsed date, so it can't be compared or sorted by time.
     */
    private String timeStr;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
