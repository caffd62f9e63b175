/*
 * Wraps the Albums list for one response; the list is null until set and returned by reference.
 */
package com.prilavan.k12_p.bean;

import java.util.List;

// Ximalaya recommended albums.
public class RecommendProgramBean {
    private List<Albums> albums;

    public List<Albums> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Albums> albums) {
        this.albums = albums;
    }
}
