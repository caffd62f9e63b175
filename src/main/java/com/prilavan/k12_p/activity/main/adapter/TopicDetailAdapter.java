/*
 * Binds topic detail rows by loading each entry's photo into the round head image, with the
 * default avatar passed as both fallback images; no other field of the entry is shown.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.topicdetail.TopicDetailBean;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

public class TopicDetailAdapter extends BaseRecyclerAdapter<TopicDetailBean> {

    private Context context;

    public TopicDetailAdapter(Context mContext, int mLayoutId, List<TopicDetailBean> mDatas) {
        super(mContext, mLayoutId, mDatas);
        this.context = mContext;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, TopicDetailBean topicDetail, int position) {
        String photoPath = topicDetail.getPhotoPath();
        CircleImageView headImg = holder.getView(R.id.item_clock_rank_headImg);
        ImageLoader.loadImage(context.getApplicationContext(), headImg, photoPath, R.drawable.default_avatar, R.drawable.default_avatar);
    }
}
