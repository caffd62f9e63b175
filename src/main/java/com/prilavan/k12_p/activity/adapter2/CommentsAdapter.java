/*
 * Builds the rows of a comment list. getItemView inflates a row only when the list has no view to
 * recycle and keeps a CommentHolder in the row's tag. Each call then passes the current
 * CommentsBean to the holder's bindData, which turns it into one line of styled text.
 */
package com.prilavan.k12_p.activity.adapter2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.bean.CommentsBean;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

public class CommentsAdapter extends BaseListAdapter<CommentsBean> {
    public CommentsAdapter(Context context, List<CommentsBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public View getItemView(Context context, List<CommentsBean> items, int layoutId, int position, View currentView) {
        CommentHolder holder;
        // A null currentView means no recycled row is available, so a new one is inflated and its
        // TextView is looked up once. Reused rows get the holder back from the tag, which is why
        // setTag has to follow bindViews.
        if(currentView == null){
            holder = new CommentHolder();
            currentView = LayoutInflater.from(context).inflate(layoutId,null);
            holder.bindViews(currentView);
            currentView.setTag(holder);
        }
        else{
            holder = (CommentHolder)currentView.getTag();
        }
        CommentsBean commentsBean = (CommentsBean) getItem(position);
        holder.bindData(commentsBean);

        return currentView;
    }



    public class CommentHolder{
        public TextView contentText;

        public void bindViews(View contentView) {
            contentText = (TextView) contentView.findViewById(R.id.tv_class_circle_comment);

        }

        public void bindData(CommentsBean commentsBean){
            String html = null;
            //判断评论的级别，一级评论没有回复谁的，二级评论有回复谁的
            if(commentsBean.getLevel() == 2 && !StringUtils.isEmpty(commentsBean.getReplyer())){
                html = "<font color='#888888'>"+commentsBean.getSender()+" </font'>回复 <font color='#888888'>"+commentsBean.getReplyer()+":  </font'>"+commentsBean.getContent();
            }
            else{
                html = "<font color='#888888'>"+commentsBean.getSender()+":</font'>  "+commentsBean.getContent();
            }
            contentText.setText(Html.fromHtml(html));


        }


    }

}
