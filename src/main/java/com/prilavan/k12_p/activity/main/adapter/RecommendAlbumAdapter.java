/*
 * Binds each Albums bean into a recommendation row: the large cover URL goes into the rectangular
 * image view and the album title into the content text view.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.Albums;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

/**
 * xRecyclerView的适配器对象
 */
public class RecommendAlbumAdapter extends BaseRecyclerAdapter<Albums> {

    private Context context;

    public RecommendAlbumAdapter(Context context, int layoutId, List<Albums> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Albums albums, int position) {
        String coverUrl = albums.getCoverUrlLarge();
        String content = albums.getAlbumTitle();

        MyRectangleView view_custom = (MyRectangleView) holder.getView(R.id.item_recommend_program_mrv_img);
        // The image load uses the application context, with the default head image passed for both
        // drawable arguments.
        ImageLoader.loadImage(context.getApplicationContext(), view_custom, coverUrl, R.drawable.user_head_img_default, R.drawable.user_head_img_default);

        holder.setText(R.id.item_recommend_program_tv_content, content);
    }

}
