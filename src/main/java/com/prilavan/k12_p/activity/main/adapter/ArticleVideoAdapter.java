/*
 * Pages through a list of article videos and shows a still image on each page instead of playing
 * anything. instantiateView inflates the page layout and chooses the thumbnail path, or the video
 * path when the thumbnail is empty. It loads that image into the PhotoView, adds the page at index
 * 0 of the container and sets the page's id to its position. destroyView removes the page view
 * from the container.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.ListPagerAdapter;
import com.prilavan.k12_p.bean.articledetail.ArticleVideoBean;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * <pre>
 *     desc   : 文章视频列表适配器
 * </pre>
 */
public class ArticleVideoAdapter extends ListPagerAdapter<ArticleVideoBean> {

    public ArticleVideoAdapter(Context context, List<ArticleVideoBean> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void destroyView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateView(Context context, List<ArticleVideoBean> list, int layoutRes, int position, ViewGroup container, View view) {
        view = LayoutInflater.from(context).inflate(layoutRes, container, false);
        PhotoView iv = (PhotoView) view.findViewById(R.id.item_photo_big_img_pv);
        final ImageView ivPlay = (ImageView) view.findViewById(R.id.item_photo_big_img_iv_play);
        ArticleVideoBean item = getItem(position);
        String thumbpath = item.getThumbpath();
        // A non-empty thumbpath always wins. For example, an empty thumbpath with a path p loads
        // p.
        String path = StringUtils.isEmpty(thumbpath) ? item.getPath() : thumbpath;
        //加载图片
        ImageLoader.loadImageSimple(context, iv, StringUtils.isEmpty(path) ? item.getPath() : path, R.drawable.circle_default_img, R.drawable.circle_default_img);
        container.addView(view, 0);
        view.setId(position);
        return view;
    }

}
