/*
 * Fetches one page of albums from the Ximalaya open SDK for a fixed category and shows them in a
 * three-column grid. onCreateView inflates the layout and sets up the grid, and onViewCreated then
 * starts the request, so the views exist before the callback writes to them. A non-empty result
 * gets a new AlbumAdapter; an empty list or an error hides the list layout. Tapping an album opens
 * AlbumPageActivity with its title and id.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.main.adapter.AlbumAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.RecyclerAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教育
 * 使用喜马拉雅分类ID获取该分类下的专辑
 */

public class EducationAlbumFragment extends Fragment {

    private String searchKeyword = "";
    private String sortOrder = "";
    private AlbumAdapter albumAdapter;
    /**
     * Read from the "title" argument; it stays "" only when the fragment has no argument bundle.
     */
    private String title = "";
    private LinearLayout albumListLayout;
    private RecyclerView albumRecycler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_album_list, container, false);
        // Must run before onViewCreated, because loadAlbums' callback uses the layout and recycler
        // found here.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAlbums();
    }

    protected void initViews(View view) {
        albumListLayout = (LinearLayout) view.findViewById(R.id.fragment_audio_album_ll_list);
        albumRecycler = (RecyclerView) view.findViewById(R.id.fragment_audio_album_rv_list);
        // Three columns per row, so a full page of 48 albums fills 16 rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        albumRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * 加载分类下的专辑
     */
    private void loadAlbums() {
        // A single request for page 1 with count 48; this fragment makes no further page requests.
        Map<String, String> requestParameters = new HashMap();
        requestParameters.put("", "");
        // Passes category_id 6 as given.
        requestParameters.put("category_id", "6");
        requestParameters.put("calc_dimension", "1");
        requestParameters.put("contains_paid", "0");
        requestParameters.put("page", "1");
        requestParameters.put("count", "48");

        CommonRequest.getSearchedAlbums(requestParameters, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(@Nullable SearchAlbumList object) {
                showAlbums(object);
            }

            private void showAlbums(@Nullable SearchAlbumList object) {
                // A null result changes nothing, so the layout keeps its current visibility.
                if (null != object) {
                    List<Album> albumList = object.getAlbums();
                    if (null != albumList && albumList.size() > 0) {
                        albumListLayout.setVisibility(View.VISIBLE);

                        // Each successful load creates a new adapter and click listener for the
                        // returned list.
                        albumAdapter = new AlbumAdapter(getContext(), R.layout.item_listening_program, albumList);
                        albumRecycler.setAdapter(albumAdapter);
                        albumAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                // The position indexes the adapter's own data list, which is the
                                // list shown in the grid.
                                Album album = albumAdapter.getData().get(position);
                                // Turned into a String by concatenation, and both extras are
                                // passed as Strings.
                                String albumId = album.getId() + "";
                                String albumTitle = album.getAlbumTitle();
                                Intent intent = new Intent(getActivity(), AlbumPageActivity.class);
                                intent.putExtra("title", albumTitle);
                                intent.putExtra("albumId", albumId);
                                startActivity(intent);
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                // Returning false leaves long presses unhandled.
                                return false;
                            }
                        });

                    } else {
                        albumListLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // Any SDK error hides the album list.
                albumListLayout.setVisibility(View.GONE);
            }
        });

    }
}
