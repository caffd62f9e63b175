/*
 * Shows a topic's photos and videos grouped by date, and lets the user select items in a manage
 * mode and submit them as collects. Each load chains two requests: loadAlbumInfo fetches date
 * groups, AlbumCallBack hands them to setTimeAlbums, which sums their counts into totalCount and
 * then calls loadPhotos. CollectPhotosCallBack passes the items to showPhotos, which builds or
 * extends CollectPhotoAdapter with both groups and items. pageIndex is shared across refresh,
 * load-more, retry, the viewer result and a successful submit, and all except load-more reset it
 * to 1. inManageMode drives the adapter's edit mode and decides whether returning from the viewer
 * reloads.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.CollectPhotoAdapter;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ClassPhotoAndroidData;
import com.prilavan.k12_p.bean.ClassPhotoBean;
import com.prilavan.k12_p.bean.ClassPhotoContentBean;
import com.prilavan.k12_p.bean.TimeAlbumBean;
import com.prilavan.k12_p.bean.requestbean.CPvcollect;
import com.prilavan.k12_p.bean.requestbean.SumbitCollectData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CollectChildPhotoActivity extends BaseBussActivity implements CollectPhotoAdapter.OnItemSelectListener, XListView.PullRefreshListener{

    private TextView cancelButton;
    private TextView manageButton;
    private TextView numText;
    private TextView collectButton;
    private XListView listView;
    private RelativeLayout selectBar;
    private RelativeLayout titleBar;
    private RelativeLayout manageLayout;
    private RelativeLayout collectLayout;

    private CollectPhotoAdapter photoAdapter;
    private int topicId;
    private String title = "";
    /**
     * Request offset for loadPhotos: 1 for the first batch, then 16, 31 and so on after each
     * load-more.
     */
    private int pageIndex = 1;
    /**
     * Sum of getNum over the current date groups; it is sent to the large-image viewer as
     * "totalPage".
     */
    private int totalCount;
    /**
     * Latest date groups from loadAlbumInfo. showPhotos hands them to the adapter on every batch.
     */
    private List<TimeAlbumBean> timeAlbums;
    /**
     * Set to true by the manage link and to false by resetManageMode, in both cases only when an
     * adapter exists.
     */
    private boolean inManageMode = false;

    private KProgressHUD progressHud;

    /**
     * Rebuilt from scratch on each submitCollect, so earlier submissions never carry over.
     */
    private List<CPvcollect> selectedPhotos; //被选择的cPhotoBeans;

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.collect_time_photo);
        activity = this;
        setTitleVisible(true);
    }

    @Override
    public void initViews() {
        super.initViews();

        loadUserInfo();

        titleBar = (RelativeLayout) findViewById(R.id.common_layoutTitle);
        selectBar = (RelativeLayout) findViewById(R.id.collect_time_photo_rl_title);
        manageLayout = (RelativeLayout) findViewById(R.id.collect_time_photo_rl_manage);
        collectLayout = (RelativeLayout) findViewById(R.id.collect_time_photo_rl_collect);

        listView = (XListView) findViewById(R.id.club_fm_growingrecord_xlistview);

        cancelButton = (TextView) findViewById(R.id.collect_time_photo_tv_cancel);
        manageButton = (TextView) findViewById(R.id.collect_time_photo_tv_manage_photo);
        numText = (TextView) findViewById(R.id.collect_time_photo_tv_num);
        collectButton = (TextView) findViewById(R.id.collect_time_photo_tv_collect);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        title = getIntent().getStringExtra("title");
        // Read under the key "topicid", unlike the "topicId" key used by the ranking screen, and
        // falls back to 0 when the extra is absent.
        topicId = getIntent().getIntExtra("topicid", 0);

        titleCenterText.setText(title);
        searchButton.setImageResource(R.drawable.nav_face_btn);
        searchButton.setVisibility(View.VISIBLE);

        // The HUD is shown only while a collect submission is in flight and is dismissed by either
        // CollectSubmitCallBack branch.
        progressHud = new KProgressHUD(this);

        // Load-more starts enabled; showPhotos then sets it from each batch's size.
        listView.setPullLoadEnable(true);
        listView.setDivider(null);

        // Starts the groups-then-photos chain; photos are requested only after the groups arrive.
        loadAlbumInfo();
    }

    //提交选中的照片/视频收藏
    private void submitCollect() {
        selectedPhotos = new ArrayList<>();
        ArrayList<ClassPhotoContentBean> items = photoAdapter == null ? null : (ArrayList<ClassPhotoContentBean>) photoAdapter.getContents();
        // Walks every group's items and copies each selected one into a CPvcollect holding its id,
        // type and shoot date.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i ++) {
                List<ClassPhotoBean> cPhotoBeaen = items.get(i).getCPvcollectBean();
                for (int j = 0; j < cPhotoBeaen.size(); j ++) {
                    ClassPhotoBean cPhoto = cPhotoBeaen.get(j);
                    if (cPhoto.isSelect()) {
                        CPvcollect cPhotoBean = new CPvcollect();
                        cPhotoBean.setPvid(cPhoto.getpVID());
                        cPhotoBean.setType(cPhoto.getType());
                        cPhotoBean.setShootDate(cPhoto.getShootDate());
                        selectedPhotos.add(cPhotoBean);
                    }
                }
            }

            // If nothing is selected, the user is prompted and no request is made.
            if (StringUtils.isEmpty(selectedPhotos)) {
                CommonUtils.showShortToast(activity, "请选择当前的视频或者照片");
            } else {
                progressHud.show();
                SumbitCollectData sumbitCollectData = new SumbitCollectData();
                // The request carries the student id, the parent's user id and the selected list.
                sumbitCollectData.setStudentid(student.getStudentID());
                sumbitCollectData.setParentId(parentInfo.getUsersid());
                sumbitCollectData.setFrom(selectedPhotos);
                ParentApi scanCodeApi = apiClient.create(ParentApi.class);
                scanCodeApi.batchInsertCollects(sumbitCollectData).enqueue(new CollectSubmitCallBack());
            }
        } else {
            CommonUtils.showShortToast(activity, "请选择当前的视频或者照片");
        }
    }

    @Override
    public void onItemSelected(int groupIndex, int itemIndex) {

        List<ClassPhotoContentBean> contents = photoAdapter.getContents();
        List<ClassPhotoBean> showPhotos = new ArrayList<>();
        for (int i = 0; i < contents.size(); i ++) {
            showPhotos.addAll(contents.get(i).getCPvcollectBean());
        }

        int page = 0;
        for (int i = 0; i < groupIndex; i ++) {
            ClassPhotoContentBean timeAlbumBean = contents.get(i);
            page += timeAlbumBean.getCPvcollectBean().size();
        }

        Intent intent = new Intent(activity, ShowPhotoBigImgActivity.class);
        intent.putExtra("page", page + itemIndex);
        intent.putExtra("totalPage", totalCount);
        intent.putExtra("cPhotoBeans", (Serializable) showPhotos);
        startActivityForResult(intent, 500);
    }

    public void resetManageMode() {
        // Restores the normal title bar and manage link, hides the selection bar and collect
        // layout, and turns off the adapter's edit mode.
        titleBar.setVisibility(View.VISIBLE);
        selectBar.setVisibility(View.GONE);
        manageLayout.setVisibility(View.VISIBLE);
        collectLayout.setVisibility(View.GONE);
        if (photoAdapter != null) {
            inManageMode = false;
            photoAdapter.setEditMode(inManageMode);
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void loadAlbumInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("stuEduId", student.getUnitID());
        // Sends the unit id, the constant type 3 and the topic id.
        params.put("type", 3);
        params.put("topicid", topicId);

        ParentApi addressBookApi = apiClient.create(ParentApi.class);
        addressBookApi.selectGroupDateAlbum(params).enqueue(new AlbumCallBack());
    }

    private void setTimeAlbums(List<TimeAlbumBean> timeAlbums) {
        // totalCount is reset before summing so that repeated loads do not accumulate. For
        // example, groups with nums 4 and 6 give 10.
        totalCount = 0;
        this.timeAlbums = timeAlbums;
        for (int i = 0; i < this.timeAlbums.size(); i ++) {
            TimeAlbumBean bean = this.timeAlbums.get(i);
            totalCount += bean.getNum();
        }
        // Photos are requested only after the groups are stored, so showPhotos always passes the
        // current groups to the adapter.
        loadPhotos();
    }

    private class AlbumCallBack extends CommonCallBack<TimeAlbumBean> {

        @Override
        public void onresponse(Call<TimeAlbumBean> call, Response<TimeAlbumBean> response) {
            hideLoading();
            stopRefreshing();
            if (response != null && response.body() != null) {
                TimeAlbumBean appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        // A null or empty group list ends the chain here: loadPhotos is not called
                        // and the list keeps its previous contents.
                        if (appData.getRtnData() != null && appData.getRtnData().size() > 0) {
                            setTimeAlbums(appData.getRtnData());
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<TimeAlbumBean> call, Throwable t) {
            hideLoading();
            stopRefreshing();
            // Failure reuses the 10001 path of showDataToast, which keeps the list visible and
            // shows the network toast.
            showDataToast(10001);
        }
    }

    private void loadPhotos() {
        Map<String, Object> params = new HashMap<>();
        params.put("eduunitId", student.getUnitID());
        params.put("studentId", student.getStudentID());
        params.put("topicid", topicId);
        params.put("page", pageIndex);
        // Batch size 15 must match the 15 that showPhotos compares against when enabling
        // load-more.
        params.put("limit", 15);

        ParentApi addressBookApi = apiClient.create(ParentApi.class);
        addressBookApi.selectFamilyClassPhotos(params).enqueue(new CollectPhotosCallBack());
    }

    private class CollectPhotosCallBack extends CommonCallBack<ClassPhotoAndroidData> {

        @Override
        public void onresponse(Call<ClassPhotoAndroidData> call, Response<ClassPhotoAndroidData> response) {
            hideLoading();
            stopRefreshing();

            if (response != null && response.body() != null) {
                ClassPhotoAndroidData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        if (appData.getRtnData() != null) {
                            showPhotos(appData.getRtnData());
                        }
                    } else if (appData.getRtnCode() == 10002) {
                        // 10002 on the first batch hides the list through the empty-data path. On
                        // later batches it only shows a toast and leaves load-more as it was.
                        if (pageIndex == 1) {
                            showDataToast(10002);
                            listView.setVisibility(View.GONE);
                        } else {
                            CommonUtils.showShortToast(activity, "没有更多图片啦...");
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassPhotoAndroidData> call, Throwable t) {
            hideLoading();
            stopRefreshing();
        }
    }

    /*显示照片*/
    public void showPhotos(List<ClassPhotoContentBean> photos) {

        if (pageIndex == 1) {
            if (photos != null && photos.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                if (photoAdapter == null) {
                    // The first adapter receives both the groups and the items, plus numText;
                    // onRefresh resets numText to "0" separately.
                    photoAdapter = new CollectPhotoAdapter(activity, timeAlbums, photos, R.layout.item_collect_photo_list, numText);
                    listView.setAdapter(photoAdapter);
                } else {
                    // A later first-batch load, after a refresh, a submit or a viewer result,
                    // clears the adapter's items and contents before adding, so the list is
                    // replaced rather than appended to.
                    photoAdapter.clearItems();
                    photoAdapter.clearContents();
                    photoAdapter.addContents(photos);
                    photoAdapter.setAlbums(timeAlbums);
                    photoAdapter.notifyDataSetChanged();
                }
                if (photos.size() < 15) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                hideLoading();
            } else {
                // An empty first batch clears the existing adapter's items, turns off load-more
                // and hides the list. The adapter itself is kept for reuse.
                if (photoAdapter != null) {
                    photoAdapter.clearItems();
                }
                listView.setPullLoadEnable(false);
                showDataToast(10002);
                listView.setVisibility(View.GONE);
            }
        } else {
            if (photos != null && photos.size() > 0) {
                // A later batch keeps load-more only when it holds a full 15 items. The groups are
                // set again alongside the appended items because load-more refetched them.
                if (photos.size() >= 15) {
                    listView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                    listView.setPullLoadEnable(false);
                }
                photoAdapter.addContents(photos);
                photoAdapter.setAlbums(timeAlbums);
                photoAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
                listView.setPullLoadEnable(false);
            }
            hideLoading();
        }

        if (photoAdapter != null) {
            // The select listener is attached after every call, which also covers an adapter that
            // was just created.
            photoAdapter.setOnItemSelectListener(this);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        listView.setPullRefreshListener(this);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetManageMode();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View v) {
                // The view switch happens even before any photos load; edit mode is applied only
                // when an adapter exists.
                titleBar.setVisibility(View.GONE);
                selectBar.setVisibility(View.VISIBLE);
                manageLayout.setVisibility(View.GONE);
                collectLayout.setVisibility(View.VISIBLE);
                if (photoAdapter != null) {
                    inManageMode = true;
                    photoAdapter.setEditMode(inManageMode);
                    photoAdapter.notifyDataSetChanged();
                }
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCollect();
            }
        });
    }

    @Override
    public void showLoading() {
        super.showLoading();
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDataToast(int type) {
        super.showDataToast(type);
        switch (type) {
            case 10001:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "您的网络不给力");
                break;
            case 10002:
                listView.setVisibility(View.GONE);
                break;
            case 10003:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at the first batch, refetches the groups, clears every selection in the
        // adapter and resets the shown count to "0".
        pageIndex = 1;
        loadAlbumInfo();

        if (photoAdapter != null) {
            photoAdapter.setResetSelect(true);
            photoAdapter.notifyDataSetChanged();
        }
        numText.setText("0");
    }

    @Override
    public void onLoadMore() {
        // Load-more also refetches the groups before the next batch, so totalCount and the group
        // list are rebuilt on each step.
        pageIndex += 15;
        loadAlbumInfo();
    }

    /**
     * 刷新完成
     */
    public void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getCurrentDateString());
        listView.finishLoading();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        pageIndex = 1;
        // showLoading hides the list until the chained requests finish and hideLoading shows it
        // again.
        showLoading();
        loadAlbumInfo();
    }

    private class CollectSubmitCallBack extends CommonCallBack<AppData> {

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            progressHud.dismiss();
            CommonUtils.showShortToast(activity, "收藏失败");
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            progressHud.dismiss();
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        // After a successful collect, the list reloads from the first batch and
                        // manage mode is left.
                        pageIndex = 1;
                        loadAlbumInfo();
                        resetManageMode();
                        CommonUtils.showShortToast(activity, "收藏成功");
                    } else {
                        CommonUtils.showShortToast(activity, "收藏失败");
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 500 from request 500, the viewer started in onItemSelected, triggers a
        // reload.
        if (requestCode == 500 && resultCode == 500) {
            //重新加载图片
            if (!inManageMode) {
                pageIndex = 1;
                loadAlbumInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
