/*
 * Loads a 3-column grid of albums through a chain of three SDK requests: metadata for category
 * "6", then the albums tagged with the attribute whose display name is "健康", then a search for
 * "安全" in the same category. Each request is started from the previous one's success callback, so
 * the grid is filled only after both album lists have arrived. The two lists are interleaved into
 * one list that backs an AlbumAdapter, and tapping an item opens AlbumPageActivity with that
 * album's title and id. A failed album or search request hides the list layout, as does a finished
 * search when either album list is null or empty.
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
import com.prilavan.k12_p.component.xrecycleview.adapter.RecyclerItemClickHelper;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.metadata.Attributes;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAlbumFragment extends Fragment {
    /**
     * Stay "" until the metadata callback finds the matching attribute; their "key:value" joint
     * form is the filter sent to the album request.
     */
    private String attrKey = "";
    private String attrValue = "";
    private String moduleTitle = "";

    private LinearLayout layoutList;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;

    /**
     * Filled by the album request, then read by the search callback, so the search must always run
     * after this is set.
     */
    private List<Album> attributeAlbums;
    private List<Album> searchedAlbums;
    /**
     * Rebuilt on each successful search; the adapter is created over this list, and clicks read it
     * back through adapter.getData().
     */
    private List<Album> mergedAlbums;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when "title" is absent, so this can become null; with
            // no arguments at all it stays "".
            moduleTitle = bundle.getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_album_list, container, false);
        // Views must be bound here, before onViewCreated starts loading, because the request
        // callbacks touch layoutList and recyclerView.
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMetaData();
    }

    protected void initViews(View view) {
        layoutList = view.findViewById(R.id.fragment_audio_album_ll_list);
        recyclerView = view.findViewById(R.id.fragment_audio_album_rv_list);
        // Three albums per row; the layout manager is set before any adapter, so the empty grid
        // exists while requests run.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    //请求分类下面可用的元数据分组和关联分组下的标签
    private void loadMetaData() {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "6");
        CommonRequest.getMetadataList(map, new IDataCallBack<MetaDataList>() {
            @Override
            public void onSuccess(@Nullable MetaDataList metaDataList) {
                handleMetaDataList(metaDataList);
            }

            public void handleMetaDataList(@Nullable MetaDataList metaDataList) {
                if (metaDataList != null) {
                    List<MetaData> metaDatas = metaDataList.getMetaDatas();
                    if (metaDatas != null && metaDatas.size() > 0) {
                        // Every attribute of every metadata group is checked, with no break, so
                        // each one whose display name equals "健康" starts its own album-and-search
                        // chain, and the last search to finish sets the adapter.
                        for (int i = 0; i < metaDatas.size(); i++) {
                            List<Attributes> attributes = metaDatas.get(i).getAttributes();
                            if (attributes != null && attributes.size() > 0) {
                                for (int j = 0; j < attributes.size(); j++) {
                                    Attributes attribute = attributes.get(j);
                                    if ("健康".equals(attribute.getDisplayName())) {
                                        attrKey = attribute.getAttrKey();
                                        attrValue = attribute.getAttrValue();

                                        // For example, key "k" and value "v" give "k:v", the form
                                        // sent as metadata_attributes.
                                        String key_value = attrKey + ":" + attrValue;
                                        loadAlbumsByAttribute(key_value);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A metadata failure does nothing: no album request is made and the list layout keeps
            // its inflated visibility.
            @Override
            public void onError(int i, String s) {
            }
        });

    }

    //请求分类下的专辑列表
    private void loadAlbumsByAttribute(String attribute) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("calc_dimension", "1");
        map.put("category_id", "6");
        map.put("metadata_attributes", attribute);
        map.put("page", "1");
        // Only the first page of at most 24 albums is fetched; no later pages are requested.
        map.put("count", "24");

        CommonRequest.getMetadataAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList albumList) {
                handleAlbumList(albumList);
            }

            public void handleAlbumList(@Nullable AlbumList albumList) {
                // A null list ends the chain quietly: no search runs and the layout is neither
                // shown nor hidden.
                if (albumList != null) {
                    attributeAlbums = albumList.getAlbums();
                    loadSearchedAlbums();
                }
            }

            @Override
            public void onError(int i, String s) {
                // A failed album request hides the whole list section.
                layoutList.setVisibility(View.GONE);
            }
        });


    }

    //搜索专辑
    private void loadSearchedAlbums() {
        Map<String, String> map = new HashMap<String, String>();
        // The search uses the same category, first page and count of 24 as the attribute request.
        map.put("q", "安全");
        map.put("category_id", "6");
        map.put("calc_dimension", "1");
        map.put("contains_paid", "0");
        map.put("page", "1");
        map.put("count", "24");


        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(@Nullable SearchAlbumList searchAlbumList) {
                handleSearchedAlbums(searchAlbumList);
            }

            public void handleSearchedAlbums(@Nullable SearchAlbumList searchAlbumList) {
                if (searchAlbumList != null) {
                    searchedAlbums = searchAlbumList.getAlbums();

                    // Both lists must be non-null and non-empty; otherwise the section is hidden
                    // even though the search itself succeeded.
                    if (attributeAlbums == null || attributeAlbums.size() <= 0 || searchedAlbums == null || searchedAlbums.size() <= 0) {
                        layoutList.setVisibility(View.GONE);
                    } else {
                        // Alternates the lists, driven by the attribute list's length. With 3
                        // attribute albums A and 2 searched S the result is A0, S0, A1, S1, A2;
                        // with 2 A and 4 S it is A0, S0, A1, S1, and the extra searched albums are
                        // dropped.
                        mergedAlbums = new ArrayList<>();
                        for (int i = 0; i < attributeAlbums.size(); i++) {
                            mergedAlbums.add(attributeAlbums.get(i));
                            if (i < searchedAlbums.size()) {
                                mergedAlbums.add(searchedAlbums.get(i));
                            }
                        }

                        if (mergedAlbums != null && mergedAlbums.size() > 0) {
                            layoutList.setVisibility(View.VISIBLE);
                            // A new adapter replaces any earlier one each time a search completes,
                            // so a later chain overwrites what an earlier one showed.
                            adapter = new AlbumAdapter(getContext(), R.layout.item_listening_program, mergedAlbums);
                            recyclerView.setAdapter(adapter);
                            adapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    // position indexes the adapter's data, which is mergedAlbums,
                                    // so it maps directly to the tapped album.
                                    Album album = adapter.getData().get(position);
                                    // The numeric album id is turned into a String before it goes
                                    // into the extras.
                                    String albumId = album.getId() + "";
                                    String title = album.getAlbumTitle();
                                    Intent intent = new Intent(getActivity(), AlbumPageActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("albumId", albumId);
                                    startActivity(intent);
                                }

                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    return false;
                                }
                            });

                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                layoutList.setVisibility(View.GONE);
            }
        });
    }
}
