/*
 * Provides pager pages of full-size notice photos. instantiateView inflates a zoomable PhotoView
 * page for each position, adds it to the container and loads that photo's path. Both removal
 * callbacks take the page view out again. Taps on any photo go to one optional listener.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.ListPagerAdapter;
import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片放大 适配器
 */

public class NotifyPhotoPagerAdapter extends ListPagerAdapter<CPhotoBean> {

    /**
     * Read when a tap happens, so a listener set after pages exist still gets their taps; while it
     * is null, taps are ignored.
     */
    private OnPhotoTapListener listener;

    public NotifyPhotoPagerAdapter(Context context, List<CPhotoBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void destroyView(ViewGroup container, int position, Object object) {
        // 销毁view对象
        container.removeView((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view itself rather than passing the call to the base class.
        container.removeView((View) object);
    }

    /**
     * PagerAdapter's default POSITION_UNCHANGED would keep the old pages after
     * notifyDataSetChanged; returning POSITION_NONE makes the pager drop and rebuild them.
     */
    @Override
    public int getItemPosition(Object object) {
        // 数据刷新时重新创建所有页面
        return POSITION_NONE;
    }

    @Override
    public View instantiateView(Context context, List<CPhotoBean> list, int layoutId, final int position, ViewGroup container, View convertView) {
        // 实例化view对象
        View view = LayoutInflater.from(context).inflate(layoutId, container, false);
        PhotoView imageView = (PhotoView) view.findViewById(R.id.item_notify_big_img_pv);
        ImageLoader.loadImageSimple(context, imageView, getItem(position).getPath(), R.drawable.circle_default_img, R.drawable.circle_default_img);
        container.addView(view, 0);
        // The page view's id is set to its position.
        view.setId(position);
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onPhotoTap();
                }
            }
        });
        return view;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap();
    }
}
