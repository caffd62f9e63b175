/*
 * Binds each Album into a recycler row: the large cover URL goes into the rectangular image view
 * and the album title into the content text view.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/**
 * xRecyclerView的适配器对象
 */
public class ListeningAlbumAdapter extends BaseRecyclerAdapter<Album> {

    private Context context;

    public ListeningAlbumAdapter(Context context, int layoutId, List<Album> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Album albums, int position) {
        String coverUrl = albums.getCoverUrlLarge();
        String content = albums.getAlbumTitle();
        MyRectangleView view_custom = (MyRectangleView) holder.getView(R.id.item_listening_program_mrv_img);
        // The image load uses the application context, with the default head image passed for both
        // drawable arguments.
        ImageLoader.loadImage(context.getApplicationContext(), view_custom, coverUrl, R.drawable.user_head_img_default, R.drawable.user_head_img_default);

        holder.setText(R.id.item_listening_program_tv_content, content);
    }

}
