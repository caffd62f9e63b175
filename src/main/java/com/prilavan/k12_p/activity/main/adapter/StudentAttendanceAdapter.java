/*
 * Draws one calendar cell per attendance entry, with the day number, a background ball and a small
 * status dot. getItemView inflates a new cell on each call. It picks the cell's look from the
 * entry's date and state code, the selected date and the today string. The selected date is parsed
 * to milliseconds once, in the constructor. Each cell's date is compared with it, so cells on or
 * before the selected date show their attendance state and later cells don't.
 */
package com.prilavan.k12_p.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.bean.StudentAttenStateBean;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 学生考勤日历适配器
 * </pre>
 */

public class StudentAttendanceAdapter extends BaseListAdapter<StudentAttenStateBean>{

    /**
     * Compared as text with each entry's v_date, so both must use the same yyyy-MM-dd form.
     */
    private String selectedDate;
    /**
     * Midnight of selectedDate in milliseconds. Cells whose parsed date is later than this get no
     * status dot.
     */
    private long baseTime;
    /**
     * When a cell's v_date matches this string as text, the cell gets the green now-ball
     * background instead of a transparent one.
     */
    private String today="";

    private List<StudentAttenStateBean> items2;

    public StudentAttendanceAdapter(Context context, List<StudentAttenStateBean> items, int layoutRes, String today, String selectedDate) {
        super(context, items, layoutRes);
        this.items2 = items;
        this.selectedDate = selectedDate;
        this.today = today;
        // The parse result is dereferenced here, so the constructor needs selectedDate to be a
        // parsable yyyy-MM-dd string.
        baseTime = TimeUtils.parseDate(selectedDate, "yyyy-MM-dd").getTime();
    }

    @Override
    public View getItemView(Context context, List<StudentAttenStateBean> list, int layoutRes, int position, View view) {
        // The recycled view argument is ignored, so every cell starts from the plain layout and
        // nothing carries over from an earlier cell.
        view = LayoutInflater.from(context).inflate(layoutRes,null);
        View viewBg = view.findViewById(R.id.sub_attendance_date_gv_bg);//背景球体
        View viewStatus = view.findViewById(R.id.sub_attendance_date_gv_status);//小球
        TextView tvDay = (TextView) view.findViewById(R.id.sub_attendance_date_gv_day);//日期
        StudentAttenStateBean item = list.get(position);
        tvDay.setText(item.getDay());
        String v_date = item.getV_date();

        // An entry with an empty day skips all date parsing and gets a transparent background, no
        // dot and black text, so its v_date does not have to parse.
        if(!StringUtils.isEmpty(item.getDay())){
            long l = TimeUtils.parseDate(v_date, "yyyy-MM-dd").getTime();
            if(v_date.contentEquals(selectedDate)){
                //当前选中日期
                switch (item.getI_state()){
                    case 1:

                        if(v_date.contentEquals(today)) {
                            viewBg.setBackgroundResource(R.drawable.shape_attent_now_green_ball);
                        }
                        else{
                            viewBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }
                        viewStatus.setVisibility(View.VISIBLE);
                        viewStatus.setBackgroundResource(R.drawable.shape_attent_abnormal_red_ball);
                        tvDay.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case 2:
                        if(v_date.contentEquals(today)){
                            viewBg.setBackgroundResource(R.drawable.shape_attent_now_green_ball);
                        }
                        else{
                            viewBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }
                        viewStatus.setVisibility(View.VISIBLE);
                        viewStatus.setBackgroundResource(R.drawable.shape_attent_normal_green_ball);
                        tvDay.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case 5:
                        if(v_date.contentEquals(today)) {
                            viewBg.setBackgroundResource(R.drawable.shape_attent_now_green_ball);

                        }
                        else{
                            viewBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }
                        viewStatus.setVisibility(View.GONE);
                        tvDay.setTextColor(context.getResources().getColor(R.color.color_black_999999));
                        break;
                    default:
                        break;
                }
                // For every state, the selected cell's day number is replaced by the character for
                // today.
                tvDay.setText("今");
            }else{
                //当前天之前的天数显示状态，之后的天数不显示
                if(l<=baseTime){
                    switch (item.getI_state()){
                        case 1:

                            if(v_date.contentEquals(today)){
                                viewBg.setBackgroundResource(R.drawable.shape_attent_now_green_ball);
                            }
                            else{
                                viewBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                            }
                            viewStatus.setVisibility(View.VISIBLE);
                            viewStatus.setBackgroundResource(R.drawable.shape_attent_abnormal_red_ball);
                            tvDay.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case 2:
                            if(v_date.contentEquals(today)){
                                viewBg.setBackgroundResource(R.drawable.shape_attent_now_green_ball);
                            }
                            else{
                                viewBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                            }
                            viewStatus.setVisibility(View.VISIBLE);
                            viewStatus.setBackgroundResource(R.drawable.shape_attent_normal_green_ball);
                            tvDay.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case 5:
                            if(v_date.contentEquals(today)){
                                viewBg.setBackgroundResource(R.drawable.shape_attent_now_green_ball);
                            }
                            else{
                                viewBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                            }
                            viewStatus.setVisibility(View.GONE);
                            tvDay.setTextColor(context.getResources().getColor(R.color.color_black_999999));
                            break;
                        default:
                            break;
                    }
                }else{
                    if(v_date.contentEquals(today)){
                        viewBg.setBackgroundResource(R.drawable.shape_attent_now_green_ball);
                    }
                    else{
                        viewBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    }
                    viewStatus.setVisibility(View.GONE);
                    // Later days stay dotless, but state 5 still greys their text, unlike the
                    // black text of other states.
                    if (item.getI_state()==5){
                        tvDay.setTextColor(context.getResources().getColor(R.color.color_black_999999));
                    }else {
                        tvDay.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        }else{
            viewBg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            viewStatus.setVisibility(View.GONE);
            tvDay.setTextColor(context.getResources().getColor(R.color.black));
        }
        return view;
    }

    /**
     * Only the stored string changes. Cells already drawn keep their look until getItemView runs
     * for them again.
     */
    public void setToday(String today) {
        this.today = today;
    }
}
