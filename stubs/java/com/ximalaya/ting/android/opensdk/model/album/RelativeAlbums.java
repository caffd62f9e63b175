// Stand-in for the Ximalaya open SDK RelativeAlbums: albums related to a track, filled by the caller's parser.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class RelativeAlbums {
    private List<Album> relativeAlbumList;
    private int currentPage;
    private int totalPage;
    private int totalCount;

    public List<Album> getRelativeAlbumList() {
        return relativeAlbumList;
    }

    public void setRelativeAlbumList(List<Album> relativeAlbumList) {
        this.relativeAlbumList = relativeAlbumList;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
