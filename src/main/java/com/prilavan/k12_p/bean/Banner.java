/*
 * Holds one banner entry as four strings: a title, a cover image address, the id of the content it
 * opens and that content's title. Each is set and returned unchanged.
 */
package com.prilavan.k12_p.bean;

/**
 * Ximalaya banner; field names follow the open API keys.
 */
public class Banner {
    /**
     * The accessors keep the underscores, so the bean property names match the field names
     * exactly.
     */
    private String banner_title;
    private String banner_cover_url;
    /**
     * Kept as a String rather than a number, so callers must parse it before any numeric use; a
     * non-numeric value would fail at that point, not here.
     */
    private String banner_content_id;
    private String banner_content_title;

    public String getBanner_title() {
        return banner_title;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }

    public String getBanner_cover_url() {
        return banner_cover_url;
    }

    public void setBanner_cover_url(String banner_cover_url) {
        this.banner_cover_url = banner_cover_url;
    }

    public String getBanner_content_id() {
        return banner_content_id;
    }

    public void setBanner_content_id(String banner_content_id) {
        this.banner_content_id = banner_content_id;
    }

    public String getBanner_content_title() {
        return banner_content_title;
    }

    public void setBanner_content_title(String banner_content_title) {
        this.banner_content_title = banner_content_title;
    }
}
