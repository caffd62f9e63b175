/*
 * ListView adapter for a check-in ranking. getView reuses recycled row views, keeping a
 * ClockRankViewHolder in each view's tag, and the holder binds one ClockRankBean by position. Row
 * backgrounds depend on position so that the rows look like one rounded card. Ranks 1 to 3 get
 * medal icons, and each row shows an avatar, name, role initials and check-in count. addData and
 * clearData change the constructor's list in place.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.bean.ClockRankBean;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

public class ClockRankAdapter extends BaseListAdapter<ClockRankBean> {
    /**
     * The same list passed to the base class. bindData reads it on every getView call.
     */
    private List<ClockRankBean> dataList;
    private Context context;
    private int itemLayoutId;

    public ClockRankAdapter(Context context, List<ClockRankBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
        this.context = context;
        this.dataList = dataList;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ClockRankViewHolder holder;
        if (view == null) {
            holder = new ClockRankViewHolder();
            // The row is inflated with no parent, so the list does not apply its own layout
            // parameters to the row's root.
            view = LayoutInflater.from(context).inflate(itemLayoutId, null);
            holder.bindViews(view);
            // The holder is stored in the tag so that recycled views skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ClockRankViewHolder) view.getTag();
        }
        //绑定数据
        holder.bindData(this.dataList, i);
        return view;
    }
    /**
     * 给adapter追加数据
     */
    public void addData(List<ClockRankBean> newData) {
        // This changes the shared list without notifying. Callers need to notify the adapter
        // afterwards.
        dataList.addAll(newData);
    }

    public void clearData() {
        dataList.clear();
    }

    private class ClockRankViewHolder {
        private LinearLayout layoutBg;
        private ImageView rankLabel;
        private CircleImageView headImg;
        private TextView nameText;
        private TextView roleText;
        private TextView dayNumText;

        private void bindViews(View convertView) {
            layoutBg = (LinearLayout) convertView.findViewById(R.id.item_clock_rank_list_ll_bg);
            rankLabel = (ImageView) convertView.findViewById(R.id.item_clock_rank_list_iv_rank_label);
            headImg = (CircleImageView) convertView.findViewById(R.id.item_clock_rank_list_civ_headImg);
            nameText = (TextView) convertView.findViewById(R.id.item_clock_rank_list_tv_name);
            roleText = (TextView) convertView.findViewById(R.id.item_clock_rank_list_tv_roleName);
            dayNumText = (TextView) convertView.findViewById(R.id.item_clock_rank_list_tv_clock_dayNum);
        }

        public void bindData(List<ClockRankBean> clockRankList, int position) {
            // An empty list binds nothing, and a null entry leaves the recycled row's earlier
            // content in place.
            if (AppUtil.isNotEmpty(clockRankList)) {
                ClockRankBean clockRankBean = clockRankList.get(position);
                if (clockRankBean != null) {
                    //设置背景
                    if (position == 0) {
                        if (clockRankList.size() == 1) {
                            layoutBg.setBackgroundResource(R.drawable.box_white_bg6);
                        } else {
                            layoutBg.setBackgroundResource(R.drawable.box_white_bg6_top);
                        }
                    } else {
                        if (position == clockRankList.size() - 1) {
                            layoutBg.setBackgroundResource(R.drawable.box_white_bg6_bottom);
                        } else {
                            layoutBg.setBackgroundResource(R.drawable.box_white_bg6_no_corcer);
                        }
                    }
                    //设置排名标记
                    int rank = clockRankBean.getFirstOrSecond();
                    // Ranks 1 to 3 show their medal images. Other ranks use INVISIBLE, which keeps
                    // the label's space, so every row keeps the same layout.
                    if (rank == 1) {
                        rankLabel.setVisibility(View.VISIBLE);
                        rankLabel.setImageResource(R.drawable.list_one);
                    } else if (rank == 2) {
                        rankLabel.setVisibility(View.VISIBLE);
                        rankLabel.setImageResource(R.drawable.list_two);
                    } else if (rank == 3) {
                        rankLabel.setVisibility(View.VISIBLE);
                        rankLabel.setImageResource(R.drawable.list_there);
                    } else {
                        rankLabel.setVisibility(View.INVISIBLE);
                    }
                    //设置用户头像
                    String headImgUrl = clockRankBean.getPhotoPath();
                    ImageLoader.loadImage(context, headImg, headImgUrl, R.drawable.default_avatar,
                            R.drawable.default_avatar);
                    //设置用户姓名
                    nameText.setText(clockRankBean.getName());
                    //标签背景
                    int fType = clockRankBean.getUserType();
                    // User type 1 gets the yellow tag background, type 3 the blue one, and any
                    // other type none.
                    if (fType == 1) {
                        roleText.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_yellow);
                    } else if (fType == 3) {
                        roleText.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_blue);
                    } else {
                        roleText.setBackgroundResource(0);
                    }
                    //设置标签显示
                    if (!StringUtils.isEmpty(clockRankBean.getFirstLetters())) {
                        roleText.setVisibility(View.VISIBLE);
                        roleText.setText(clockRankBean.getFirstLetters());
                    } else {
                        roleText.setVisibility(View.GONE);
                    }
                    //设置用户打卡天数
                    String clockDays = clockRankBean.getNum() + "";

                    dayNumText.setText(clockDays);
                }
            }
        }

    }

}
