package com.prilavan.k12_p.activity.main;

import android.support.v7.widget.LinearLayoutManager;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.childwindow.RecordsByBean;
import com.prilavan.k12_p.bean.childwindow.RecordsByData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.xrecycleview.XRecyclerView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 观看记录: the camera watching records of the current child, page by page.
 */
public class MonitorRecordActivity extends BaseBussActivity implements XRecyclerView.OnLoadMoreListener {
    private static final int PAGE_SIZE = 20;
    private XRecyclerView recyclerView;
    private BaseRecyclerAdapter<RecordsByBean> adapter;
    private final List<RecordsByBean> records = new ArrayList<>();
    private int page = 1;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_monitor_record);
        activity = this;
        setTitleVisible(true);
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (XRecyclerView) findViewById(R.id.monitor_record_xrv_list);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("观看记录");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BaseRecyclerAdapter<RecordsByBean>(activity, R.layout.item_monitor_record, records) {
            @Override
            protected void convert(RecyclerViewHolder holder, RecordsByBean item, int position) {
                holder.setText(R.id.monitor_record_tv_begin, item.getBeginTime());
                holder.setText(R.id.monitor_record_tv_time, item.getTime() + "分钟");
            }
        };
        recyclerView.setAdapter(adapter);
        loadRecords(1);
    }

    private void loadRecords(final int pageNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", parentInfo.getUsersid());
        map.put("studentId", student.getStudentID());
        map.put("pageNo", pageNo);
        map.put("pageSize", PAGE_SIZE);
        apiClient.create(ParentApi.class).selectCameraRecords(map).enqueue(new CommonCallBack<RecordsByData>() {
            @Override
            public void onresponse(Call<RecordsByData> call, Response<RecordsByData> response) {
                recyclerView.refreshComplete();
                RecordsByData data = response.body();
                if (data == null || data.getRtnCode() != 10000) {
                    showDataToast(10001);
                    return;
                }
                if (pageNo == 1) {
                    records.clear();
                }
                records.addAll(data.getRtnData());
                page = pageNo;
                recyclerView.setNoMore(data.getRtnData().size() < PAGE_SIZE);
                adapter.notifyDataSetChanged();
                if (records.isEmpty()) {
                    showDataToast(10002);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onfailure(Call<RecordsByData> call, Throwable t) {
                recyclerView.refreshComplete();
                showDataToast(10001);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadRecords(1);
    }

    @Override
    public void onLoadMore() {
        loadRecords(page + 1);
    }

    @Override
    protected void onRetry() {
        loadRecords(1);
    }
}
