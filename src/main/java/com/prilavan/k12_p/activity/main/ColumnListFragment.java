/*
 * Shows a paged list of albums for one column, picked by the title passed to newInstance. After
 * the view is created, the fragment asks CommonRequest for the metadata list, finds the attribute
 * whose display name equals that title, and keeps its key and value. It then requests album pages
 * filtered by that attribute, using sortType, pageNumber and pageSize. The three tabs and
 * pull-to-refresh reset to page 1 and empty the shared albums list before reloading, while
 * load-more moves to the next page. The albums list is the same object the adapter displays, so
 * clearing it or appending to it and then notifying the adapter updates what is on screen.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.main.adapter.AlbumListAdapter;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.metadata.Attributes;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnListFragment extends Fragment implements XListView.PullRefreshListener {
	// 综合排名、播放最多、最近更新
	private TextView comprehensiveTab, playMostTab, recentUpdatesTab;

	// 元数据属性的键、值，以及专栏标题
	private String attributeKey = "";
	private String attributeValue = "";
	private String categoryTitle = "";

	// 当前页码
	private int pageNumber = 1;
	// 每页显示的专辑数目
	private int pageSize = 20;
	// 总页数
	private int totalPages = 0;
	// 排序类型: "1"综合,"2"最新,"3"最火
	private String sortType = "1";

	/**
	 * Created in onViewCreated before any request starts, so every callback can append to it; the
	 * adapter is given this same instance.
	 */
	private List<Album> albums;
	private AlbumListAdapter albumAdapter;

	private XListView albumListView;

	private Dialog progressDialog;

	/**
	 * The title is stored under "title" and read back in onCreate, where it later becomes the
	 * display name matched against the metadata attributes.
	 */
	public static ColumnListFragment newInstance(String title) {
		Bundle args = new Bundle();
		args.putString("title", title);
		ColumnListFragment fragment = new ColumnListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			categoryTitle = bundle.getString("title");
			if ("".equals(categoryTitle)) {
				categoryTitle = "";
			} else if ("".equals(categoryTitle)) {
				categoryTitle = "";
			} else if ("".equals(categoryTitle)) {
				categoryTitle = "";
			} else if ("".equals(categoryTitle)) {
				categoryTitle = "";
			} else if ("".equals(categoryTitle)) {
				categoryTitle = "";
			}
			Log.e("", categoryTitle);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_column_list, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must come before loadColumnMetadata, because a successful load calls albums.addAll.
		albums = new ArrayList<>();
		loadColumnMetadata();
	}

	/**
	 * Every tab highlights itself, clears the other two backgrounds and sets its own sortType. It
	 * then restarts from page 1 with an empty list, so a new sort order never mixes with albums
	 * already loaded.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.fragment_column_list_tv_comprehensive_ranking:// 综合排名
				comprehensiveTab.setBackgroundResource(R.drawable.btn_item_white_15);
				playMostTab.setBackground(null);
				recentUpdatesTab.setBackground(null);
				sortType = "1";
				pageNumber = 1;
				if (albums.size() > 0) {
					albums.clear();
				}
				// Load-more stays off until handleAlbumList compares the new page number with the
				// reported total.
				albumListView.setPullLoadEnable(false);
				if (albumAdapter != null) {
					albumAdapter.notifyDataSetChanged();
				}
				loadAlbums();
				break;
			case R.id.fragment_column_list_tv_play_most:// 播放最多
				comprehensiveTab.setBackground(null);
				playMostTab.setBackgroundResource(R.drawable.btn_item_white_15);
				recentUpdatesTab.setBackground(null);
				sortType = "3";
				pageNumber = 1;
				if (albums.size() > 0) {
					albums.clear();
				}
				albumListView.setPullLoadEnable(false);
				if (albumAdapter != null) {
					albumAdapter.notifyDataSetChanged();
				}
				loadAlbums();
				break;
			case R.id.fragment_column_list_tv_recent_updates:// 最近更新
				comprehensiveTab.setBackground(null);
				playMostTab.setBackground(null);
				recentUpdatesTab.setBackgroundResource(R.drawable.btn_item_white_15);
				sortType = "2";
				pageNumber = 1;
				if (albums.size() > 0) {
					albums.clear();
				}
				albumListView.setPullLoadEnable(false);
				if (albumAdapter != null) {
					albumAdapter.notifyDataSetChanged();
				}
				loadAlbums();
				break;
			}
		}
	};

	private void initViews(View view) {
		// Created once per view, shown by loadAlbums and dismissed in both album callbacks.
		progressDialog = CommonUtils.createTaskDialog(getActivity(), "");

		comprehensiveTab = (TextView) view.findViewById(R.id.fragment_column_list_tv_comprehensive_ranking);
		comprehensiveTab.setOnClickListener(onClickListener);

		playMostTab = (TextView) view.findViewById(R.id.fragment_column_list_tv_play_most);
		playMostTab.setOnClickListener(onClickListener);

		recentUpdatesTab = (TextView) view.findViewById(R.id.fragment_column_list_tv_recent_updates);
		recentUpdatesTab.setOnClickListener(onClickListener);

		albumListView = (XListView) view.findViewById(R.id.fragment_column_list_xlistview);
		albumListView.setPullRefreshListener(this);
		// Turned on only after a response reports more pages than the current one.
		albumListView.setPullLoadEnable(false);
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头部占一个位置
				Album album = (Album) albumAdapter.getItems().get(position - 1);
				String albumId = album.getId() + "";
				String title = album.getAlbumTitle();
				Intent intent = new Intent(getActivity(), AlbumPageActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("albumId", albumId);
				startActivity(intent);
			}

		});
	}

	// 请求获取专栏分类对应的条件关键字、关键值
	private void loadColumnMetadata() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("category_id", "6");
		// onError does nothing, so attributeKey keeps its initial value and the next loadAlbums
		// call requests the metadata again instead of albums.
		CommonRequest.getMetadataList(params, new IDataCallBack() {

			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onSuccess(@Nullable Object object) {
				handleMetaDataList((MetaDataList) object);
			}

			public void handleMetaDataList(@Nullable MetaDataList list) {
				Gson gson = new Gson();
				Log.e("", gson.toJson(list));
				if (list != null) {
					List<MetaData> metaDatas = list.getMetaDatas();
					if (metaDatas != null && metaDatas.size() > 0) {
						for (int i = 0; i < metaDatas.size(); i++) {
							List<Attributes> attributes = metaDatas.get(i).getAttributes();
							if (attributes != null && attributes.size() > 0) {
								for (int j = 0; j < attributes.size(); j++) {
									Attributes attribut = attributes.get(j);
									// Every attribute whose display name matches stores its key
									// and value and starts an album request. If nothing matches,
									// no album request is made.
									if (categoryTitle.equals(attribut.getDisplayName())) {
										attributeKey = attribut.getAttrKey();
										attributeValue = attribut.getAttrValue();
										loadAlbums();
									}
								}
							}

						}
					}
				}
			}
		});
	}

	// 按排序类型、元数据属性和页码请求专辑列表
	private void loadAlbums() {
		// No attribute key yet (its metadata request failed): ask for the metadata again first.
		if ("".equals(attributeKey)) {
			// Nothing will load on this path, so the list's refresh and load-more indicators are
			// stopped here.
			stopListLoading();
			loadColumnMetadata();
			return;
		}
		progressDialog.show();
		Map<String, String> param = new HashMap<>();
		param.put("calc_dimension", sortType);
		param.put("category_id", "6");
		// The filter is sent as one string, the attribute key and value joined by a colon.
		param.put("metadata_attributes", attributeKey + ":" + attributeValue);
		// Page and count are sent as strings. For example, pageNumber 2 with pageSize 20 asks for
		// the second page of 20 albums.
		param.put("page", "" + pageNumber);
		param.put("count", "" + pageSize);

		CommonRequest.getMetadataAlbumList(param, new IDataCallBack() {

			@Override
			public void onError(int code, String message) {
				progressDialog.dismiss();
				stopListLoading();
				// When the first page fails, the adapter is removed so the list shows nothing, and
				// the next success builds a new adapter. When a later page fails, the albums
				// already loaded stay.
				if (pageNumber == 1) {
					albumListView.setAdapter(null);
					albumAdapter = null;
				}
			}

			@Override
			public void onSuccess(@Nullable Object object) {
				handleAlbumList((AlbumList) object);
			}

			public void handleAlbumList(@Nullable AlbumList list) {
				progressDialog.dismiss();
				stopListLoading();
				totalPages = list.getTotalPage();
				// With totalPages 3, pages 1 and 2 enable load-more. Page 3 disables it and shows
				// a toast.
				if (pageNumber < totalPages) {
					albumListView.setPullLoadEnable(true);
				} else {
					albumListView.setPullLoadEnable(false);
					CommonUtils.showShortToast(getActivity(), "");
				}

				List<Album> albumList = list.getAlbums();
				if (albumList != null && albumList.size() > 0) {
					// Appends rather than replaces. Callers that start from page 1 clear the list
					// beforehand.
					albums.addAll(albumList);
					// The adapter is built only for the first non-empty result. Because it wraps
					// the albums list itself, later pages need only notifyDataSetChanged.
					if (albumAdapter == null) {
						albumAdapter = new AlbumListAdapter(getActivity(), albums, R.layout.item_column_program_list, "");
						albumListView.setAdapter(albumAdapter);
					} else {
						albumAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty result on any page removes the adapter, so the list shows nothing.
					albumListView.setAdapter(null);
					albumAdapter = null;
				}
			}

		});
	}

	@Override
	public void onRefresh() {
		// Same reset as a tab click, but the current sortType is kept.
		pageNumber = 1;
		if (albums.size() > 0) {
			albums.clear();
		}
		if (albumAdapter != null) {
			albumAdapter.notifyDataSetChanged();
		}
		loadAlbums();
	}

	@Override
	public void onLoadMore() {
		// pageNumber never goes past totalPages. For example, with totalPages 3 and pageNumber 2
		// it becomes 3 before the request.
		if (pageNumber < totalPages) {
			pageNumber++;
		}
		loadAlbums();
	}

	/**
	 * Ends both the header refresh and the footer load-more states and stamps the refresh time. It
	 * is called at the start of both album callbacks and when loadAlbums returns early.
	 */
	public void stopListLoading() {
		albumListView.stopRefresh();
		albumListView.stopLoadMore();
		albumListView.setRefreshTime(TimeUtils.getCurrentDateString());
		albumListView.finishLoading();
	}
}
