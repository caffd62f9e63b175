/*
 * Pages through a list of article photos, one zoomable PhotoView per page. instantiateView
 * inflates the page layout, loads the item's path into the view, adds the page at index 0 of the
 * container and sets the page's id to its position. destroyView removes the view it is given from
 * the container. A tap on any photo goes to the single PhotoTapListener set through setListener.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.ListPagerAdapter;
import com.prilavan.k12_p.bean.articledetail.ArticlePhotoBean;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <pre>
 *     desc   : 文章图片列表适配器
 * </pre>
 */

public class ArticlePhotoAdapter extends ListPagerAdapter<ArticlePhotoBean>{

    public ArticlePhotoAdapter(Context context, List<ArticlePhotoBean> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void destroyView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateView(Context context, List<ArticlePhotoBean> list, int layoutRes, int position, ViewGroup container, View view) {
        view = LayoutInflater.from(context).inflate(layoutRes,container, false);
        PhotoView iv = (PhotoView) view.findViewById(R.id.item_photo_big_img_pv);
        ImageLoader.loadImageSimple(context,iv,getItem(position).getPath(),R.drawable.circle_default_img,R.drawable.circle_default_img);
        container.addView(view, 0);
        view.setId(position);
        iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Taps do nothing until setListener has been called, and the tap coordinates are
                // not passed on.
                if(listener!=null) {
                    listener.onPhotoTap();
                }
            }
        });

        return view;
    }

    public interface PhotoTapListener{
        void onPhotoTap();
    }
    /**
     * Null until setListener is called. It is read when the tap happens, so a listener set after
     * pages exist still gets taps on those pages.
     */
    private PhotoTapListener listener;

    public void setListener(PhotoTapListener listener) {
        this.listener = listener;
    }
}
