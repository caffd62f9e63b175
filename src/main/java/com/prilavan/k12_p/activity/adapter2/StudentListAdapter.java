package com.prilavan.k12_p.activity.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.List;

/**
 * 学生列表，标记当前学生
 */
public class StudentListAdapter extends BaseListAdapter<StudentBean> {

    private int studentId = -1;

    public StudentListAdapter(Context context, List<StudentBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    @Override
    public View getItemView(Context context, List<StudentBean> items, int layoutId, int position, View convertView) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, null);
        StudentBean student = items.get(position);
        ImageLoader.loadImage(context.getApplicationContext(), (CircleImageView) view.findViewById(R.id.stu_list_item_civ_head),
                student.getvPhotoPath(), R.drawable.default_avatar, R.drawable.default_avatar);
        ((TextView) view.findViewById(R.id.stu_list_item_tv_name)).setText(student.getStudentName());
        ((TextView) view.findViewById(R.id.stu_list_item_tv_school)).setText(student.getSchoolName() + " " + student.getUnitName());
        view.findViewById(R.id.stu_list_item_iv_checked).setVisibility(
                student.getStudentID() != null && student.getStudentID() == studentId ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
