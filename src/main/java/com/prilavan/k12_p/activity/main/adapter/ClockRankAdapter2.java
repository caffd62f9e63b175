/*
 * Fills one row of the check-in ranking: a medal for ranks 1 to 3, the avatar, the name, a role
 * badge coloured by user type and the number of days checked in. Every view is set in each branch,
 * so a recycled row shows only the current entry.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.ClockRankBean;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

public class ClockRankAdapter2 extends BaseRecyclerAdapter<ClockRankBean> {

    private Context context;

    public ClockRankAdapter2(Context mContext, int mLayoutId, List<ClockRankBean> mDatas) {
        super(mContext, mLayoutId, mDatas);
        this.context = mContext;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ClockRankBean t, int position) {

        //排名label
        ImageView impView = holder.getView(R.id.item_clock_rank_list_iv_rank_label);
        //头像
        CircleImageView headImg = holder.getView(R.id.item_clock_rank_list_civ_headImg);
        //昵称
        TextView nameView = holder.getView(R.id.item_clock_rank_list_tv_name);
        //角色昵称
        TextView roleNameView = holder.getView(R.id.item_clock_rank_list_tv_roleName);
        //打卡次数
        TextView clockDayNumView = holder.getView(R.id.item_clock_rank_list_tv_clock_dayNum);

        // Ranks 1, 2 and 3 each get their own medal image; any other value makes the medal
        // INVISIBLE, which keeps its space in the layout.
        int rank = t.getFirstOrSecond();
        if (rank == 1) {
            //显示
            impView.setVisibility(View.VISIBLE);
            impView.setImageResource(R.drawable.list_one);
        } else if (rank == 2) {
            impView.setVisibility(View.VISIBLE);
            impView.setImageResource(R.drawable.list_two);
        } else if (rank == 3) {
            impView.setVisibility(View.VISIBLE);
            impView.setImageResource(R.drawable.list_there);
        } else {
            impView.setVisibility(View.INVISIBLE);
        }


        // The default avatar is passed as both fallback images.
        ImageLoader.loadImage(context, headImg, t.getPhotoPath(),
                R.drawable.default_avatar, R.drawable.default_avatar);

        nameView.setText(t.getName());

        // Only user types 1 and 3 set a background. Other values clear the background the recycled
        // view already had.
        int userType = t.getUserType();
        if (userType == 1) {
            roleNameView.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_yellow);
        } else if (userType == 3) {
            roleNameView.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_blue);
        } else {
            roleNameView.setBackgroundResource(0);
        }

        // The badge text is firstLetters; an empty value hides the badge whatever background was
        // chosen above.
        if (!StringUtils.isEmpty(t.getFirstLetters())) {
            roleNameView.setVisibility(View.VISIBLE);
            roleNameView.setText(t.getFirstLetters());
        } else {
            roleNameView.setVisibility(View.GONE);
        }

        // A num of 12 gives 已坚持打卡12天.
        clockDayNumView.setText("已坚持打卡" + t.getNum() + "天");
    }
}
