package com.prilavan.k12_p.activity.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.ClassPhotoAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ClassPhotoBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.ActionSheetPopup;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.StatusBarUtil;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Full-screen pager over class or topic album items ("page", "totalPage", "cPhotoBeans"). The current item can be
 * added to the time album; after that the result is 500 so the caller reloads.
 */
public class ShowPhotoBigImgActivity extends BaseBussActivity {
    private ViewPager pager;
    private TextView numText;
    private ImageView moreButton;
    private List<ClassPhotoBean> photos;
    private int current;
    private int total;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_show_photo_big_img);
        activity = this;
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(activity, R.color.black);
        pager = (ViewPager) findViewById(R.id.show_photo_big_img_vp);
        numText = (TextView) findViewById(R.id.show_photo_big_img_tv_num);
        moreButton = (ImageView) findViewById(R.id.show_photo_big_img_iv_more);
    }

    @Override
    public void bindListeners() {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                numText.setText(position + 1 + "/" + total);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> actions = new ArrayList<>();
                actions.add("加入时光相册");
                ActionSheetPopup sheet = new ActionSheetPopup(activity, actions);
                sheet.setOnActionSelectListener(new ActionSheetPopup.OnActionSelectListener() {
                    @Override
                    public void onActionSelected(ArrayList<String> items, int position) {
                        collect(photos.get(current));
                    }
                });
                sheet.showAtLocation(pager, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initIntentData() {
        Bundle extras = getIntent().getExtras();
        current = extras.getInt("page");
        total = extras.getInt("totalPage");
        photos = (List<ClassPhotoBean>) extras.getSerializable("cPhotoBeans");
        ClassPhotoAdapter adapter = new ClassPhotoAdapter(activity, photos, R.layout.item_photo_big_img);
        adapter.setListener(new ClassPhotoAdapter.PhotoPagerListener() {
            @Override
            public void onVideoPlay(int position, View videoPanel) {
                UniversalVideoView videoView = (UniversalVideoView) videoPanel.findViewById(R.id.common_video_view);
                videoView.setMediaController((UniversalMediaController) videoPanel.findViewById(R.id.common_video_controller));
                videoView.setVideoPath(photos.get(position).getPath());
                videoView.start();
            }

            @Override
            public void onPhotoTap() {
                finish();
            }
        });
        pager.setAdapter(adapter);
        pager.setCurrentItem(current);
        numText.setText(current + 1 + "/" + total);
    }

    private void collect(final ClassPhotoBean photo) {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", student.getStudentID());
        params.put("parentId", parentInfo.getUsersid());
        params.put("pvid", photo.getpVID());
        params.put("type", photo.getType());
        params.put("shootDate", photo.getShootDate());
        apiClient.create(ParentApi.class).addClassPhotoCollect(params).enqueue(new CommonCallBack<AppData>() {
            @Override
            public void onresponse(Call<AppData> call, Response<AppData> response) {
                if (response.body() != null && response.body().getRtnCode() == 10000) {
                    photo.setTimetype("1");
                    setResult(500);
                    CommonUtils.showShortToast(activity, "收藏成功");
                } else {
                    CommonUtils.showShortToast(activity, "收藏失败");
                }
            }

            @Override
            public void onfailure(Call<AppData> call, Throwable t) {
                CommonUtils.showShortToast(activity, "收藏失败");
            }
        });
    }
}
