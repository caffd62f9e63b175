/*
 * Shows a paged list of school notices for the stored student and parent, filtered by the "type"
 * argument. onCreate reads the type, onCreateView inflates and configures the XRecyclerView, and
 * onViewCreated loads the stored parent and student objects and then requests page 0. Every
 * request goes through requestNotices, and NoticeCallBack then chooses between showNotices, the
 * empty view and the list's no-more or complete states. The page field is shared by request,
 * callback and display: onLoadMore increments it before requesting, onRefresh resets it to 0, and
 * a failed later page decrements it. Pages hold 15 items, and a shorter page ends paging.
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
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.activity.main.adapter.SchoolNoticeAdapter;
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

public class WorkTopicConversationFragment extends Fragment implements XRecyclerView.OnLoadMoreListener {

    /**
     * Zero-based page index sent with each request. Page 0 replaces the list's contents, and
     * higher pages append to it.
     */
    private int page = 0;
    /**
     * Notice category sent as the "type" request parameter. It stays 0 when no arguments bundle is
     * supplied.
     */
    private int type = 0;

    private XRecyclerView recyclerView;
    private NestedScrollView emptyScrollView;
    private SchoolNoticeAdapter noticeAdapter;
    private List<SchoolNoticeBean> pendingNoticeList;
    private List<SchoolNoticeBean> noticeList;
    private List<SchoolNotifyListBean> notifyList;
    protected StudentBean studentBean;
    protected Retrofit retrofit = RetrofitFactory.createRetrofit();
    protected ParentInfoBean parentInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing "type" behaves like
            // type 0.
            type = arguments.getInt("type");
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
        // Loading starts only after initViews has run, because the callback uses recyclerView and
        // emptyScrollView.
        initData();
    }

    protected void initViews(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.ll_rootview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnLoadMoreListener(this);
        // Pull-to-refresh is turned off, so paging here is driven by load-more. onRefresh runs
        // only when something else calls it.
        recyclerView.setPullRefreshEnabled(false);
        emptyScrollView = (NestedScrollView) view.findViewById(R.id.item_class_circle_ctype_mrv_headImg);

    }

    protected void initData() {
        // Both objects must already be stored, because requestNotices reads them without null
        // checks.
        parentInfo = CommonUtils.getObject(getActivity(), ParentInfoBean.class);
        studentBean = CommonUtils.getObject(getActivity(), StudentBean.class);
        notifyList = new ArrayList<>();
        noticeList = new ArrayList<>();
        pendingNoticeList = new ArrayList<>();
        requestNotices();
    }
    //请求通知数据
    private void requestNotices() {
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", studentBean.getSchoolID());
        params.put("eduunitid", studentBean.getUnitID());
        params.put("userid", parentInfo.getUsersid());
        params.put("studentId", studentBean.getStudentID());
        params.put("type", type);
        params.put("page", page);
        // Page size 15 must match the 15 thresholds in showNotices, which treat any shorter page
        // as the last one.
        params.put("size", 15);
        Log.e("", new Gson().toJson(params));
        Call<SchoolNoticeData> call = retrofit.create(ParentApi.class).selectSchoolNotice(params);
        // The request is asynchronous. NoticeCallBack reads page when the response arrives, so
        // page should not change while a request is in flight.
        call.enqueue(new NoticeCallBack());
    }
    //显示通知数据
    public void showNotices(List<SchoolNoticeBean> notices) {
        // For page 0, the first non-empty result creates the adapter, and later results clear and
        // refill it. For example, 15 items on page 0 keep load-more on, while 7 items set no-more.
        if (page == 0) {
            if (notices != null && notices.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyScrollView.setVisibility(View.GONE);
                if (noticeAdapter == null) {
                    noticeAdapter = new SchoolNoticeAdapter(getActivity(), R.layout.item_recommend_program, notices);
                    noticeAdapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                            // The clicked position is offset by one from the adapter's data index.
                            // The chosen notice is passed to the detail screen as JSON under
                            // "noticeBean".
                            SchoolNoticeBean noticeBean = noticeAdapter.getData().get(position - 1);
                            Intent intent = new Intent(getActivity(), SchoolNotifyDetailActivity.class);
                            intent.putExtra("noticeBean", new Gson().toJson(noticeBean));
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                            return false;
                        }
                    });
                    recyclerView.setAdapter(noticeAdapter);
                } else {
                    noticeAdapter.clearData();
                    noticeAdapter.addData(notices);
                    noticeAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }

                if (notices.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(getActivity(), "");
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyScrollView.setVisibility(View.VISIBLE);
            }
        } else {
            // Later pages append. A page of 15 or more calls loadMoreComplete and keeps paging
            // open, while fewer items mark the end. For example, page 2 with 4 items sets no-more.
            if (notices != null && notices.size() > 0) {
                if (notices.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(getActivity(), "");
                }

                // The adapter exists only after a non-empty page 0, so a later page with no
                // adapter is not added anywhere.
                if (noticeAdapter != null) {
                    noticeAdapter.addData(notices);
                    noticeAdapter.notifyDataSetChanged();
                }
            } else {
                CommonUtils.showShortToast(getActivity(), "");
            }
        }
    }
    //下拉刷新
    @Override
    public void onRefresh() {
        this.page = 0;
        requestNotices();
    }
    //加载更多
    @Override
    public void onLoadMore() {
        // page is advanced before the request so that the callback sees the page being loaded. The
        // failure paths roll it back.
        this.page++;
        requestNotices();
    }
    //请求通知的网络回调函数
    private class NoticeCallBack extends CommonCallBack<SchoolNoticeData> {
        @Override
        public void onresponse(Call<SchoolNoticeData> call, Response<SchoolNoticeData> response) {
            if (response != null && response.body() != null) {
                SchoolNoticeData rtnData = response.body();
                Log.e("", new Gson().toJson(rtnData));
                if (rtnData != null) {
                    // Code 10000 is treated as success. Empty data shows the empty view on page 0,
                    // and on later pages it only ends paging.
                    if (rtnData.getRtnCode() == 10000) {
                        if (rtnData.getRtnData() != null && !rtnData.getRtnData().isEmpty()) {
                            // The refresh state is closed before showNotices runs, for first-page
                            // results only.
                            if (page == 0) {
                                recyclerView.refreshComplete();
                            }
                            showNotices(rtnData.getRtnData());
                        } else if (page == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyScrollView.setVisibility(View.VISIBLE);
                            recyclerView.refreshComplete();
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    } else {
                        // Code 10002 is handled like an empty result. Page 0 shows the empty view,
                        // and a later page ends paging with a toast, keeping page unchanged.
                        if (rtnData.getRtnCode() == 10002) {
                            if (page == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyScrollView.setVisibility(View.VISIBLE);
                                recyclerView.refreshComplete();
                            } else {
                                recyclerView.setNoMore(true);
                                CommonUtils.showShortToast(getActivity(), "");
                            }
                        } else if (page == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyScrollView.setVisibility(View.VISIBLE);
                            recyclerView.refreshComplete();
                        } else {
                            page--;
                            recyclerView.loadMoreComplete();
                            CommonUtils.showShortToast(getActivity(), "");
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<SchoolNoticeData> call, Throwable t) {
            Logger.error("" + t.getMessage());
            // Network or conversion failures get the same handling as an unrecognised return code.
            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyScrollView.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
            } else {
                page--;
                recyclerView.loadMoreComplete();
                CommonUtils.showShortToast(getActivity(), "");
            }
        }
    }
}
