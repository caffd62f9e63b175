package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.AttentListBean;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

/**
 * 健康首页考勤图片
 */
public class AttendanceAdapter extends BaseRecyclerAdapter<AttentListBean> {

    public AttendanceAdapter(Context context, int layoutId, List<AttentListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, AttentListBean item, int position) {
        holder.setText(R.id.item_health_attent_tv_time, item.getCardTime());
        ImageView photo = holder.getView(R.id.item_health_attent_iv_photo);
        ImageLoader.loadImage(context.getApplicationContext(), photo, item.getAttendancePhoto(),
                R.drawable.img_default_article, R.drawable.img_default_article);
    }
}
