/*
 * Binds comment rows for two comment sources, selected by commentType. Type 1 uses stime and
 * enjoyedNum, while type 2 uses addTime and votesum and can also show the comment being replied
 * to. Each row gets an avatar, sender name, time, like count and icon, and optional content.
 * Clicks on the like area and on the row root go through CommentClickHandler, which calls the
 * listener set by setOnCommentActionListener and passes the like views so the listener can update
 * them directly.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.articlecomment.TopicCommentAndroidBean;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.StringUtils;
import com.prilavan.k12_p.util.TimeUtils;

import java.util.List;

public class TopicCommentAdapter extends BaseRecyclerAdapter<TopicCommentAndroidBean> {
    private Context context;
    /**
     * Either 1 or 2. Any other value shows neither a time nor a like count and never shows the
     * reply zone.
     */
    private int commentType;
    private OnCommentActionListener commentListener;

    public TopicCommentAdapter(Context context,
                               int layoutId, int commentType, List<TopicCommentAndroidBean> commentList) {
        super(context, layoutId, commentList);
        this.context = context;
        this.commentType = commentType;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, final TopicCommentAndroidBean comment, int position) {
        viewHolder.loadImage(context, R.id.item_article_comment_civ_head, comment.getSenderPhoto(),
                false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        if (commentType == 2) {
            // Only type 2 has a reply zone, and it is hidden when the comment has no replyer.
            if (StringUtils.isEmpty(comment.getReplyer())) {
                viewHolder.setVisible(R.id.item_article_comment_ll_replay_zone, false);
            } else {
                //回复内容
                viewHolder.setVisible(R.id.item_article_comment_ll_replay_zone, true);
                // A reply status of 0 marks the replied-to comment as removed. A fixed notice
                // replaces the replyer's name, and the reply text is hidden.
                if (comment.getReplyerStatus() != 0) {
                    viewHolder.setText(R.id.item_article_comment_tv_replyed_name, comment.getReplyer() + ":");
                    viewHolder.setText(R.id.item_article_comment_tv_replay, comment.getReplyerContent());
                    viewHolder.setVisible(R.id.item_article_comment_tv_replay, true);
                } else {
                    viewHolder.setText(R.id.item_article_comment_tv_replyed_name, "该评论已删除");
                    viewHolder.setVisible(R.id.item_article_comment_tv_replay, false);
                }
            }
        }
        // A null sender shows as empty text.
        viewHolder.setText(R.id.item_article_comment_tv_name, comment.getSender() == null ? "" : comment.getSender());
        if (commentType == 1) {
            viewHolder.setText(R.id.item_article_comment_tv_publishtime,
                    TimeUtils.formatTime(comment.getStime()));
            // A count of zero shows empty text instead of "0", and type 2 below follows the same
            // rule.
            if (comment.getEnjoyedNum() > 0) {
                viewHolder.setText(R.id.item_article_comment_tv_likes, comment.getEnjoyedNum() + "");
            } else {
                viewHolder.setText(R.id.item_article_comment_tv_likes, "");
            }
        } else if (commentType == 2) {
            viewHolder.setText(R.id.item_article_comment_tv_publishtime,
                    TimeUtils.formatTime(comment.getAddTime()));
            if (comment.getVotesum() > 0) {
                viewHolder.setText(R.id.item_article_comment_tv_likes, comment.getVotesum() + "");
            } else {
                viewHolder.setText(R.id.item_article_comment_tv_likes, "");
            }
        }
        // Either liked flag turns the icon red, which covers the field used by each comment type.
        if (comment.getEnjoyed() == 1 || comment.getIsvote() == 1) {
            viewHolder.setImageResource(R.id.item_article_comment_iv_likes, R.drawable.hs_preview_like_red);
        } else {
            viewHolder.setImageResource(R.id.item_article_comment_iv_likes, R.drawable.hs_preview_like_white);
        }
        if (StringUtils.isEmpty(comment.getContent())) {
            viewHolder.setVisible(R.id.item_article_comment_tv_content, false);
        } else {
            viewHolder.setVisible(R.id.item_article_comment_tv_content, true);
            viewHolder.setText(R.id.item_article_comment_tv_content, comment.getContent());
        }
        // The like handler carries this row's count text and icon so that onLikeClick can change
        // them without rebinding the row.
        viewHolder.setOnClickListener(R.id.item_article_comment_ll_likes,
                new CommentClickHandler(comment,
                        (TextView)
                                viewHolder.getView(R.id.item_article_comment_tv_likes),
                        (ImageView)
                                viewHolder.getView(R.id.item_article_comment_iv_likes)));
        // The root handler is built without like views, since the root click needs only the
        // comment.
        viewHolder.setOnClickListener(R.id.ll_rootview, new CommentClickHandler(comment));
    }

    /**
     * One class serves both clicks. The constructor used decides whether like views are attached,
     * and onClick picks the callback by the clicked view's id.
     */
    private class CommentClickHandler implements View.OnClickListener {
        private TopicCommentAndroidBean comment;
        private TextView likesText;
        private ImageView likesIcon;

        public CommentClickHandler(TopicCommentAndroidBean comment) {
            this.comment = comment;
        }

        public CommentClickHandler(TopicCommentAndroidBean comment, TextView likesText, ImageView likesIcon) {
            this.comment = comment;
            this.likesText = likesText;
            this.likesIcon = likesIcon;
        }

        @Override
        public void onClick(View v) {
            // The id switch works because each handler is set only on the view it was built for.
            // Clicks on any other id do nothing.
            switch (v.getId()) {
                case R.id.ll_rootview:
                    commentListener.onCommentRootClick(comment);
                    break;
                case R.id.item_article_comment_ll_likes:
                    commentListener.onLikeClick(comment, likesText, likesIcon);
                    break;
            }
        }
    }


    public void setOnCommentActionListener(OnCommentActionListener listener) {
        commentListener = listener;
    }

    /**
     * The like callback receives the row's count text and icon, and the root callback receives
     * only the comment.
     */
    public interface OnCommentActionListener {
        public void onLikeClick(TopicCommentAndroidBean comment, TextView likesText, ImageView likesIcon);

        public void onCommentRootClick(TopicCommentAndroidBean comment);
    }
}
