/*
 * Binds article rows for a list that can also show check-in progress. Each row shows a cover
 * image, a top or essence label, an optional days/target counter, a video duration badge, the
 * text, the author's avatar, a shortened name and role tag, and a vote icon. Vote icon clicks go
 * to the listener set through setOnVoteClickListener. The coverType given to the constructor sets
 * the list mode, while each article's own cover type decides whether the duration badge appears.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.ArticleListBean;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

/**
 * description: 文章列表Adapter
 */
public class ArticleListAdapter extends BaseRecyclerAdapter<ArticleListBean> {
    private Context context;
    private List<ArticleListBean> articleList;
    /**
     * List mode. A value of 2 turns on the check-in counter for every row, and it is fixed at
     * construction.
     */
    private int coverType = 1;
    /**
     * Target day count, shown after the slash in the check-in counter.
     */
    private int targetCount;
    private OnVoteClickListener voteListener;

    public ArticleListAdapter(Context context, int itemLayoutId, List<ArticleListBean> datas, int coverType,
                              int targetCount) {
        super(context, itemLayoutId, datas);
        this.context = context;
        this.articleList = datas;
        this.coverType = coverType;
        this.targetCount = targetCount;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ArticleListBean article, int position) {
        //cover image
        ImageView coverImg = (ImageView) holder.getView(R.id.item_article_list_iv_article_img);
        ImageLoader.loadImage(context.getApplicationContext(), coverImg
                , article.getCover(), R.drawable.img_default_article
                , R.drawable.img_default_article);
        //article label
        ImageView articleLabel = (ImageView) holder.getView(R.id.item_article_list_iv_article_label);
        int isCream = article.getIsCream();
        int isTop = article.getIsTop();
        // The label appears when either flag is 1, and the top image wins when both are set.
        if (isCream == 1 || isTop == 1) {
            articleLabel.setVisibility(View.VISIBLE);
            if (isTop==1){
                articleLabel.setImageResource(R.drawable.hs_label_top);
            }else {
                articleLabel.setImageResource(R.drawable.hs_essence_label);
            }
        }else {
            articleLabel.setVisibility(View.GONE);
        }
        //打卡天数
        TextView clockDay = (TextView) holder.getView(R.id.item_article_list_tv_clock_dayNum);
        // 显示打卡天数/目标天数  进度
        if (coverType == 2) {
            clockDay.setVisibility(View.VISIBLE);
            // The article's target days come before the slash and the adapter's targetCount after
            // it. For example, 12 and 30 show "12/30".
            String day = article.getTargetDays() + "/" + targetCount;
            clockDay.setText(day + "");
        } else {
            clockDay.setVisibility(View.GONE);
        }
        //时长
        TextView videoSize = (TextView) holder.getView(R.id.item_article_list_tv_video_length);
        if (article.getCoverType() == 2) {
            // The duration is formatted from the article's cover width value. An empty result or
            // "00:00" hides the badge.
            String size = CommonUtils.formatDuration(article.getCoverWidth());
            if (!StringUtils.isEmpty(size) && !"00:00".equals(size)) {
                videoSize.setVisibility(View.VISIBLE);
                videoSize.setText(size);
            } else {
                videoSize.setVisibility(View.GONE);
            }
        } else {
            videoSize.setVisibility(View.GONE);
        }
        holder.setText(R.id.item_article_list_tv_content, article.getDnamicInfo());

        CircleImageView headImg = (CircleImageView) holder.getView(R.id.item_article_list_civ_headImg);
        ImageLoader.loadImage(context, headImg, article.getUserPhotoPath()
                , R.drawable.default_avatar, R.drawable.default_avatar);
        String name = article.getUserName();
        if (!StringUtils.isEmpty(name)) {
            // Names longer than six characters are cut to six characters plus "...". For example,
            // a 9-character name shows its first 6 followed by "...".
            if (name.length() > 6) {
                name = name.substring(0, 6) + "...";
            }
            holder.setText(R.id.item_article_list_tv_name, name);
        }
        //头像标签
        TextView roleName = (TextView) holder.getView(R.id.item_article_list_tv_roleName);
        int fType = article.getUserType();
        // User type 1 gets the yellow tag background, type 3 the blue one, and any other type
        // none. The tag is shown only when the publisher role text is non-empty.
        if (fType==1){
            roleName.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_yellow);
        }else if (fType==3){
            roleName.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_blue);
        }else {
            roleName.setBackgroundResource(0);
        }
        if (!StringUtils.isEmpty(article.getPublisherUserRole())) {
            roleName.setVisibility(View.VISIBLE);
            roleName.setText(article.getPublisherUserRole());
        } else {
            roleName.setVisibility(View.GONE);
        }
        //是否被赞
        int isVote = article.getIsvote();
        ImageView vote = (ImageView) holder.getView(R.id.item_article_list_iv_isVote);
        if (isVote == 1) {
            vote.setImageResource(R.drawable.hs_punch_awesome);
        } else {
            vote.setImageResource(R.drawable.hs_punch_no_awesome);
        }
        // A new listener is attached on every bind so that the click reports this row's article.
        // Nothing happens until a vote listener is set.
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voteListener != null)
                    voteListener.onVoteClick(article);
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns vote clicks off.
     */
    public void setOnVoteClickListener(OnVoteClickListener l) {
        this.voteListener = l;
    }

    /**
     * 点赞监听
     */
    public interface OnVoteClickListener {
        void onVoteClick(ArticleListBean article);
    }

}
