/*
 * Describes one album within a column by its long id, title, introduction, two cover image sizes,
 * play count and number of included tracks. All accessors are plain. Nothing checks that the
 * counts are non-negative or that the cover strings are well-formed URLs.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

// A Ximalaya album of a column.
public class ValuesBean implements Serializable {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    /**
     * playCount is a long while includeTrackCount is an int, so play totals above 2,147,483,647
     * still fit without overflow.
     */
    private long playCount;
    private int includeTrackCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public int getIncludeTrackCount() {
        return includeTrackCount;
    }

    public void setIncludeTrackCount(int includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }
}
