/*
 * Plain data holder for one album entry, with an id, a title and a large cover address; each
 * setter stores its argument unchanged and each getter returns it, with no checks.
 */
package com.prilavan.k12_p.bean;

/**
 * Ximalaya album of the recommend_albums list.
 */
public class Albums {
    /**
     * Declared as a long, so ids beyond the int range fit here without overflow.
     */
    private long id;
    private String albumTitle;
    private String coverUrlLarge;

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

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }
}
