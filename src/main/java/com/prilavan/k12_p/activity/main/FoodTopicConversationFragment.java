/*
 * Pages a list of school notices for the current student from the server into an XRecyclerView,
 * fifteen rows per request, with the notice type taken from the fragment arguments. initData loads
 * the stored parent and student records and fires the first request. Each later page comes from
 * onLoadMore, which advances the page counter before requesting. SchoolNoticeCallBack checks the
 * return code and either hands the rows to showNotices or swaps the list for the empty view, and a
 * failed later page rolls the counter back. Tapping a row opens a detail screen with that notice
 * passed as JSON.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.main.adapter.SchoolNoticeAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.SchoolNoticeBean;
import com.prilavan.k12_p.bean.SchoolNoticeData;
import com.prilavan.k12_p.bean.SchoolNotifyListBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.xrecycleview.XRecyclerView;
import com.prilavan.k12_p.component.xrecycleview.adapter.RecyclerItemClickHelper;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FoodTopicConversationFragment extends Fragment implements XRecyclerView.OnLoadMoreListener {

    /**
     * Zero-based page index sent as "page". It is advanced before a load-more request and stepped
     * back when that page fails, so the next load-more asks for the same page again.
     */
    private int page = 0;
    protected ParentInfoBean parentInfo;
    protected StudentBean studentBean;
    protected Retrofit retrofit = RetrofitFactory.createRetrofit();
    private List<SchoolNotifyListBean> notifyList;
    private List<SchoolNoticeBean> noticeList;
    private List<SchoolNoticeBean> noticeBackup;
    /**
     * Notice type sent to the server as "type". It stays 0 when there are no arguments or no
     * "type" key, because Bundle.getInt defaults to 0.
     */
    private int type = 0;
    private XRecyclerView recyclerView;
    private NestedScrollView emptyView;
    /**
     * Created by the first non-empty first page and reused after that, so later first pages
     * replace its contents instead of building a new adapter.
     */
    private SchoolNoticeAdapter adapter;

    public FoodTopicConversationFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            type = bundle.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_article, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreateView so that initViews has already bound the
        // recycler and the empty view that the callback writes to.
        initData();
    }

    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.ll_rootview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnLoadMoreListener(this);
        // Pull-to-refresh is turned off, so paging is driven by load-more gestures through this
        // listener.
        recyclerView.setPullRefreshEnabled(false);
        // Shown in place of the list whenever the first page comes back empty or fails.
        emptyView = view.findViewById(R.id.item_class_circle_ctype_mrv_headImg);
    }

    protected void initData() {
        // Both lookups must return objects before requestNotices runs, because it reads IDs from
        // both without null checks.
        parentInfo = CommonUtils.getObject(getActivity(), ParentInfoBean.class);
        studentBean = CommonUtils.getObject(getActivity(), StudentBean.class);
        notifyList = new ArrayList<>();
        noticeList = new ArrayList<>();
        noticeBackup = new ArrayList<>();
        requestNotices();
    }

    /**
     * Builds the query from the stored student and parent IDs plus the current type and page. The
     * page size is fixed at 15, and showNotices compares against that number to decide whether
     * more pages exist. The call runs asynchronously and its result arrives in
     * SchoolNoticeCallBack.
     */
    private void requestNotices() {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("schoolId", studentBean.getSchoolID());
        stringObjectMap.put("eduunitid", studentBean.getUnitID());
        stringObjectMap.put("userid", parentInfo.getUsersid());
        stringObjectMap.put("studentId", studentBean.getStudentID());
        stringObjectMap.put("type", type);
        stringObjectMap.put("page", page);
        stringObjectMap.put("size", 15);
        Log.e("", new Gson().toJson(stringObjectMap));
        Call<SchoolNoticeData> noticeCall = retrofit.create(ParentApi.class).selectSchoolNotice(stringObjectMap);
        noticeCall.enqueue(new SchoolNoticeCallBack());
    }

    /**
     * Sorts each reply into one of three outcomes depending on the page: show the rows, show the
     * empty view on page 0, or end or undo the load-more on later pages. A null response or body
     * changes nothing on screen.
     */
    private class SchoolNoticeCallBack extends CommonCallBack<SchoolNoticeData> {

        @Override
        public void onresponse(Call<SchoolNoticeData> call, Response<SchoolNoticeData> response) {
            if (response != null) {
                if (response.body() != null) {
                    SchoolNoticeData body = response.body();
                    Log.e("", new Gson().toJson(body));
                    if (body != null) {
                        if (body.getRtnCode() == 10000) {
                            // With code 10000 and rows present, everything goes to showNotices. An
                            // empty row list on page 0 shows the empty view, while on a later page
                            // it only marks the list as having no more rows.
                            if (body.getRtnData() != null && !body.getRtnData().isEmpty()) {
                                if (page == 0) {
                                    recyclerView.refreshComplete();
                                }
                                showNotices(body.getRtnData());
                            } else if (page == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.refreshComplete();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        } else if (body.getRtnCode() == 10002) {
                            if (page == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.refreshComplete();
                            } else {
                                recyclerView.setNoMore(true);
                                CommonUtils.showShortToast(getActivity(), "");
                            }
                        } else {
                            if (page == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.refreshComplete();
                            } else {
                                // Stepping back undoes the increment made in onLoadMore so that a
                                // retry requests the same page. For example, a failed page 2
                                // leaves page at 1, and the next load-more asks for page 2 again.
                                page--;
                                recyclerView.loadMoreComplete();
                                CommonUtils.showShortToast(getActivity(), "");
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<SchoolNoticeData> call, Throwable t) {
            Logger.error("" + t.getMessage());
            // Network or conversion failures follow the same split as an unrecognized code: the
            // empty view on the first page, and a rollback plus a toast on later ones.
            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
            } else {
                page--;
                recyclerView.loadMoreComplete();
                CommonUtils.showShortToast(getActivity(), "");
            }
        }
    }

    /**
     * On page 0 it fills or refills the adapter, and on later pages it appends. A page shorter
     * than 15 rows ends paging: 9 rows marks no-more, while exactly 15 calls loadMoreComplete so
     * another page can be requested.
     */
    public void showNotices(List<SchoolNoticeBean> data) {
        if (page == 0) {
            if (data != null && data.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (adapter == null) {
                    adapter = new SchoolNoticeAdapter(getActivity(), R.layout.item_recommend_program, data);
                    adapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // The click position is one ahead of the data index, so position 1
                            // opens data item 0.
                            SchoolNoticeBean noticeBean = adapter.getData().get(position - 1);
                            Intent intent = new Intent(getActivity(), SchoolNotifyDetailActivity.class);
                            // The whole notice is passed as a JSON string extra under "noticeBean"
                            // for the detail screen to read.
                            intent.putExtra("noticeBean", new Gson().toJson(noticeBean));
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    // A repeated first page, as after onRefresh, replaces the rows instead of
                    // appending, so refreshed data does not duplicate the earlier list.
                    adapter.clearData();
                    adapter.addData(data);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (data.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(getActivity(), "");
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (data != null && data.size() > 0) {
                if (data.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(getActivity(), "");
                }
                // A later page that arrives before any adapter exists is dropped, because there is
                // nothing to append it to.
                if (adapter != null) {
                    adapter.addData(data);
                    adapter.notifyDataSetChanged();
                }
            } else {
                CommonUtils.showShortToast(getActivity(), "");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the reply take the first-page branches, which replace the rows
        // and may show the empty view.
        page = 0;
        requestNotices();
    }

    @Override
    public void onLoadMore() {
        page += 1;
        requestNotices();
    }
}
