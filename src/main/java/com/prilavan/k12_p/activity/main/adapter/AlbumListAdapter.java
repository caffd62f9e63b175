/*
 * Fills list rows for Album objects: getView reuses or inflates a row, keeps its child views in an
 * AlbumViewHolder stored as the row's tag, and the holder's bind writes the cover, title, short
 * intro, formatted play count and track count for the album at that position. The title passes
 * through highlightKeyword, which colors each place where the keyword occurs. That keyword is set
 * once in the constructor, so it stays the same for every row for the adapter's life.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.ImageLoader;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 专辑列表 适配器，标题中的关键字高亮显示
 */

public class AlbumListAdapter extends BaseListAdapter<Album> {

    private Context context5;
    private List<Album> list;
    private int layoutId3;
    /**
     * Keyword colored in every title; the constructor replaces this empty default, and the value
     * is then used for each row.
     */
    private String keyword="";

    public AlbumListAdapter(Context context, List<Album> data, int layoutId,String keyword) {
        super(context, data, layoutId);
        this.context5 = context;
        this.list = data;
        this.layoutId3 = layoutId;
        this.keyword = keyword;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a holder on the tag; later reuse then skips the findViewById
        // lookups.
        if (convertView == null) {
            viewHolder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context5).inflate(layoutId3, null);
            viewHolder.initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so a reused row has its text and image
        // replaced with the current album's data.
        viewHolder.bind(list, position);
        return convertView;
    }


    private class AlbumViewHolder {
        public MyRectangleView cover;
        private TextView title;
        private TextView describe;
        private TextView playCount;
        private TextView audioNum;

        private void initViews(View view) {
            cover = (MyRectangleView) view.findViewById(R.id.item_column_program_mrv_img);
            title = (TextView) view.findViewById(R.id.item_column_program_tv_title);
            describe = (TextView) view.findViewById(R.id.item_column_program_tv_describe);
            playCount = (TextView) view.findViewById(R.id.item_column_program_tv_playCount);
            audioNum = (TextView) view.findViewById(R.id.item_column_program_tv_audio_num);
        }

        // 填充数据
        public void bind(List<Album> list, int position) {
            // Nothing is bound unless AppUtil.isNotEmpty accepts the list, and a null album at
            // this position is skipped.
            if (AppUtil.isNotEmpty(list)) {
                Album album = list.get(position);
                if (album != null) {
                    // cover, title
                    ImageLoader.loadImage(context5, cover, album.getCoverUrlMiddle(), R.drawable.circle_default_img, R.drawable.circle_default_img);
                    title.setText(highlightKeyword(album.getAlbumTitle(),keyword));

                    // describe
                    String describeText = album.getAlbumIntro();
                    // An intro longer than 15 characters is cut to its first 15 plus "..."; one of
                    // exactly 15 stays whole, and null goes to setText unchanged.
                    if (describeText != null && describeText.length() > 15) {
                        describeText = describeText.substring(0, 15) + "...";
                    }
                    describe.setText(describeText);

                    // playCount
                    long count = album.getPlayCount();
                    String showCount = "";
                    // Counts from 10,000 up to below 100,000,000 are shown in units of 万, rounded
                    // half-up to one decimal: 12345 → 1.2345 → "1.2万". From 100,000,000 up the
                    // unit is 亿, so 123456789 → "1.2亿". Smaller counts print as the plain number.
                    // Because doubleValue keeps a trailing .0, 10000 shows "1.0万".
                    if (count >= 10000 && count < 100000000) {
                        showCount = new BigDecimal(count / 10000.0).setScale(1, RoundingMode.HALF_UP).doubleValue() + "万";
                    } else if (count >= 100000000) {

                        showCount = new BigDecimal(count / 100000000.0).setScale(1, RoundingMode.HALF_UP).doubleValue() + "亿";
                    } else {
                        showCount = count + "";
                    }
                    playCount.setText(showCount);

                    // audioNum
                    audioNum.setText(album.getIncludeTrackCount() + "集");
                }
            }
        }
    }

    /**
     * 关键字高亮显示
     *
     * @param target  需要高亮的关键字
     * @param text 需要显示的文字
     * @return spannable 处理完后的结果，记得不要toString()，否则没有效果
     */
    private CharSequence highlightKeyword(String text,String target) {
        // TextUtils.isEmpty is true for null or empty titles, which return an empty string before
        // any span work.
        if(TextUtils.isEmpty(text)) return "";
        // 创建一个SpannableStringBuilder对象
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        // 原始文本长度
        int length = text.length();
        // 循环查找关键字所在的位置
        for (int i = 0; i < length; i++) {
            // The match is case-sensitive (ignoreCase is false) and is tried at every start index,
            // so overlapping matches each get their own span: in "aaa" with keyword "aa", spans
            // cover 0–2 and 1–3.
            if (text.regionMatches(false,i, target, 0, target.length())) {
                // 将关键字设置为红色
                ForegroundColorSpan span = new ForegroundColorSpan(context5.getResources().getColor(R.color.red));
                // The span runs from i to i plus the keyword length, end exclusive, so exactly the
                // matched characters turn red.
                sp.setSpan(span, i, i + target.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return sp;
    }
}
