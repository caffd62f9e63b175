/*
 * Binds each vote entry's user photo into the circular avatar view of its recycler row.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.articledetail.ArticleVoteBean;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

public class ArticleVoteAdapter extends BaseRecyclerAdapter<ArticleVoteBean> {

    private Context context;

    public ArticleVoteAdapter(Context context, int layoutId, List<ArticleVoteBean> datas) {
        super(context, layoutId, datas);
        this.context=context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ArticleVoteBean item, int position) {
        String userPhoto=item.getUserPhoto();
        //获取头像View
        CircleImageView view=(CircleImageView) holder.getView(R.id.item_give_likes_headImg);
        // Loads through the application context, passing the same default head image for both
        // drawable arguments of ImageLoader.loadImage.
        ImageLoader.loadImage(context.getApplicationContext(), view, userPhoto, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
    }
}
