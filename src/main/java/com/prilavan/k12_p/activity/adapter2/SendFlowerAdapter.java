/*
 * Fills a recycler list of users who sent flowers. For each SendFlowerUsersBean, convert loads the
 * user's photo path into the row's image view through ImageLoader, with default_bear_icon as both
 * placeholder and error image.
 */
package com.prilavan.k12_p.activity.adapter2;

import android.content.Context;
import android.widget.ImageView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.SendFlowerUsersBean;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

public class SendFlowerAdapter extends BaseRecyclerAdapter<SendFlowerUsersBean> {

    /**
     * Kept because convert needs a Context for ImageLoader and does not receive one itself.
     */
    private Context context;

    public SendFlowerAdapter(Context context, int layoutId, List<SendFlowerUsersBean> mDatas) {
        super(context, layoutId, mDatas);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, SendFlowerUsersBean item, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.send_flower_item_image);
        ImageLoader.loadImage(context,imageView,item.getUserPhotoPath(), R.drawable.default_bear_icon,R.drawable.default_bear_icon);
    }

}
