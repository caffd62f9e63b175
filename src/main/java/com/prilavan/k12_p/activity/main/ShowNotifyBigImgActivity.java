package com.prilavan.k12_p.activity.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.NotifyPhotoPagerAdapter;
import com.prilavan.k12_p.bean.CPhotoBean;

import java.util.List;

/**
 * 通知图片大图
 */
public class ShowNotifyBigImgActivity extends BaseBussActivity {

    private ViewPager pager;
    private TextView pageNumText;
    private int totalPage;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_show_notify_big_img);
        activity = this;
        setTitleVisible(false);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        pager = (ViewPager) findViewById(R.id.show_notify_big_img_vp);
        pageNumText = (TextView) findViewById(R.id.show_notify_big_img_tv_num);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initIntentData() {
        super.initIntentData();
        Bundle bundle = getIntent().getExtras();
        int page = bundle.getInt("page");
        totalPage = bundle.getInt("totalPage");
        List<CPhotoBean> photos = (List<CPhotoBean>) bundle.getSerializable("cPhotoBeans");
        NotifyPhotoPagerAdapter adapter = new NotifyPhotoPagerAdapter(activity, photos, R.layout.item_notify_big_img);
        adapter.setOnPhotoTapListener(new NotifyPhotoPagerAdapter.OnPhotoTapListener() {
            @Override
            public void onPhotoTap() {
                finish();
            }
        });
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageNumText.setText((position + 1) + "/" + totalPage);
            }
        });
        pager.setCurrentItem(page);
        pageNumText.setText((page + 1) + "/" + totalPage);
    }
}
