/*
 * Holds one photo path for a topic detail, with plain serializable accessors.
 */
package com.prilavan.k12_p.bean.topicdetail;

import java.io.Serializable;

public class TopicDetailBean implements Serializable {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
