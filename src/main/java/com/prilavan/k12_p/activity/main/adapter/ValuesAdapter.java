/*
 * Fills list rows for ValuesBean items: getView reuses or inflates a row and caches its views in a
 * ValuesViewHolder on the row's tag. The holder's bind then writes the cover, title, shortened
 * intro, formatted play count and track count. It looks up the item_column_program view ids, so
 * the layout id passed in has to contain those views.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.bean.ValuesBean;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ValuesAdapter extends BaseListAdapter<ValuesBean> {

    private Context context6;
    /**
     * The list passed to the constructor; getView reads rows from this reference.
     */
    private List<ValuesBean> list;
    private int layoutId4;

    public ValuesAdapter(Context context, List<ValuesBean> data, int layoutId) {
        super(context, data, layoutId);
        this.context6 = context;
        this.list = data;
        this.layoutId4 = layoutId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ValuesViewHolder viewHolder = null;
        // Without a recycled row, one is inflated without a parent and its looked-up views are
        // kept in a holder on the tag for later reuse.
        if (convertView == null) {
            viewHolder = new ValuesViewHolder();
            convertView = LayoutInflater.from(context6).inflate(layoutId4, null);
            viewHolder.initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ValuesViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so a reused row has its text and image replaced
        // with the current item's data.
        viewHolder.bind(list, position);
        return convertView;
    }


    private class ValuesViewHolder {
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
        public void bind(List<ValuesBean> list, int position) {
            // Nothing is bound unless AppUtil.isNotEmpty accepts the list, and a null bean at this
            // position is skipped.
            if (AppUtil.isNotEmpty(list)) {
                ValuesBean valuesBean = list.get(position);
                if (valuesBean != null) {
                    // cover, title
                    ImageLoader.loadImage(context6, cover, valuesBean.getCoverUrlMiddle(), R.drawable.circle_default_img, R.drawable.circle_default_img);
                    title.setText(valuesBean.getAlbumTitle());

                    // describe
                    String describeText = valuesBean.getAlbumIntro();
                    // An intro over 15 characters keeps its first 15 and gets "..." appended; null
                    // goes to setText unchanged.
                    if (describeText != null && describeText.length() > 15) {
                        describeText = describeText.substring(0, 15) + "...";
                    }
                    describe.setText(describeText);

                    // playCount
                    long count = valuesBean.getPlayCount();
                    String showCount = "";
                    // 250000 → 25.0 → "25.0万", 150000000 → "1.5亿", and 9999 stays "9999"; rounding
                    // is half-up to one decimal, and the trailing .0 is kept.
                    if (count >= 10000 && count < 100000000) {
                        showCount = new BigDecimal(count / 10000.0).setScale(1, RoundingMode.HALF_UP).doubleValue() + "万";
                    } else if (count >= 100000000) {

                        showCount = new BigDecimal(count / 100000000.0).setScale(1, RoundingMode.HALF_UP).doubleValue() + "亿";
                    } else {
                        showCount = count + "";
                    }
                    playCount.setText(showCount);

                    // audioNum
                    audioNum.setText(valuesBean.getIncludeTrackCount() + "集");
                }
            }
        }
    }
}
