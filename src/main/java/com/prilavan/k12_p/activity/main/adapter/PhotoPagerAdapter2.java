package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.ListPagerAdapter;
import com.prilavan.k12_p.bean.CPvcollectBeanBean;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pager of time-album items: a zoomable photo, or a video cover with a play button that opens the page's video view.
 */
public class PhotoPagerAdapter2 extends ListPagerAdapter<CPvcollectBeanBean> {

    private PhotoActionListener listener;

    public PhotoPagerAdapter2(Context context, List<CPvcollectBeanBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void destroyView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public View instantiateView(Context context, List<CPvcollectBeanBean> list, int layoutId, final int position, ViewGroup container, View convertView) {
        final View view = LayoutInflater.from(context).inflate(layoutId, container, false);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.item_photo_big_img_pv);
        final ImageView playView = (ImageView) view.findViewById(R.id.item_photo_big_img_iv_play);
        final View playLayout = view.findViewById(R.id.item_photo_big_img_rl_play);
        CPvcollectBeanBean item = getItem2(position);
        boolean video = item.getType() == 2;
        ImageLoader.loadImageSimple(context, photoView, video ? item.getThumbPath() : item.getPath(), R.drawable.circle_default_img, R.drawable.circle_default_img);
        playView.setVisibility(video ? View.VISIBLE : View.GONE);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View v, float x, float y) {
                if (listener != null) {
                    listener.onPhotoTap();
                }
            }
        });
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playView.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onPlayClick(position, view);
                }
            }
        });
        container.addView(view, 0);
        return view;
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    public interface PhotoActionListener {
        void onPlayClick(int position, View currentView);

        void onPhotoTap();
    }
}
