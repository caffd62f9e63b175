/*
 * Fills the episode rows of an album's track list: getView reuses or inflates a row, and a
 * TrackViewHolder binds the track at that position. Each row compares its track with the player's
 * current sound to show either the episode number or an animated playing indicator. It also shows
 * the title, a formatted play count, the duration as mm:ss or hh:mm:ss, and the creation date.
 * Episode numbers count down from the totalCount given to the constructor, so that total and the
 * list order have to agree.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.util.AppUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 专辑列表中 每集节目listView的 适配器对象
 */

public class TrackListAdapter extends BaseListAdapter<Track> {
    private Context context7;
    private List<Track> list;
    private int layoutId5;
    /**
     * Asked for the current sound on every bind, so the playing row only changes when the list
     * redraws its rows.
     */
    private XmPlayerManager player;
    /**
     * Number shown at position 0; each later row shows one less.
     */
    private int totalCount;

    /**
     * 构造函数
     *
     * @param player 喜马拉雅播放器
     * @param totalCount 用于计算集数的总数
     */
    public TrackListAdapter(Context context, List<Track> data, int layoutId, XmPlayerManager player, int totalCount) {
        super(context, data, layoutId);
        this.context7 = context;
        this.list = data;
        this.layoutId5 = layoutId;
        this.player = player;
        this.totalCount = totalCount;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackViewHolder viewHolder = null;
        // Without a recycled row, one is inflated without a parent and its views are cached in a
        // holder on the tag, so reuse skips findViewById.
        if (convertView == null) {
            viewHolder = new TrackViewHolder();
            convertView = LayoutInflater.from(context7).inflate(layoutId5, null);
            viewHolder.initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrackViewHolder) convertView.getTag();
        }
        viewHolder.bind(list, position);
        return convertView;
    }


    private class TrackViewHolder {
        private TextView currentPlayNum;
        private ImageView playState;
        private TextView title;
        private TextView playCount;
        private TextView length;
        private TextView date;

        private void initViews(View view) {
            currentPlayNum = (TextView) view.findViewById(R.id.item_play_list_tv_current_play_num);
            playState = (ImageView) view.findViewById(R.id.item_play_list_iv_playState);
            title = (TextView) view.findViewById(R.id.item_play_list_tv_title);
            playCount = (TextView) view.findViewById(R.id.item_play_list_tv_playCount);
            length = (TextView) view.findViewById(R.id.item_play_list_tv_length);
            date = (TextView) view.findViewById(R.id.item_play_list_tv_date);
        }

        // 填充数据
        public void bind(List<Track> list, int position) {
            if (AppUtil.isNotEmpty(list)) {

                Track track = list.get(position);
                if (track != null) {
                    // 当前播放的节目
                    if (track.equals(player.getCurrSound())) {
                        currentPlayNum.setVisibility(View.GONE);
                        playState.setVisibility(View.VISIBLE);
                    } else {
                        currentPlayNum.setVisibility(View.VISIBLE);
                        playState.setVisibility(View.GONE);
                    }

                    // The GIF from R.raw.play is loaded into the indicator on every bind, whether
                    // it is visible or not.
                    Glide.with(context7)
                            .load(R.raw.play)
                            .asGif()
                            .into(playState);

                    // 播放集数
                    currentPlayNum.setText(String.valueOf(totalCount - position));

                    // 节目标题
                    title.setText(track.getTrackTitle());

                    // 播放数量
                    long count = track.getPlayCount();
                    String showCount = "";
                    // Same scaling as the album rows: 56789 → 5.6789 → "5.7万", 250000000 → "2.5亿",
                    // and 9999 stays "9999".
                    if (count >= 10000 && count < 100000000) {
                        showCount = new BigDecimal(count / 10000.0).setScale(1, RoundingMode.HALF_UP).doubleValue() + "万";

                    } else if (count >= 100000000) {
                        showCount = new BigDecimal(count / 100000000.0).setScale(1, RoundingMode.HALF_UP).doubleValue() + "亿";

                    } else {
                        showCount = count + "";
                    }
                    playCount.setText(showCount);

                    // 节目时长
                    int s = track.getDuration();
                    String showLength = "";
                    // Duration is in seconds: 45 → "00:45", 125 → "02:05", 3725 → "01:02:05"; the
                    // hour field appears only from 3600 on.
                    if (s < 60) {
                        showLength = String.format("00:%02d", s % 60);
                    } else if (s >= 60 && s < 3600) {
                        showLength = String.format("%02d:%02d", s / 60, s % 60);
                    } else {
                        showLength = String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
                    }
                    length.setText(showLength);

                    // 发布日期
                    long dateMilles = track.getCreatedAt();
                    // getCreatedAt is read as epoch milliseconds and formatted as year-month-day
                    // in the device's default time zone.
                    Date d = new Date(dateMilles);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String showDate = dateFormat.format(d);
                    date.setText(showDate);
                }
            }
        }
    }
}
