// Stand-in for the Ximalaya open SDK SearchAlbumList: one page of albums found by a search.
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchAlbumList {
    @SerializedName("total_page")
    private int totalPage;
    @SerializedName("albums")
    private List<Album> albums;

    public int getTotalPage() {
        return totalPage;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
