package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Advert of the growth page: type 1 opens url in a web page, 5 and 9 read url as "code_value".
 */
public class AdvertBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imgpath;
    private int type;
    private String url;
    private String tooltip;

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
