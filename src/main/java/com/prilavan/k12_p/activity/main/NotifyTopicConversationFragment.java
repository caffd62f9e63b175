/*
 * Pages through school notices for the current student and shows them in an XRecyclerView,
 * switching to an empty view when the first page has nothing. initData loads the stored parent and
 * student and sends the first request. onRefresh and onLoadMore change pageIndex before calling
 * requestNotices, and NoticeCallback either passes a non-empty page to showNotices or handles
 * empty pages, code 10002, other codes and failures itself. Pages hold 15 items, and a page
 * shorter than that marks the list as finished. When a later page fails, pageIndex is rolled back
 * so the next load-more asks for that page again.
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

public class NotifyTopicConversationFragment extends Fragment implements XRecyclerView.OnLoadMoreListener{

    private XRecyclerView recyclerView;
    private NestedScrollView emptyView;

    private SchoolNoticeAdapter noticeAdapter;
    private List<SchoolNotifyListBean> notifyList; //通知数据列表
    private List<SchoolNoticeBean> noticeList; //通知数据列表
    private List<SchoolNoticeBean> cachedNotices;

    protected ParentInfoBean parentInfo;
    protected StudentBean student;

    /**
     * Zero-based page number sent as "page". Value 0 means the first page, which replaces the
     * list; any higher value appends to it.
     */
    private int pageIndex = 0;

    /**
     * Read from the fragment arguments under "type" and sent unchanged as the request's "type". It
     * stays 0 when there are no arguments or no such key.
     */
    private int noticeType = 0;

    protected Retrofit retrofit = RetrofitFactory.createRetrofit();

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            noticeType = bundle.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_article, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    protected void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.ll_rootview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnLoadMoreListener(this);
        // Only loading more by scrolling is enabled here, through onLoadMore.
        recyclerView.setPullRefreshEnabled(false);
        emptyView = (NestedScrollView) view.findViewById(R.id.item_class_circle_ctype_mrv_headImg);
    }

    protected void initData() {
        // requestNotices reads student and parentInfo, so both must be loaded before the first
        // request.
        parentInfo = CommonUtils.getObject(getActivity(), ParentInfoBean.class);
        student = CommonUtils.getObject(getActivity(), StudentBean.class);
        notifyList = new ArrayList<>();
        noticeList = new ArrayList<>();
        cachedNotices = new ArrayList<>();
        requestNotices();
    }

    //获取通知
    private void requestNotices() {

        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", student.getSchoolID());
        params.put("eduunitid", student.getUnitID());
        params.put("userid", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        params.put("type", noticeType);
        params.put("page", pageIndex);
        // The page size of 15 must match the 15 used in showNotices to decide whether more pages
        // exist.
        params.put("size", 15);

        Log.e("", new Gson().toJson(params));

        retrofit.create(ParentApi.class).selectSchoolNotice(params).enqueue(new NoticeCallback());
    }


    /**
     * On page 0, the adapter and its click listener are created once; a later refresh clears the
     * adapter and refills it. Later pages are appended. A page under 15 items calls setNoMore, for
     * example a second page of 8 notices is appended and ends paging, while a full page of 15
     * calls loadMoreComplete.
     */
    public void showNotices(List<SchoolNoticeBean> notices){
        if (pageIndex == 0) {
            if (notices != null && notices.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (noticeAdapter == null) {
                    noticeAdapter = new SchoolNoticeAdapter(getActivity(), R.layout.item_recommend_program, notices);
                    noticeAdapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                        @Override
                        public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                            // Clicked positions are one higher than data indexes. The clicked
                            // notice is serialised to JSON and passed to
                            // SchoolNotifyDetailActivity as "noticeBean".
                            SchoolNoticeBean bean = noticeAdapter.getData().get(position - 1);
                            Intent intent = new Intent(getActivity(), SchoolNotifyDetailActivity.class);
                            intent.putExtra("noticeBean", new Gson().toJson(bean));
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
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
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (notices != null && notices.size() > 0) {
                if (notices.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(getActivity(), "");
                }
                if (noticeAdapter != null) {
                    noticeAdapter.addData(notices);
                    noticeAdapter.notifyDataSetChanged();
                }

            } else {
                CommonUtils.showShortToast(getActivity(), "");
            }
        }
    }


    /**
     * With code 10000 and data, the page goes to showNotices. An empty first page shows the empty
     * view. An empty later page stops paging without rolling back pageIndex.
     */
    private class NoticeCallback extends CommonCallBack<SchoolNoticeData> {

        @Override
        public void onresponse(Call<SchoolNoticeData> call, Response<SchoolNoticeData> response) {
            if (response == null || response.body() == null) {
                return;
            }

            SchoolNoticeData data = response.body();
            Log.e("", new Gson().toJson(data));
            if (data != null) {
                if (data.getRtnCode() == 10000) {//获取通知成功
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        List<SchoolNoticeBean> noticeBeans = data.getRtnData();
                        if (pageIndex == 0) {
                            recyclerView.refreshComplete();
                        }
                        showNotices(noticeBeans);
                    } else if (pageIndex == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else if (data.getRtnCode() == 10002) {
                    if (pageIndex == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.setNoMore(true);
                        CommonUtils.showShortToast(getActivity(), "");
                    }
                } else {
                    if (pageIndex == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.refreshComplete();
                    } else {
                        // The failed page is requested again. For example, if page 3 fails,
                        // pageIndex returns to 2 and the next onLoadMore asks for 3 again.
                        pageIndex--;
                        recyclerView.loadMoreComplete();
                        CommonUtils.showShortToast(getActivity(), "");
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<SchoolNoticeData> call, Throwable t) {
            Logger.error("" + t.getMessage());
            if (pageIndex == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
            } else {
                pageIndex--;
                recyclerView.loadMoreComplete();
                CommonUtils.showShortToast(getActivity(), "");
            }
        }
    }


    @Override
    public void onRefresh() {
        // Resetting to page 0 makes showNotices replace the current list instead of appending.
        pageIndex = 0;
        requestNotices();
    }

    @Override
    public void onLoadMore() {
        // The page number is increased before the request, and NoticeCallback undoes it on an
        // error code or a failed call.
        pageIndex += 1;
        requestNotices();
    }
}
