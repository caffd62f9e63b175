/*
 * Shows school notices of one category in a list that grows page by page through load more.
 * onCreate reads the category from the "type" argument, and onViewCreated loads the saved parent
 * and student before the first loadNotices. NoticeCallBack sorts each reply by return code and
 * page, passing non-empty data to showNotices. showNotices builds or appends to the adapter and
 * decides whether more pages remain. pageIndex ties them together: onLoadMore raises it before
 * each request, and a failed later page lowers it back.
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

public class AllTopicConversationFragment extends Fragment implements XRecyclerView.OnLoadMoreListener {

    protected StudentBean student;
    protected ParentInfoBean parentInfo;
    protected Retrofit retrofit = RetrofitFactory.createRetrofit();

    private XRecyclerView recyclerView;
    private NestedScrollView emptyView;
    private SchoolNoticeAdapter adapter;

    private List<SchoolNotifyListBean> notifyList;
    private List<SchoolNoticeBean> noticeList;
    private List<SchoolNoticeBean> pendingNoticeList;
    /**
     * Zero-based page sent with each request; 0 means the list is being filled from the start, and
     * anything above means rows are appended.
     */
    private int pageIndex = 0;
    /**
     * Notice category sent as "type"; it stays 0 when no arguments were given.
     */
    private int type = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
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
        initData();
    }

    protected void initViews(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.ll_rootview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnLoadMoreListener(this);
        // Pull refresh is turned off, so the list only grows through load more.
        recyclerView.setPullRefreshEnabled(false);
        // Shown in place of the list whenever the first page brings nothing.
        emptyView = (NestedScrollView) view.findViewById(R.id.item_class_circle_ctype_mrv_headImg);
    }

    protected void initData() {
        parentInfo = CommonUtils.getObject(getActivity(), ParentInfoBean.class);
        student = CommonUtils.getObject(getActivity(), StudentBean.class);
        notifyList = new ArrayList<>();
        noticeList = new ArrayList<>();
        pendingNoticeList = new ArrayList<>();
        // loadNotices reads student and parentInfo, so both are loaded first.
        loadNotices();
    }

    private void loadNotices() {
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", student.getSchoolID());
        params.put("eduunitid", student.getUnitID());
        params.put("userid", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        params.put("type", type);   //分类
        params.put("page", pageIndex);
        // Each request asks for 15 notices; a reply with fewer marks the last page.
        params.put("size", 15);
        Log.e("", new Gson().toJson(params));
        retrofit.create(ParentApi.class).selectSchoolNotice(params).enqueue(new NoticeCallBack());
    }

    private class NoticeCallBack extends CommonCallBack<SchoolNoticeData> {
        @Override
        public void onresponse(Call<SchoolNoticeData> call, Response<SchoolNoticeData> response) {
            if (response != null && response.body() != null) {
                SchoolNoticeData data = response.body();
                Log.e("", new Gson().toJson(data));
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // A non-empty list goes to showNotices. An empty one shows the empty view
                        // on the first page and stops load more on later pages.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            if (pageIndex == 0) {
                                recyclerView.refreshComplete();
                            }
                            showNotices(data.getRtnData());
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
                            pageIndex--;
                            recyclerView.loadMoreComplete();
                            CommonUtils.showShortToast(getActivity(), "");
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<SchoolNoticeData> call, Throwable t) {
            Logger.error(t.getMessage() + "");
            // A failed call follows the same rule as an unknown code: the empty view on the first
            // page, and a page rollback with a toast on later ones.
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

    /**
     * The parameter hides the field of the same name, so only the received page is used here and
     * the field list is left untouched.
     */
    public void showNotices(List<SchoolNoticeBean> noticeList) {
        if (pageIndex == 0) {
            if (noticeList != null && noticeList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The adapter and its click listener are made once; later first-page loads clear
                // and refill it instead.
                if (adapter == null) {
                    adapter = new SchoolNoticeAdapter(getActivity(), R.layout.item_recommend_program, noticeList);
                    adapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                        @Override
                        public void onItemClick(View v, RecyclerView.ViewHolder viewHolder, int position) {
                            // The clicked position is one more than the data index, so position 1
                            // opens the first notice. The bean is passed to the detail screen as
                            // JSON under "noticeBean".
                            SchoolNoticeBean bean = adapter.getData().get(position - 1);
                            Intent intent = new Intent(getActivity(), SchoolNotifyDetailActivity.class);
                            intent.putExtra("noticeBean", new Gson().toJson(bean));
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View v, RecyclerView.ViewHolder viewHolder, int position) {
                            return false;
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clearData();
                    adapter.addData(noticeList);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // A first page shorter than 15 rows ends load more at once, with a toast.
                if (noticeList.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(getActivity(), "");
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noticeList != null && noticeList.size() > 0) {
                // A full later page just ends the loading indicator; a short one ends load more
                // for good.
                if (noticeList.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(getActivity(), "");
                }
                // Rows are appended only if an earlier first page created an adapter.
                if (adapter != null) {
                    adapter.addData(noticeList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                CommonUtils.showShortToast(getActivity(), "");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from page 0 so showNotices replaces the rows instead of appending.
        pageIndex = 0;
        loadNotices();
    }


    @Override
    public void onLoadMore() {
        // Raised before the request; the callback lowers it again if that page fails.
        pageIndex++;
        loadNotices();
    }
}
