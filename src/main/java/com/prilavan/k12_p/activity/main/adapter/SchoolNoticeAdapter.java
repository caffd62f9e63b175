/*
 * Fills each school notice row in a recycler list from a SchoolNoticeBean: sender avatar and name,
 * a role label, a notice-type label, the send time, an optional title, the content text, and a
 * preview of the first attached media item. Rows are reused, so the role label, title and media
 * block are each set explicitly to visible or gone. The media preview switches between a photo
 * thumbnail, a video thumbnail with its duration, and a voice icon with its duration.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.bean.PhotoVideoBean;
import com.prilavan.k12_p.bean.SchoolNoticeBean;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.ResourceUtils;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

public class SchoolNoticeAdapter extends BaseRecyclerAdapter<SchoolNoticeBean> {
    private Context context;
    private List<SchoolNoticeBean> list;

    public SchoolNoticeAdapter(Context context, int layoutId, List<SchoolNoticeBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.list = datas;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, SchoolNoticeBean bean, int position) {
        MyRectangleView headImg = (MyRectangleView) holder.getView(R.id.item_school_notice_list_mrv_headImg);
        TextView userName = (TextView) holder.getView(R.id.item_school_notice_list_tv_name);
        TextView roleName = (TextView) holder.getView(R.id.item_school_notice_list_tv_roleName);
        TextView noticeType = (TextView) holder.getView(R.id.item_school_notice_list_tv_notice_type);
        TextView time = (TextView) holder.getView(R.id.item_school_notice_list_tv_time);
        TextView title = (TextView) holder.getView(R.id.item_school_notice_list_tv_title);
        TextView content = (TextView) holder.getView(R.id.item_school_notice_list_tv_describe);
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.item_school_notice_list_rl_notice_img);
        MyRectangleView noticeImg = (MyRectangleView) holder.getView(R.id.item_school_notice_list_mrv_notice_img);
        TextView durationView = (TextView) holder.getView(R.id.item_school_notice_list_tv_video_length);
        //发送人头像
        ImageLoader.loadImage(context.getApplicationContext(),
                headImg, bean.getSenderPhoto(), R.drawable.default_avatar,
                R.drawable.default_avatar);
        //发送人姓名
        userName.setText(bean.getSender());
        // Only sender types 1 and 3 set a background. Other types clear the background last set on
        // this view.
        if (bean.getSenderUserType() == 1) {
            roleName.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_yellow);
        } else if (bean.getSenderUserType() == 3) {
            roleName.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_blue);
        } else {
            roleName.setBackgroundResource(0);
        }
        // The role label shows only when the sender's role text is non-empty; otherwise it is
        // removed from the layout.
        if (!StringUtils.isEmpty(bean.getSenderRole())) {
            roleName.setVisibility(View.VISIBLE);
            roleName.setText(bean.getSenderRole());
        } else {
            roleName.setVisibility(View.GONE);
        }
        //通知类型，5.通知(notice)，9.作业(homework)，10.食谱(recipe)
        // ,13.关怀（care）
        int type = bean.getType();
        // Types other than 5, 9, 10 and 13 leave the label empty, which also clears text left on a
        // reused row.
        String noticeTypeStr = "";
        if (type == 5) {//通知
            noticeTypeStr = "通知";
        } else if (type == 9) {//作业
            noticeTypeStr = "作业";
        } else if (type == 10) {//食谱
            noticeTypeStr = "食谱";
        } else if (type == 13) {//关怀
            noticeTypeStr = "关怀";
        }
        noticeType.setText(noticeTypeStr);
        // 发送时间
        time.setText(ResourceUtils.formatTime(bean.getStime()));

        // When StringUtils.isEmpty holds for the title, the view is hidden rather than left as a
        // blank line.
        if (StringUtils.isEmpty(bean.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(bean.getTitle());
        }
        //内容
        content.setText(bean.getContent());
        List<PhotoVideoBean> res = bean.getRes();
        // Only the first attached media item is previewed; when there are no attachments, the
        // whole image block is hidden.
        if (res != null && res.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            PhotoVideoBean mediaBean = res.get(0);
            int resType = mediaBean.getResType(); //1:照片, 2:视频, 3:录音
            if (resType == 1) {//照片
                ImageLoader.loadImage(context, noticeImg, mediaBean.getThumbpath(), R.drawable.img_default_article,
                        R.drawable.img_default_article);
                // Photos have no length to show, so the duration label is hidden.
                durationView.setVisibility(View.GONE);
            } else if (resType == 2) {//视频
                ImageLoader.loadImage(context, noticeImg, mediaBean.getThumbpath(), R.drawable.img_default_article,
                        R.drawable.img_default_article);
                // 视频时长
                String formatDuration = CommonUtils.formatDuration(mediaBean.getWidth());
                if (StringUtils.isEmpty(formatDuration) || "00:00".equals(formatDuration)) {
                    durationView.setVisibility(View.GONE);
                } else {
                    durationView.setVisibility(View.VISIBLE);
                    durationView.setText(formatDuration);
                }
            } else if (resType == 3) {//录音
                // Voice items show a fixed voice icon in place of a thumbnail and follow the same
                // duration rules as video.
                noticeImg.setImageResource(R.drawable.hs_voice_icon);
                // 音频长度
                String audioDuration = CommonUtils.formatDuration(mediaBean.getWidth());
                if (StringUtils.isEmpty(audioDuration)||"00:00".equals(audioDuration)) {
                    durationView.setVisibility(View.GONE);
                } else {
                    durationView.setVisibility(View.VISIBLE);
                    durationView.setText(audioDuration);
                }
            }
        } else {
            layout.setVisibility(View.GONE);
        }

    }
}
