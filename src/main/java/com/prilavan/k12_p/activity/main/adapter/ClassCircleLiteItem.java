/*
 * Claims class circle beans of type 12, 14 or 15 for the lite row layout, with its context and
 * listener supplied by ClassCircleAdapter.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.ClassCircleContentBean;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;

public class ClassCircleLiteItem implements ItemViewDelegate<ClassCircleContentBean> {

    private Context context;
    private ClassCircleAdapter.ClassCircleListener listener;

    public ClassCircleLiteItem(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_class_circle_litype;
    }

    @Override
    public boolean isForViewType(ClassCircleContentBean bean, int position) {
        boolean flag = false;
        switch (bean.getType()) {
            case 12:
            case 14:
            case 15:
                flag = true;
                break;
        }
        return flag;
    }

    @Override
    public void convert(RecyclerViewHolder holder, ClassCircleContentBean classCircleBean, int position) {
        switch (classCircleBean.getType()) {
            default:
                break;
        }
    }

    public void setListener(ClassCircleAdapter.ClassCircleListener listener) {
        this.listener = listener;
    }
}
