/*
 * Shows a student's class photo album grouped by date, lets the parent select photos and add them
 * to their collection, and opens a full-screen viewer. Each load runs in two steps. loadAlbums
 * fetches the date groups, and AlbumCallBack hands them to setAlbums, which sums their counts and
 * calls loadPhotos. PhotoListCallBack then passes the page of photos to showPhotos, which builds
 * or updates CollectPhotoAdapter. The shared page field decides the result: 1 replaces the list
 * and any other value appends. Manage mode swaps the title and bottom bars, puts the adapter into
 * edit mode, and lets submitCollect send the selected items in one batch.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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

/**
 * 班级相册时间集合
 *
 */

public class CollectTimePhotoActivity extends BaseBussActivity implements CollectPhotoAdapter.OnItemSelectListener, XListView.PullRefreshListener {
    /**
     * 时间集合
     */
    private List<TimeAlbumBean> albums;
    /**
     * 总数
     */
    private int totalCount;

    /**
     * 下拉刷新
     */
    private XListView photoList;
    /**
     * Passed to the adapter along with the selection state, and set back to "0" on refresh.
     */
    private TextView numView;
    private TextView cancelView;
    private TextView manageView;
    private TextView collectView;
    private CollectPhotoAdapter photoAdapter;
    private KProgressHUD progressHud;
    private RelativeLayout collectLayout;
    private RelativeLayout manageLayout;
    private RelativeLayout titleLayout2;
    private RelativeLayout selectTitleLayout;
    private LinearLayout noDataLayout;

    /**
     * Page number sent with the photo request. 1 means the result replaces the list, and any other
     * value appends. onLoadMore adds 15 to it, so after two load-mores it is 31.
     */
    private int page = 1;


    /**
     * True while the manage bars are shown, but only set when the adapter exists. A viewer result
     * reloads the list only while this is false.
     */
    private boolean manageMode = false;
    /**
     * Rebuilt from scratch on every submitCollect call.
     */
    private List<CPvcollect> selectedPhotos;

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
        titleLayout2 = (RelativeLayout) findViewById(R.id.common_layoutTitle);
        selectTitleLayout = (RelativeLayout) findViewById(R.id.collect_time_photo_rl_title);
        manageLayout = (RelativeLayout) findViewById(R.id.collect_time_photo_rl_manage);
        collectLayout = (RelativeLayout) findViewById(R.id.collect_time_photo_rl_collect);
        photoList = (XListView) findViewById(R.id.club_fm_growingrecord_xlistview);
        noDataLayout = (LinearLayout) findViewById(R.id.collect_time_photo_ll_noData);
        cancelView = (TextView) findViewById(R.id.collect_time_photo_tv_cancel);
        manageView = (TextView) findViewById(R.id.collect_time_photo_tv_manage_photo);
        numView = (TextView) findViewById(R.id.collect_time_photo_tv_num);
        collectView = (TextView) findViewById(R.id.collect_time_photo_tv_collect);

    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleText.setText("班级相册");
        searchButton.setImageResource(R.drawable.nav_face_btn);
        searchButton.setVisibility(View.VISIBLE);

        // Loading starts only here, after initViews has found photoList and the HUD exists,
        // because the callbacks update both.
        progressHud = new KProgressHUD(this);
        photoList.setPullLoadEnable(true);
        photoList.setDivider(null);
        loadAlbums();
    }



    /**
     * 收藏
     */
    private void submitCollect() {
        // Walks every group and every photo in the adapter and copies the id, type and shoot date
        // of each selected one into a request item. For example, two groups with one selected
        // photo each give a batch of two. With no adapter, no contents or nothing selected, it
        // only shows the reminder toast.
        selectedPhotos = new ArrayList<CPvcollect>();
        ArrayList<ClassPhotoContentBean> contents = photoAdapter == null ? null : (ArrayList<ClassPhotoContentBean>) photoAdapter.getContents();
        if (contents != null && contents.size() > 0) {
            for (int i = 0; i < contents.size(); i++) {
                List<ClassPhotoBean> cPvcollectBeans = contents.get(i).getCPvcollectBean();
                for (int j = 0; j < cPvcollectBeans.size(); j++) {
                    ClassPhotoBean cPvcollectBean = cPvcollectBeans.get(j);
                    if (cPvcollectBean.isSelect()) {
                        // 选中
                        CPvcollect collect = new CPvcollect();
                        collect.setPvid(cPvcollectBean.getpVID());
                        collect.setType(cPvcollectBean.getType());
                        collect.setShootDate(cPvcollectBean.getShootDate());
                        selectedPhotos.add(collect);
                    }
                }
            }
            // 提交
            if (StringUtils.isEmptyList(selectedPhotos)) {
                CommonUtils.showShortToast(activity, "请选择当前的视频或者照片");
            } else {

                // The HUD stays up until CollectCallBack dismisses it, on success or failure.
                progressHud.show();
                SumbitCollectData collectData = new SumbitCollectData();
                collectData.setStudentid(student.getStudentID());
                collectData.setParentId(parentInfo.getUsersid());
                collectData.setFrom(selectedPhotos);
                apiClient.create(ParentApi.class)
                        .batchInsertCollects(collectData)
                        .enqueue(new CollectCallBack());

            }
        } else {
            CommonUtils.showShortToast(activity, "请选择当前的视频或者照片");
        }

    }

    /**
     * 预览照片大图
     *
     * @param groupPostion
     * @param childPosition
     */
    @Override
    public void onItemSelected(int groupPostion, int childPosition) {
        // Flattens all groups into one list and turns the (group, child) position into an index in
        // it by adding the sizes of the earlier groups. With groups of 3 and 5 photos, group 1
        // child 2 gives 3 + 2 = 5.
        List<ClassPhotoContentBean> contents = photoAdapter.getContents();
        List<ClassPhotoBean> cPhotoList = new ArrayList<>();
        int page = 0;
        for (int i = 0; i < contents.size(); i++) {
            List<ClassPhotoBean> cPvcollectBeans = contents.get(i).getCPvcollectBean();
            cPhotoList.addAll(cPvcollectBeans);
        }
        for (int i = 0; i < groupPostion; i++) {
            page += contents.get(i).getCPvcollectBean().size();
        }
        page = page + childPosition;
        Intent intent = new Intent(activity, ShowPhotoBigImgActivity.class);


        intent.putExtra("page", page);
        // totalCount is the sum of the album counts from setAlbums, which can differ from the size
        // of cPhotoList because that list holds only the pages loaded so far.
        intent.putExtra("totalPage", totalCount);
        intent.putExtra("cPhotoBeans", (Serializable) cPhotoList);
        // Request code 500 is matched in onActivityResult, which reloads when the viewer also
        // returns result code 500.
        startActivityForResult(intent, 500);
    }

    /**
     * 返回
     */
    public void exitManageMode() {
        // Restores the normal title and manage bars. Edit mode is turned off only when the adapter
        // exists.
        titleLayout2.setVisibility(View.VISIBLE);
        selectTitleLayout.setVisibility(View.GONE);
        manageLayout.setVisibility(View.VISIBLE);
        collectLayout.setVisibility(View.GONE);
        if (photoAdapter != null) {
            manageMode = false;
            photoAdapter.setEditMode(manageMode);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载时间集合
     */
    public void loadAlbums() {
        // Always the first step of a load, because the photo request is sent only from setAlbums
        // once the date groups have arrived.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stuEduId", student.getUnitID());
        params.put("type", 2);


        apiClient.create(ParentApi.class)
                .selectGroupDateAlbum(params)
                .enqueue(new AlbumCallBack());


    }

    /**
     * 设置时间集合并且获取照片
     *
     * @param albums
     */
    private void setAlbums(List<TimeAlbumBean> albums) {
        // Recomputes totalCount as the sum of each group's num. Groups with 4 and 6 give 10.
        // AlbumCallBack only calls this with a non-empty list.
        totalCount = 0;
        this.albums = albums;
        for (int i = 0; i < this.albums.size(); i++) {
            TimeAlbumBean albumBean = this.albums.get(i);
            totalCount += albumBean.getNum();
        }
        loadPhotos();
    }

    private void loadPhotos() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eduunitId", student.getUnitID()); // 院校id
        params.put("studentId", student.getStudentID());
        params.put("page", page);
        // Fixed page size of 15. showPhotos compares the number of returned items with the same
        // value to decide whether more can be loaded.
        params.put("limit", 15);
        Log.e("Yuseew", new Gson().toJson(params));
        apiClient.create(ParentApi.class)
                .selectEduunitClassPhotos(params)
                .enqueue(new PhotoListCallBack());

    }

    public void showPhotos(List<ClassPhotoContentBean> photos) {
        Log.e("Yusdd", photos.size() + "**");
        // Page 1 replaces the list. The adapter is created on the first load; after that the
        // existing adapter is cleared and refilled with these photos and the new albums.
        if (page == 1) {
            if (photos != null && photos.size() > 0) {
                photoList.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                if (photoAdapter == null) {
                    photoAdapter = new CollectPhotoAdapter(activity, albums, photos, R.layout.item_collect_photo_list, numView);
                    photoList.setAdapter(photoAdapter);
                } else {
                    photoAdapter.clearItems();
                    photoAdapter.clearContents();
                    photoAdapter.addContents(photos);
                    photoAdapter.setAlbums(albums);
                    photoAdapter.notifyDataSetChanged();
                }
                // A first page shorter than 15, for example 9 items, means nothing more is
                // available, so pull-to-load is turned off.
                if (photos.size() < 15) {
                    photoList.setPullLoadEnable(false);
                } else {
                    photoList.setPullLoadEnable(true);
                    Log.e("Yusdd", "*44*");
                }

                hideLoading();
            } else {
                // An empty first page clears the adapter and shows the no-data layout instead of
                // the list.
                if (photoAdapter != null) {
                    photoAdapter.clearItems();
                }
                photoList.setPullLoadEnable(false);
                photoList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Later pages append. Fifteen or more items keep load-more on, and fewer end it with a
            // toast.
            if (photos != null && photos.size() > 0) {


                if (photos.size() >= 15) {
                    photoList.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                    photoList.setPullLoadEnable(false);
                }
                photoAdapter.addContents(photos);
                photoAdapter.setAlbums(albums);
                photoAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
                photoList.setPullLoadEnable(false);
            }
            hideLoading();
        }
        // The listener is set after every call, so a newly created adapter also reports taps.
        if (photoAdapter != null) {
            photoAdapter.setOnItemSelectListener(this);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        photoList.setPullRefreshListener(this);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                exitManageMode();
            }
        });
        // Opens the face detection screen when no face result photo path is stored, and the result
        // screen otherwise.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 跳转到人脸识别页面
                String photoPath = CommonUtils.getString2(activity, "face_result_photo", "");
                if (StringUtils.isEmpty(photoPath)) {
                    Intent intent = new Intent(activity, DetectActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, FaceResultActivity.class);
                    startActivity(intent);
                }
            }
        });
        manageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Enters manage mode by hiding the normal title and manage bar and showing the
                // selection title and collect bar. With no adapter yet, only the bars change.
                titleLayout2.setVisibility(View.GONE);
                selectTitleLayout.setVisibility(View.VISIBLE);
                manageLayout.setVisibility(View.GONE);
                collectLayout.setVisibility(View.VISIBLE);
                if (photoAdapter != null) {
                    manageMode = true;
                    photoAdapter.setEditMode(manageMode);
                    photoAdapter.notifyDataSetChanged();
                }
            }
        });
        collectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 收藏
                submitCollect();
            }
        });
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Hides the list while loading, and hideLoading shows it again.
        photoList.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        photoList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Goes back to page 1 and reloads. Selections in the adapter and the count in numView are
        // also cleared so they do not outlast the reload.
        page = 1;
        // 刷新
        loadAlbums();
        if (photoAdapter != null) {
            photoAdapter.setResetSelect(true);
            photoAdapter.notifyDataSetChanged();
        }
        numView.setText("0");
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        page += 15;
        loadAlbums();
    }

    /**
     * Ends both the pull-down and the load-more indicator, whichever one started the request, and
     * stamps the current time as the refresh time.
     */
    public void stopLoading() {
        photoList.stopRefresh();
        photoList.stopLoadMore();
        photoList.setRefreshTime(TimeUtils.getCurrentDateString());
        photoList.finishLoading();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry always restarts from the first page with the list hidden until the response
        // arrives.
        page = 1;
        showLoading();
        loadAlbums();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the viewer's request code together with result code 500 triggers a reload. It is
        // skipped in manage mode, where a page 1 reload would replace the contents holding the
        // current selections.
        if (requestCode == 500 && resultCode == 500) {
            if (!manageMode) {
                // 重新加载时间集合
                page = 1;
                this.loadAlbums();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dismisses the HUD first, so it closes on every response. Return code 10000 counts as
     * success: it reloads from page 1 and leaves manage mode. Any other code shows the failure
     * toast.
     */
    private class CollectCallBack extends CommonCallBack<AppData> {

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            progressHud.dismiss();
            CommonUtils.showShortToast(activity, "收藏失败");
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> res) {
            progressHud.dismiss();
            if (res != null && res.body() != null) {
                AppData r = res.body();
                if (r != null) {
                    // 请求成功
                    if (r.getRtnCode() == 10000) {
                        page = 1;
                        loadAlbums();
                        exitManageMode();
                        CommonUtils.showShortToast(activity, "收藏成功");
                    } else {
                        CommonUtils.showShortToast(activity, "收藏失败");
                    }
                }
            }
        }

    }

    /**
     * hideLoading runs before showPhotos, so the visibility set there, such as hiding the list for
     * an empty first page, is the final one. Code 10002 shows the no-data layout on page 1 and a
     * toast on later pages.
     */
    private class PhotoListCallBack extends CommonCallBack<ClassPhotoAndroidData> {

        @Override
        public void onfailure(Call<ClassPhotoAndroidData> call, Throwable t) {
            hideLoading();
            stopLoading();
        }

        @Override
        public void onresponse(Call<ClassPhotoAndroidData> call, Response<ClassPhotoAndroidData> res) {

            hideLoading();
            stopLoading();
            if (res != null && res.body() != null) {
                ClassPhotoAndroidData r = res.body();
                Log.e("Yusdd", new Gson().toJson(r));
                if (r != null) {
                    // 请求成功
                    if (r.getRtnCode() == 10000) {
                        if (r.getRtnData() != null) {
                            // 展示照片
                            showPhotos(r.getRtnData());
                        }
                    } else if (r.getRtnCode() == 10002) {
                        // 没有数据
                        if (page == 1) {
                            photoList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            CommonUtils.showShortToast(activity, "没有更多图片啦...");
                        }
                    }
                }
            }
        }

    }

    /**
     * Only code 10000 with a non-empty list continues to setAlbums and the photo request. Any
     * other result stops the load after the indicators are cleared and leaves the current list as
     * it was.
     */
    private class AlbumCallBack extends CommonCallBack<TimeAlbumBean> {

        @Override
        public void onfailure(Call<TimeAlbumBean> call, Throwable t) {
            hideLoading();
            stopLoading();
        }

        @Override
        public void onresponse(Call<TimeAlbumBean> call, Response<TimeAlbumBean> res) {
            hideLoading();
            stopLoading();
            if (res != null && res.body() != null) {
                TimeAlbumBean timeAlbumBean = res.body();
                if (timeAlbumBean != null) {
                    if (timeAlbumBean.getRtnCode() == 10000) {
                        // 获取时间集合
                        List<TimeAlbumBean> cTimeAlbumBeans = timeAlbumBean.getRtnData();
                        if (cTimeAlbumBeans != null && cTimeAlbumBeans.size() > 0) {
                            setAlbums(cTimeAlbumBeans);
                        }
                    }
                }
            }

        }

    }
}
