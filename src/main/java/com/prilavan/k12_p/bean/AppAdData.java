package com.prilavan.k12_p.bean;

import java.io.Serializable;

/**
 * Advert opened in WebViewActivity; type 2 gets the child's data appended to url.
 */
public class AppAdData implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private String url;
    private String tooltip;
    private String imgpath;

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

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }
}
