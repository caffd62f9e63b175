/*
 * Shows one column's albums in a paged, pull-to-refresh list that can be sorted three ways and
 * opened into an album page. `initIntentData` reads the column extras, creates the shared
 * `programs` list and starts the first `loadPrograms` call. Tab clicks, pull-down refresh and
 * load-more all change `sortBy` or `page`, then call `loadPrograms` again. Each response is parsed
 * from JSON into a `ListeningProgramBean`, and its values are appended to `programs`, which the
 * single `ValuesAdapter` reads. `programs` must exist before any tab click or refresh, because
 * those handlers call `size()` on it without a null check.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.ValuesAdapter;
import com.prilavan.k12_p.bean.ListeningProgramBean;
import com.prilavan.k12_p.bean.ValuesBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListeningProgramActivity extends BaseBussActivity implements XListView.PullRefreshListener {
    private TextView comprehensiveTab;// 综合
    private TextView playMostTab;// 最多播放
    private TextView recentUpdatesTab;// 最近更新

    private XListView listView;
    private ValuesAdapter adapter;
    /**
     * Backing list shared with the adapter: it is appended to on each successful load and cleared
     * on a tab switch or refresh, so the adapter always sees the same instance.
     */
    private List<ValuesBean> programs;

    /**
     * Paging is 1-based; `totalPage` stays 0 until a response arrives and gates whether load-more
     * is enabled.
     */
    private int page = 1;
    private int pageSize = 20;
    private int totalPage = 0;

    private String columnId = "";
    private String columnName = "";
    /**
     * Sort key sent as sort_by: "natural", "play_count" or "updated_at", always in descending
     * order.
     */
    private String sortBy = "natural";

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_listening_program);
        activity = this;

        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        comprehensiveTab = (TextView) findViewById(R.id.listening_program_tv_comprehensive_ranking);
        playMostTab = (TextView) findViewById(R.id.listening_program_tv_play_most);
        recentUpdatesTab = (TextView) findViewById(R.id.listening_program_tv_recent_updates);
        listView = (XListView) findViewById(R.id.listening_program_xlistview);
        listView.setPullRefreshListener(this);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // 综合tab
        comprehensiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensiveTab.setBackgroundResource(R.drawable.btn_item_white_15);
                playMostTab.setBackground(null);
                recentUpdatesTab.setBackground(null);
                sortBy = "natural";
                page = 1;
                // Clearing and notifying before the request empties the visible list at once, and
                // load-more stays off until the response decides whether more pages exist.
                if (programs.size() > 0) {
                    programs.clear();
                }
                listView.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadPrograms();
            }
        });

        // 最多播放
        playMostTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensiveTab.setBackground(null);
                playMostTab.setBackgroundResource(R.drawable.btn_item_white_15);
                recentUpdatesTab.setBackground(null);
                sortBy = "play_count";
                page = 1;
                if (programs.size() > 0) {
                    programs.clear();
                }
                listView.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadPrograms();
            }
        });

        // 最近更新
        recentUpdatesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensiveTab.setBackground(null);
                playMostTab.setBackground(null);
                recentUpdatesTab.setBackgroundResource(R.drawable.btn_item_white_15);
                sortBy = "updated_at";
                page = 1;
                if (programs.size() > 0) {
                    programs.clear();
                }
                listView.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadPrograms();
            }
        });

        // 专辑列表item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Subtracts one from the clicked list position to get the adapter index of the
                // program.
                ValuesBean valuesBean = (ValuesBean) adapter.getItem(position - 1);
                // The numeric id is concatenated into a string because it travels as a string
                // extra named albumId.
                String id1 = valuesBean.getId() + "";
                String albumTitle = valuesBean.getAlbumTitle();
                Intent intent = new Intent(activity, AlbumPageActivity.class);
                intent.putExtra("title", albumTitle);
                intent.putExtra("albumId", id1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        columnId = getIntent().getStringExtra("");
        columnName = getIntent().getStringExtra("columnName");
        titleCenterText.setText(columnName);

        // The list is created here, before the first load, since every later handler assumes it is
        // non-null.
        programs = new ArrayList<>();
        loadPrograms();
    }

    private void loadPrograms() {

        // Builds the query from the current state, so callers set `page` and `sortBy` before
        // calling; for example page 2 with count 20 asks for items 21 to 40.
        Map<String, String> params = new HashMap<String, String>();
        params.put("", columnId);
        params.put("sort_by", sortBy);
        params.put("sort", "desc");
        params.put("page", page + "");
        params.put("count", pageSize + "");

        // The second callback turns the raw response into a bean, and that bean is what
        // `onSuccess` receives and casts.
        CommonRequest.baseGetRequest(Constants.XMLY_URL
                        + "/operation/browse_column_content", params,
                new IDataCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        handleProgramBean((ListeningProgramBean) object);
                    }

                    public void handleProgramBean(ListeningProgramBean object) {
                        stopLoading();
                        // A null bean counts as zero pages. With page 1 and totalPage 3 load-more
                        // is enabled; at page 3 it is disabled and a toast is shown.
                        totalPage = object != null ? object.getTotalPage() : 0;
                        if (page < totalPage) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                            CommonUtils.showShortToast(activity, "");
                        }
                        if (object != null) {
                            List<ValuesBean> data = object.getValues();
                            if (data != null && data.size() > 0) {
                                // New rows are appended, so later pages accumulate under earlier
                                // ones. The adapter is created only on the first non-empty page;
                                // later pages just notify it.
                                programs.addAll(data);
                                if (adapter == null) {
                                    adapter = new ValuesAdapter(activity, programs,
                                            R.layout.item_column_program_list);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty or missing page detaches the adapter, which hides any
                                // rows already loaded even though `programs` still holds them.
                                listView.setAdapter(null);
                                adapter = null;
                            }
                        } else {
                            listView.setAdapter(null);
                            adapter = null;
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        stopLoading();
                        // Only a failed first page blanks the list; a failed later page leaves
                        // loaded rows in place.
                        if (page == 1) {
                            listView.setAdapter(null);
                            adapter = null;
                        }
                    }
                }, new BaseRequest.IRequestCallBack() {
                    @Override
                    public Object success(String response) {
                        return parseProgramBean(response);
                    }

                    public ListeningProgramBean parseProgramBean(String response) {
                        Log.e("", response);
                        Gson gson = new Gson();
                        return gson.fromJson(response, ListeningProgramBean.class);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and empties the list so the reload replaces, rather than extends, the
        // current rows.
        page = 1;
        if (programs.size() > 0) programs.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadPrograms();
    }

    @Override
    public void onLoadMore() {
        // The page advances only while pages remain; otherwise the request repeats with the
        // unchanged page.
        if (page < totalPage) {
            page++;
        }
        loadPrograms();
    }

    /**
     * Ends both the header refresh and the footer load state whichever one triggered the request,
     * and stamps the refresh time with the current date.
     */
    public void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getCurrentDateString());
        listView.finishLoading();
    }

}
