/*
 * Shows each notice photo in a recycler row by loading the bean's path into the row's image view.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

public class NoticePhotoAdapter extends BaseRecyclerAdapter<CPhotoBean> {

    private Context context;

    public NoticePhotoAdapter(Context context, int layoutId, List<CPhotoBean> datas) {
        super(context, layoutId, datas);
        this.context=context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, CPhotoBean item, int position) {
        String userPhoto=item.getPath();
        //获取图片View
        ImageView view=(ImageView) holder.getView(R.id.item_notice_photo_list_iv_img);
        // Loading goes through the application context, with the circle default image passed for
        // both drawable arguments of ImageLoader.loadImage.
        ImageLoader.loadImage(context.getApplicationContext(), view, userPhoto, R.drawable.circle_default_img, R.drawable.circle_default_img);
    }
}
