/*
 * Lists parent–child task photo albums for the student's school and unit in a pull-to-refresh
 * list, and opens an album's photo collection on tap. The base activity's hooks set up the screen:
 * initViews finds the list and the empty layout, and initIntentData sets the title, registers the
 * pull listener and calls loadTaskPhotos. For this to work, initViews must run before
 * initIntentData. TaskPhotoCallback ends the list's loading indicators after every response or
 * failure, then passes a successful result to showTaskPhotos, which replaces the list on page 1
 * and appends on later pages.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.ChildTaskPhotoAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.ChildTaskPhotoBean;
import com.prilavan.k12_p.bean.ChildTaskPhotoData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChildTaskPhotoActivity extends BaseBussActivity implements XListView.PullRefreshListener {

    private XListView listView;
    private LinearLayout emptyLayout;
    private ChildTaskPhotoAdapter adapter;

    /**
     * One-based page number sent as "page". Page 1 is the first page: its results replace the
     * list, and an empty result shows emptyLayout.
     */
    private int page = 1;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_child_task_photo);
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        loadUserInfo();
        listView = (XListView) findViewById(R.id.child_task_photo_xlistview);
        emptyLayout = (LinearLayout) findViewById(R.id.child_task_photo_ll_noData);

    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("亲子任务相册");

        listView.setPullRefreshListener(this);

        loadTaskPhotos();
    }

    /**
     * Requests the current page with a limit of 15 albums, using the unit and school IDs from the
     * inherited student field. showTaskPhotos uses the same 15 to decide whether more pages may
     * follow.
     */
    private void loadTaskPhotos() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("eduunitId", student.getUnitID());
        requestMap.put("schoolId", student.getSchoolID());
        requestMap.put("page", page);
        requestMap.put("limit", 15);
        Log.e("", new Gson().toJson(requestMap));

        apiClient.create(ParentApi.class).selectTopicAlbumInfo(requestMap).enqueue(new TaskPhotoCallback());

    }

    private class TaskPhotoCallback extends CommonCallBack<ChildTaskPhotoData>{

        @Override
        public void onresponse(Call<ChildTaskPhotoData> call, Response<ChildTaskPhotoData> response) {
            // The indicators are stopped before any checks, so they end even when the body is
            // missing or the code is unrecognised.
            stopRefreshing();
            if (null == response || null == response.body()){
                return;
            }
            ChildTaskPhotoData data = response.body();
            if (null == data){
                return;
            }
            if (10000 == data.getRtnCode()) {
                if (null != data.getRtnData()) {
                    showTaskPhotos(data.getRtnData());
                }
            } else if (10002 == data.getRtnCode()) {
                // Code 10002 on the first page swaps the list for the empty layout; on later pages
                // it only shows a short toast.
                if (page == 1) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.showShortToast(activity, "");
                }
            }
        }

        @Override
        public void onfailure(Call<ChildTaskPhotoData> call, Throwable t) {
            // A failure only ends the loading indicators; the current list and page stay as they
            // are.
            stopRefreshing();
        }
    }
    /**
     * 展示任务相册
     */
    public void showTaskPhotos(List<ChildTaskPhotoBean> photos) {
        if (page == 1) {
            if (null != photos && photos.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // The adapter and click listener are created on a non-empty first page when no
                // adapter exists yet. Later first pages clear both item stores and refill the
                // existing adapter.
                if (null == adapter) {
                    // 第一次加载
                    adapter = new ChildTaskPhotoAdapter(activity, photos, R.layout.item_child_task_photo_list);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The adapter index is one less than the click position. The album's
                            // title and topic ID go to CollectChildPhotoActivity as "title" and
                            // "topicid".
                            ChildTaskPhotoBean bean = adapter.getItems().get(position - 1);
                            String topicTitle = bean.getTitle();
                            int topicId = bean.getTopicId();
                            Intent in = new Intent(activity, CollectChildPhotoActivity.class);
                            in.putExtra("title", topicTitle);
                            in.putExtra("topicid", topicId);
                            startActivity(in);
                        }
                    });
                } else {
                    adapter.clearItems();
                    adapter.clear();
                    adapter.addItems(photos);
                    adapter.notifyDataSetChanged();
                }

                // Load-more is enabled only after a full page: 15 albums enable it, and 9 disable
                // it.
                if (photos.size() >= 15) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
            } else {
                if(null != adapter){
                    adapter.clearItems();
                }
                // Dropping the adapter after an empty first page means the next non-empty first
                // page builds a fresh adapter and sets the click listener again.
                adapter = null;

                listView.setPullLoadEnable(false);
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != photos && photos.size() > 0) {
                // Later pages are appended. A page shorter than 15 shows a toast and turns
                // load-more off.
                if (photos.size() >= 15) {
                    listView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(activity, "");
                    listView.setPullLoadEnable(false);
                }
                adapter.addItems(photos);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "");
                listView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
    /**
     * 上拉加载、下拉刷新结束后操作
     */
    public void stopRefreshing() {
        // Load-more and refresh are both stopped because this runs after either kind of request.
        // The refresh time is then stamped with the current date string.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(TimeUtils.getCurrentDateString());
        listView.finishLoading();
    }
}
