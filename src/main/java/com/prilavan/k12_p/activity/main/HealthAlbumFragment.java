/*
 * Loads audio albums through the audio SDK's CommonRequest in two asynchronous steps and shows
 * them in a three-column grid. loadCategoryAttributes fetches the metadata of a fixed category.
 * For each attribute whose display name matches the filter, it calls loadAlbums with a "key:value"
 * string. That second request fills the grid and connects taps to an album page. The container is
 * hidden when the album request fails or returns no albums.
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
import com.ximalaya.ting.android.opensdk.model.metadata.Attributes;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthAlbumFragment extends Fragment {


    /**
     * Wraps the grid. Its visibility is what shows whether albums were found.
     */
    private LinearLayout albumContainer;
    private RecyclerView albumRecycler;
    private AlbumAdapter adapter;
    /**
     * Overwritten for each matching attribute, so together with attrValue it ends up holding the
     * last match.
     */
    private String attrKey = "";
    private String attrValue = "";
    private String title = "";

    public HealthAlbumFragment() {
        // Required empty public constructor
    }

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
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests start only once the views exist, because both callbacks write to the container
        // and grid bound in initViews.
        loadCategoryAttributes();
    }

    protected void initViews(View view) {
        albumContainer = (LinearLayout) view.findViewById(R.id.fragment_audio_album_ll_list);
        albumRecycler = (RecyclerView) view.findViewById(R.id.fragment_audio_album_rv_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        albumRecycler.setLayoutManager(layoutManager);
    }

    private void loadCategoryAttributes() {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "6");
        // This is the same fixed category_id that loadAlbums sends, so the attributes fetched here
        // belong to the category whose albums are listed next.
        CommonRequest.getMetadataList(map, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object s) {
                MetaDataList list = (MetaDataList) s;
                handleMetaData(list);
            }

            // A failed metadata request leaves the container as the layout declared it, because no
            // album request follows.
            @Override
            public void onError(int i, String s) {

            }

            // Walks every attribute of every metadata entry, and skips a list that is null or
            // empty at any level. Each matching attribute starts its own album request. With
            // several matches, several grids are built in turn, and the reply that arrives last
            // stays on screen.
            public void handleMetaData(@Nullable MetaDataList metaDataList) {
                if (metaDataList != null) {
                    List<MetaData> metaDatas = metaDataList.getMetaDatas();
                    if (metaDatas != null && metaDatas.size() > 0) {
                        for (int i = 0; i < metaDatas.size(); i++) {
                            List<Attributes> attributes = metaDatas.get(i).getAttributes();
                            if (attributes != null && attributes.size() > 0) {
                                for (int j = 0; j < attributes.size(); j++) {
                                    Attributes attributes1 = attributes.get(j);
                                    // Only attributes whose display name equals this literal start
                                    // an album request.
                                    if ("".equals(attributes1.getDisplayName())) {
                                        attrKey = attributes1.getAttrKey();
                                        attrValue = attributes1.getAttrValue();
                                        // Joined as "key:value". For example, key "k" and value
                                        // "v" give "k:v", which is the form passed as
                                        // metadata_attributes.
                                        String attributeString = attrKey + ":" + attrValue;
                                        loadAlbums(attributeString);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks for page 1 only, with up to 48 albums in the fixed category, filtered by the given
     * attribute string. No later pages are requested.
     */
    private void loadAlbums(String attributeString) {
        Map<String, String> map = new HashMap<>();
        map.put("calc_dimension", "1");
        map.put("category_id", "6");
        map.put("metadata_attributes", attributeString);
        map.put("page", "1");
        map.put("count", "48");
        CommonRequest.getMetadataAlbumList(map, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object s) {
                AlbumList list = (AlbumList) s;
                handleAlbumList(list);
            }

            @Override
            public void onError(int i, String s) {
                albumContainer.setVisibility(View.GONE);
            }

            public void handleAlbumList(@Nullable AlbumList albumList) {
                if (albumList != null) {
                    List<Album> albums = albumList.getAlbums();
                    if (albums != null && albums.size() > 0) {
                        albumContainer.setVisibility(View.VISIBLE);
                        // A new adapter is created for each reply rather than updated, replacing
                        // any grid that an earlier reply built.
                        adapter = new AlbumAdapter(getContext(), R.layout.item_listening_program, albums);
                        albumRecycler.setAdapter(adapter);
                        adapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                // Grid positions map directly to data indexes here, with no header
                                // offset.
                                Album album = adapter.getData().get(position);
                                // The numeric album id is sent as a string extra. Together with
                                // the title, it tells AlbumPageActivity which album to open.
                                String id = album.getId() + "";
                                String title = album.getAlbumTitle();
                                Intent intent = new Intent(getActivity(), AlbumPageActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("albumId", id);
                                startActivity(intent);
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                return false;
                            }
                        });
                    } else {
                        albumContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
