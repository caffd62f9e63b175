/*
 * Binds article rows for a browse list. Each row gets a media list chosen by the article's cover
 * type, the author's avatar and name, the article text, a vote icon with its count, and a comment
 * area whose clicks go to a listener. convert runs once per bound row. addData appends to the list
 * that was given to the constructor.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.ArticleListBean;
import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ArticleBrowseAdapter extends BaseRecyclerAdapter<ArticleListBean> {
    private Context context;
    private List<ArticleListBean> articleList;
    private List<CPhotoBean> photoList;
    private OnCommentClickListener commentListener;

    public ArticleBrowseAdapter(Context context, int layoutId, List<ArticleListBean> articleList) {
        super(context, layoutId, articleList);
        this.context = context;
        this.articleList = articleList;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, ArticleListBean article, int position) {
        ViewPager photoCvp = (ViewPager) viewHolder.getView(R.id.item_article_browse_list_img_cvp);
        // Cover type 1 takes the photo list and type 2 the video list. Any other value leaves
        // photoList as it already was.
        int coverType = article.getCoverType();
        if (coverType == 1) {
            photoList = article.getPhotoList();
        } else if (coverType == 2) {
            photoList = article.getVideoList();
        }
        // When the chosen list is null, eight entries with empty path and thumbnail path are built
        // in its place.
        if (photoList == null) {
            photoList = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                CPhotoBean photoBean = new CPhotoBean();
                photoBean.setPath("");
                photoBean.setThumbpath("");
                photoList.add(photoBean);
            }
        }
        CircleImageView headImg= (CircleImageView) viewHolder.getView(R.id.item_article_browse_list_civ_headImg);
        ImageLoader.loadImage(context,headImg,article.getUserPhotoPath(),R.drawable.user_head_img_default,R.drawable.user_head_img_default);
        viewHolder.setText(R.id.item_article_browse_list_tv_name,article.getUserName());
        viewHolder.setText(R.id.item_article_browse_list_tv_title,article.getDnamicInfo());
        ImageView voteIv= (ImageView) viewHolder.getView(R.id.item_article_browse_list_iv_vote);
        // An isvote value of 1 selects the white like icon, and any other value selects the red
        // one.
        if (article.getIsvote() == 1) {
            voteIv.setImageResource(R.drawable.hs_preview_like_white);
        } else {
            voteIv.setImageResource(R.drawable.hs_preview_like_red);
        }
        // The vote count is turned into text by concatenation, because a bare int would be treated
        // as a resource id.
        viewHolder.setText(R.id.item_article_browse_list_tv_vote_num,""+article.getVoteSum());
        viewHolder.setOnClickListener(R.id.item_article_browse_list_ll_comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored while no comment listener is assigned.
                if (commentListener != null) {
                    commentListener.onCommentClick();
                }
            }
        });
    }

    @Override
    public void addData(List<ArticleListBean> data) {
        // This only appends to the constructor's list. Callers still need to notify the adapter
        // for the new rows to appear.
        articleList.addAll(data);
    }
   public interface  OnCommentClickListener{
         void onCommentClick();
    }
}
