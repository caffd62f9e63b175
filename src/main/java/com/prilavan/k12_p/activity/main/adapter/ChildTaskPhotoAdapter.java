/*
 * Fills a list with child task photo entries, and each row shows a cover image, a title and a
 * time. getItemView reuses a recycled row by reading its ViewHolder from the view's tag. Without a
 * recycled row, it inflates the layout, caches the found views in a new holder and stores the
 * holder as the tag. In both cases the holder binds the entry at that position from items3.
 * addItems and clear change items3 in place, and neither one tells the list view that the data
 * changed.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.bean.ChildTaskPhotoBean;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

/**
 * <pre>
 *     desc   : 幼儿晒娃适配器
 * </pre>
 */

public class ChildTaskPhotoAdapter extends BaseListAdapter<ChildTaskPhotoBean> {

    private Context context4;
    /**
     * The list given to the constructor. Rows are bound from this reference, and addItems and
     * clear change it directly.
     */
    private List<ChildTaskPhotoBean> items3;
    private int layoutRes;

    public ChildTaskPhotoAdapter(Context context, List<ChildTaskPhotoBean> items,int layoutRes) {
        super(context, items, layoutRes);
        this.context4 = context;
        this.items3 = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getItemView(Context context, List<ChildTaskPhotoBean> list, int layoutRes, int position, View view) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the inflater applies no parent layout params to the
            // row's root.
            view = LayoutInflater.from(context).inflate(layoutRes, null);
            holder.initViews(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bind(items3,position);
        return view;
    }

    public void addItems(List<ChildTaskPhotoBean> items){
        items3.addAll(items);
    }

    public void clear(){
        items3.clear();
    }

    private class ViewHolder {
        private MyRectangleView imageView;
        private TextView titleView;
        private TextView timeView;

        private void initViews(View view) {
            imageView = (MyRectangleView) view.findViewById(R.id.item_child_task_mrv_img);
            titleView = (TextView) view.findViewById(R.id.item_child_task_tv_title);
            timeView = (TextView) view.findViewById(R.id.item_child_task_tv_time);
        }

        public void bind(List<ChildTaskPhotoBean> items, int position) {
            // An empty list binds nothing, so the row keeps whatever it showed before.
            if (AppUtil.isNotEmpty(items)) {
                ChildTaskPhotoBean item = items.get(position);
                ImageLoader.loadImage(context4,imageView,item.getCover(),R.drawable.default_avatar,R.drawable.default_avatar);
                titleView.setText(item.getTitle());
                timeView.setText(item.getTimeStr());
            }
        }
    }
}
