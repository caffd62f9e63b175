/*
 * Builds the class circle feed from two item delegates over one shared list of
 * ClassCircleContentBean. The content delegate binds beans whose type is 5, 9, 10, 11 or 13, and
 * the lite delegate claims types 12, 14 and 15. Neither delegate claims type 8 or any other value.
 * The adapter owns both delegates and fans a single ClassCircleListener out to them, so taps
 * inside a row reach the screen through that one callback object.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.bean.ClassCircleContentBean;
import com.prilavan.k12_p.bean.CommentsBean;
import com.prilavan.k12_p.component.xrecycleview.adapter.RecyclerItemClickHelper;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * 课堂圈适配器
 */
public class ClassCircleAdapter extends RecyclerItemClickHelper<ClassCircleContentBean> {

    private ClassCircleLiteItem liteDelegate;
    private ClassCircleContentItem contentDelegate;

    /**
     * faceName labels the recognized-photo counts and face badges in content rows, and
     * currentUserId is compared with each sender id to decide whether the more button shows.
     */
    public ClassCircleAdapter(Context context, List<ClassCircleContentBean> mDatas, String faceName, Integer currentUserId) {
        super(context, mDatas);

        //动态列表
        contentDelegate = new ClassCircleContentItem(context, faceName, currentUserId);
        liteDelegate = new ClassCircleLiteItem(context);

        //添加
        addItemViewDelegate(contentDelegate);
        addItemViewDelegate(liteDelegate);
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, View v) {
        super.onItemClick(holder, v);

    }

    /**
     * Hands the same listener to both delegates; until this is called, neither delegate holds a
     * listener.
     */
    public void setListener(ClassCircleListener listener) {
        liteDelegate.setListener(listener);
        contentDelegate.setListener(listener);
    }

    /**
     * Callbacks raised from rows; most pass the tapped row's bean, while onMediaClick passes the
     * post id and the row position instead.
     */
    public interface ClassCircleListener {
        /**
         * 课堂圈item点击
         */
        void onItemClick(ClassCircleContentBean bean);

        /**
         * 课堂圈头像点击
         */
        void onHeadClick(ClassCircleContentBean bean);

        /**
         * 分享点击
         */
        void onShareClick(ClassCircleContentBean bean);

        /**
         * 查看全部留言或是收起全部留言，true:查看全部留言，false:收起
         */
        void onLookAllCommentsClick(boolean boo, ClassCircleContentBean bean);

        /**
         * 点击某一条留言的点击事件
         */
        void onCommentItemClick(View commentLayout, ClassCircleContentBean bean, CommentsBean comment);

        /**
         * 点击个人截图识别
         */
        void onDistinguishClick(ClassCircleContentBean bean);

        /**
         * 点击单张照片或视频或者九宫格图片
         *
         * @param position 图片所处的位置
         * @param size     图片的张数
         * @param res      所有的图片或视频
         * @param id       动态id
         * @param pos      当前item的位置
         */
        void onMediaClick(int position, int size, List<CPhotoBean> res, int id, int pos);

        /**
         * 点击更多的点击事件
         *
         * @param view 点击的View对象
         */
        void onMoreClick(View view, ClassCircleContentBean bean);

        /**
         * 留言，评论的点击事件
         */
        void onCommentClick(ClassCircleContentBean bean);

        /**
         * 送花的点击事件
         *
         * @param textView 点击的View对象
         * @param position 当前item的位置
         * @param bean     本条动态的bean对象
         */
        void onFlowerClick(TextView textView, int position, ClassCircleContentBean bean);
    }
}
