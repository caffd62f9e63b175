/*
 * Provides pager pages of enlarged photos and video stills. instantiateView inflates a PhotoView
 * page for each position, loads the thumbnail path when there is one and the full path otherwise,
 * and shows a play icon for video items. Photo taps and play-icon clicks go to one optional
 * listener, and a play click also passes the page position.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.ListPagerAdapter;
import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片放大 适配器
 */

public class PhotoPagerAdapter extends ListPagerAdapter<CPhotoBean> {

    /**
     * Shared by all pages and read only when an event fires, so setting it after pages are built
     * still takes effect.
     */
    private OnPhotoClickListener listener;

    public PhotoPagerAdapter(Context context, List<CPhotoBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void destroyView(ViewGroup container, int position, Object object) {
        // 销毁view对象
        container.removeView((View) object);
    }

    @Override
    public View instantiateView(Context context, List<CPhotoBean> list, int layoutId, final int position, ViewGroup container, View convertView) {
        // 实例化view对象
        View view = LayoutInflater.from(context).inflate(layoutId, container, false);
        PhotoView imageView = (PhotoView) view.findViewById(R.id.item_photo_big_img_pv);
        ImageView playIcon = (ImageView) view.findViewById(R.id.item_photo_big_img_iv_play);
        CPhotoBean photoBean = getItem(position);
        String showImg;
        // A thumbnail is preferred; when StringUtils.isEmpty holds for thumbpath, the full path is
        // loaded instead.
        if (StringUtils.isEmpty(photoBean.getThumbpath())) {
            showImg = photoBean.getPath();
        } else {
            showImg = photoBean.getThumbpath();
        }
        if (StringUtils.isEmpty(showImg)) {
            showImg = photoBean.getPath();
        }
        // Only resType 2 shows the play icon, and every other type hides it; a GONE icon cannot be
        // clicked, so only video pages can send onPlayClick.
        if (photoBean.getResType() == 2) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
        ImageLoader.loadImageSimple(context, imageView, showImg, R.drawable.circle_default_img, R.drawable.circle_default_img);
        container.addView(view, 0);
        view.setId(position);
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onPhotoTap();
                }
            }
        });
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position captured for this page tells the listener which item's play
                // icon was pressed.
                if(listener!=null) listener.onPlayClick(position);
            }
        });
        return view;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener {
        void onPhotoTap();

        void onPlayClick(int position);
    }
}
