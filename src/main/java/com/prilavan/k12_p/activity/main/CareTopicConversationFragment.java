/*
 * Shows a paged list of school notices for the stored student and parent, and opens a notice's
 * detail screen on tap. onViewCreated calls loadData, which reads the parent and student objects
 * and then calls requestNotices. That sends the school, unit, user, student, type and page to the
 * notice API, and NoticeCallback passes a successful result to showNotices. The page field is
 * shared state: onLoadMore raises it before a request, the callback lowers it again when a later
 * page fails, and both the callback and showNotices treat page 0 as the first page, whose results
 * replace the list instead of extending it.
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

public class CareTopicConversationFragment extends Fragment implements XRecyclerView.OnLoadMoreListener{

    private XRecyclerView recyclerView;
    protected StudentBean student;
    protected ParentInfoBean parentInfo;
    private NestedScrollView emptyView;
    private SchoolNoticeAdapter adapter;
    private List<SchoolNotifyListBean> notifyList;
    private List<SchoolNoticeBean> noticeList;
    private List<SchoolNoticeBean> cachedNotices;
    /**
     * Zero-based index of the page last requested. At 0 the callback and showNotices replace the
     * content, and they show the empty view when nothing comes back.
     */
    private int page = 0;
    /**
     * Notice type sent as the "type" request parameter; it stays 0 when the fragment has no
     * arguments.
     */
    private int type = 0;
    protected Retrofit apiService = RetrofitFactory.createRetrofit();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null){
            // getInt returns 0 when the bundle has no "type" key, so a missing key gives the same
            // request as having no bundle at all.
            type = bundle.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_article,container,false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here, after onCreateView, because loadData and its callback use
        // recyclerView and emptyView, which initViews must have found first.
        loadData();

    }

    protected void initViews(View view){
        recyclerView = (XRecyclerView) view.findViewById(R.id.ll_rootview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnLoadMoreListener(this);
        // Pull-to-refresh is switched off here; further pages come through onLoadMore.
        recyclerView.setPullRefreshEnabled(false);
        emptyView = (NestedScrollView) view.findViewById(R.id.item_class_circle_ctype_mrv_headImg);

    }
    protected void loadData() {
        // Both objects must already be stored, because requestNotices reads IDs from the student
        // and the parent.
        parentInfo = CommonUtils.getObject(getActivity(),ParentInfoBean.class);
        student = CommonUtils.getObject(getActivity(),StudentBean.class);
        notifyList = new ArrayList<>();
        noticeList = new ArrayList<>();
        cachedNotices = new ArrayList<>();
        requestNotices();
    }
    /**
     * Each call asks for the current page with 15 items. showNotices uses the same 15 as its
     * threshold for deciding whether more pages may exist.
     */
    private void requestNotices(){
        Map<String,Object> params = new HashMap<>();
        params.put("schoolId",student.getSchoolID());
        params.put("eduunitid",student.getUnitID());
        params.put("userid",parentInfo.getUsersid());
        params.put("studentId",student.getStudentID());
        params.put("type",type);
        params.put("page",page);
        params.put("size",15);
        Log.e("",new Gson().toJson(params));

        apiService.create(ParentApi.class).selectSchoolNotice(params).enqueue(new NoticeCallback());
    }
    private class NoticeCallback extends CommonCallBack<SchoolNoticeData>{

        @Override
        public void onresponse(Call<SchoolNoticeData> call, Response<SchoolNoticeData> response) {
            if (null == response || null == response.body()){
                return;
            }
            SchoolNoticeData responseData = response.body();
            Log.e("", new Gson().toJson(responseData));
            if (responseData == null) {
                return;
            }
            // On code 10000, a missing or empty list is treated as no data. On the first page the
            // empty view replaces the list; on later pages the list is marked as having no more
            // items.
            if (responseData.getRtnCode() == 10000) {
                if (responseData.getRtnData() == null || responseData.getRtnData().isEmpty()) {
                    if (page == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                    return;
                }
                if (page == 0) {
                    recyclerView.refreshComplete();
                }
                List<SchoolNoticeBean> noticeInfoBeans;

                noticeInfoBeans = responseData.getRtnData();
                showNotices(noticeInfoBeans);


            } else if (responseData.getRtnCode() == 10002) {
                // Code 10002 is shown like an empty result. Unlike other error codes it does not
                // roll back page, and on later pages it marks the list as finished.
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
                    // Any other code on a later page undoes the increment from onLoadMore, so a
                    // retry asks for the same page. For example, a failure on page 2 sets page
                    // back to 1, and the next load-more requests 2 again.
                    page--;
                    recyclerView.loadMoreComplete();
                    CommonUtils.showShortToast(getActivity(), "");
                }
            }
        }

        @Override
        public void onfailure(Call<SchoolNoticeData> call, Throwable t) {
            Logger.error(t.getMessage() + "");
            // A network failure follows the same rules as an unrecognised code: the empty view on
            // the first page, and on later pages a page rollback and the end of the loading
            // indicator.
            if (page == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
            } else {
                page--;
                recyclerView.loadMoreComplete();
                CommonUtils.showShortToast(getActivity(),"");
            }
        }
    }
    public void showNotices(List<SchoolNoticeBean> notices) {
        // Page 0 replaces the notices on screen; later pages append to them.
        if (page == 0) {
            if (null == notices || notices.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The adapter and its click listener are built once, on the first non-empty first
                // page. Later first pages reuse the adapter by clearing and re-adding its data,
                // then end the refresh indicator.
                if (null == adapter) {
                    adapter = new SchoolNoticeAdapter(getActivity(), R.layout.item_recommend_program, notices);
                    adapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                        @Override
                        public void onItemClick(View childView, RecyclerView.ViewHolder recyclerView, int position) {
                            // The adapter index is one less than the click position. The tapped
                            // notice goes to the detail screen as a JSON string under
                            // "noticeBean".
                            SchoolNoticeBean bean = adapter.getData().get(position -1 );
                            Intent intent = new Intent(getActivity(), SchoolNotifyDetailActivity.class);
                            intent.putExtra("noticeBean", new Gson().toJson(bean));
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View childView, RecyclerView.ViewHolder recyclerView, int position) {
                            return false;
                        }
                    });
                    recyclerView.setAdapter(adapter);

                } else {
                    adapter.clearData();
                    adapter.addData(notices);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }

                // A first page shorter than the page size of 15 means there is nothing more to
                // load. For example, 9 notices stop load-more at once, while 15 leave it enabled.
                if (notices.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(getActivity(),"");
                }

            }
        } else {
            if (notices!= null && notices.size() > 0) {
                // On later pages, a full page of 15 only ends the loading indicator, while a
                // shorter page marks the end of the list. In both cases the new notices are
                // appended.
                if (notices.size() >= 15) {
                    recyclerView.loadMoreComplete();
                }else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(getActivity(),"");
                }
                if(adapter != null){
                    adapter.addData(notices);
                    adapter.notifyDataSetChanged();
                }

            } else {
                CommonUtils.showShortToast(getActivity(),"");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Setting page back to 0 makes the response replace the current notices instead of
        // appending to them.
        page = 0;
        requestNotices();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, and NoticeCallback lowers it again if that request
        // fails.
        page++;
        requestNotices();
    }


}
