/*
 * Shows the current student's class photo album as a pull-to-refresh list that is fetched in
 * batches of 15. initIntentData starts the first loadPhotos call. ClassPhotoCallBack passes
 * returned groups to showPhotos, which builds, replaces or extends the adapter. The page field is
 * shared across these steps: onRefresh, onRetry and onLoadMore set it before each request, and the
 * callback and showPhotos read it to choose between first-batch and appended handling. The
 * title-bar button opens face detection or a face result screen depending on a stored path, and
 * the manage link opens CollectTimePhotoActivity only once photos have been shown.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.ClassPhotoAdapter;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.ClassPhotoAndroidData;
import com.prilavan.k12_p.bean.ClassPhotoContentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.component.pullrefresh.empty.EmptyStateFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <b>功能描述：</b>班级相册<br>
 */

public class ClassPhotoActivity extends BaseBussActivity implements XListView.PullRefreshListener {

    private TextView manageButton;
    private XListView photoListView;
    private ClassPhotoAdapter photoAdapter;
    /**
     * Holds only the batch most recently passed to showPhotos, not the whole accumulated list.
     * After a load-more it holds just that last batch. The manage link checks it only for
     * emptiness.
     */
    private List<ClassPhotoContentBean> photoList;
    /**
     * Request offset read by loadPhotos, by the callback's 10002 branch and by showPhotos. Only
     * onRefresh, onRetry and onLoadMore change it.
     */
    private int page = 1;

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.activity_class_photo);
        activity = this;
        setTitleVisible(true);
    }

    @Override
    public void initViews() {
        super.initViews();

        loadUserInfo();

        // bindListeners and the loading overrides dereference these views, so they must be looked
        // up before any of those run.
        photoListView = (XListView) findViewById(R.id.class_photo_xlv_list);
        manageButton = (TextView) findViewById(R.id.class_photo_tv_manage_photo);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored path under "face_result_photo" opens the detection screen. Any
                // stored value opens the result screen instead.
                String cameraImagePath = CommonUtils.getString2(activity, "face_result_photo", "");

                if (StringUtils.isEmpty(cameraImagePath)) {

                    Intent addStudent = new Intent(activity,
                            DetectActivity.class);
                    startActivity(addStudent);
                } else {
                    Intent addStudent = new Intent(activity,
                            FaceResultActivity.class);
                    startActivity(addStudent);
                }
            }
        });

        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // photoList is null until the first showPhotos call and empty when that call
                // received no items; both cases show the toast instead of navigating.
                if (photoList != null && photoList.size() > 0) {

                    Intent intent = new Intent(activity, CollectTimePhotoActivity.class);
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(activity, "暂无可管理的照片/视频");
                }
            }
        });

        photoListView.setPullRefreshListener(this);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        titleCenterText.setText("班级相册");
        searchButton.setImageResource(R.drawable.nav_face_btn);
        searchButton.setVisibility(View.VISIBLE);

        // First request runs with page still at its initial value 1, so the first-batch path of
        // showPhotos builds the adapter.
        loadPhotos();
    }

    /**
     * Requests 15 entries for the current student's unit from row page (1, 16, 31...): refresh and
     * retry reset it to 1. The limit of 15 must match the 15 checked in showPhotos.
     */
    private void loadPhotos() {
        Map<String, Object> params = new HashMap<>();
        params.put("eduunitId", student.getUnitID());
        params.put("studentId", student.getStudentID());
        params.put("page", page);
        params.put("limit", 15);

        Log.e("Zeno", new Gson().toJson(params));
        ParentApi addressBookApi = apiClient.create(ParentApi.class);
        addressBookApi.selectEduunitClassPhotos(params).enqueue(new ClassPhotoCallBack());
    }

    /**
     * rtnCode 10000 carries data. 10002 means no data: on page 1 it shows the empty state, and on
     * later pages it ends load-more. Any other code only stops the indicators.
     */
    private class ClassPhotoCallBack extends CommonCallBack<ClassPhotoAndroidData> {

        @Override
        public void onresponse(Call<ClassPhotoAndroidData> call, Response<ClassPhotoAndroidData> response) {
            // The indicators are stopped before the body is inspected, so a null body or an
            // unhandled rtnCode still leaves the list idle and visible.
            hideLoading();
            stopRefreshing();
            if (response != null && response.body() != null) {
                ClassPhotoAndroidData ClassPhotoAndroidData = response.body();
                if (ClassPhotoAndroidData != null) {
                    if (ClassPhotoAndroidData.getRtnCode() == 10000) {
                        // A 10000 response with null rtnData leaves the list as it was.
                        if (ClassPhotoAndroidData.getRtnData() != null) {
                            showPhotos(ClassPhotoAndroidData.getRtnData());
                        }
                    } else if (ClassPhotoAndroidData.getRtnCode() == 10002) {
                        if (page == 1) {
                            // The empty-state adapter takes the list's place. Nulling photoAdapter
                            // makes the next first-batch showPhotos construct and attach a new
                            // ClassPhotoAdapter instead of calling clear methods on one that is no
                            // longer attached.
                            photoListView.setAdapter(EmptyStateFactory.create(activity, 2));
                            photoAdapter = null;
                        } else {
                            photoListView.setPullLoadEnable(false);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassPhotoAndroidData> call, Throwable t) {
            // On failure only the indicators are stopped; page and the shown list are left
            // unchanged.
            hideLoading();
            stopRefreshing();
        }
    }

    /*显示照片*/
    public void showPhotos(List<ClassPhotoContentBean> photos) {

        photoList = photos;
        if (page == 1) {
            if (photos != null && photos.size() > 0) {

                photoListView.setVisibility(View.VISIBLE);
                // The adapter is created once, and again after the empty state has replaced it. A later
                // first-page load clears items and groups before adding, so refresh replaces the list
                // instead of appending to it.
                if (photoAdapter == null) {
                    photoAdapter = new ClassPhotoAdapter(activity, photos, R.layout.item_class_photo_list);
                    photoListView.setAdapter(photoAdapter);
                } else {
                    photoAdapter.clearItems();
                    photoAdapter.clearGroups();
                    photoAdapter.addGroups(photos);
                    photoAdapter.notifyDataSetChanged();
                }

                // A full batch of 15 keeps load-more on; for example, 9 items is short of a batch,
                // so there is nothing further to request and load-more is turned off.
                if (photos.size() < 15) {
                    photoListView.setPullLoadEnable(false);
                } else {
                    photoListView.setPullLoadEnable(true);
                }

                hideLoading();
            } else {
                // An empty first batch takes the same empty-state path as a 10002 response,
                // including dropping the adapter.
                photoListView.setAdapter(EmptyStateFactory.create(activity, 2));
                photoAdapter = null;
            }
        } else {
            if (photos != null && photos.size() > 0) {
                // A later batch keeps load-more only when it is full. addGroups relies on
                // photoAdapter having been created by an earlier first-batch load.
                if (photos.size() >= 15) {
                    photoListView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                    photoListView.setPullLoadEnable(false);
                }
                photoAdapter.addGroups(photos);
                photoAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
                photoListView.setPullLoadEnable(false);
            }
            hideLoading();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at row 1. Load-more advances by one page of 15.
        page = 1;
        loadPhotos();
    }

    @Override
    public void onLoadMore() {
        // Offset moves by one batch: 1, 16, 31 and so on.
        page += 15;
        loadPhotos();
    }

    /**
     * 刷新完成
     */
    public void stopRefreshing() {
        // The same callback ends either a refresh or a load-more, so both indicators are stopped
        // together and the refresh timestamp is updated.
        photoListView.stopRefresh();
        photoListView.stopLoadMore();
        photoListView.setRefreshTime(TimeUtils.getCurrentDateString());
        photoListView.finishLoading();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        page = 1;
        // showLoading hides the list until a response arrives; the callback's hideLoading shows it
        // again.
        showLoading();
        loadPhotos();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list is hidden while loading and shown again by hideLoading, which the callbacks and
        // showPhotos call.
        photoListView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        photoListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDataToast(int type) {
        super.showDataToast(type);
        // 10001 and 10003 keep the list visible and add a toast; 10002 hides the list; other codes
        // only run the base handling.
        switch (type) {
            case 10001:
                photoListView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "您的网络不给力");
                break;
            case 10002:
                photoListView.setVisibility(View.GONE);
                break;
            case 10003:
                photoListView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            default:
                break;
        }
    }
}
