/*
 * Binds each album in the list to a row: the album's large cover is loaded into the rectangle
 * image view and its title is written into the text view. The base CommonAdapter supplies the
 * holder and calls convert for each position it shows.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.xrecycleview.adapter.CommonAdapter;
import com.prilavan.k12_p.activity.main.adapter.ViewHolder;
import com.prilavan.k12_p.util.ImageLoader;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/**
 * <pre>
 *     desc   : 专辑数据适配器
 * </pre>
 */

public class AlbumAdapter extends CommonAdapter<Album> {

    /**
     * Kept so that cover loading can use the application context rather than the context passed
     * in.
     */
    private Context context;

    public AlbumAdapter(Context context, int layoutId, List<Album> data) {
        super(context, layoutId, data);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, Album album, int position) {
        String coverUrlLarge = album.getCoverUrlLarge();
        String albumTitle = album.getAlbumTitle();
        MyRectangleView imageView = (MyRectangleView) holder.getView(R.id.item_listening_program_mrv_img);
        // Both drawable arguments are the same default image.
        ImageLoader.loadImage(context.getApplicationContext(),imageView,coverUrlLarge,R.drawable.user_head_img_default,R.drawable.user_head_img_default);
        holder.setText(R.id.item_listening_program_tv_content, albumTitle);
    }
}
