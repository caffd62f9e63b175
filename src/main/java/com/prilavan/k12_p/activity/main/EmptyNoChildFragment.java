/*
 * Fragment shown when the parent account has no child bound, with one button that opens the
 * join-school web page in MainCollegeActivity. The button is looked up in initViews and given its
 * click handler in initData, so initViews must already have run or the handler setup fails on a
 * null field.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.common.Constants;

import java.net.URLEncoder;

/**
 * 没有子女 Fragment
 */
public class EmptyNoChildFragment extends BaseFragment {

    private Button enterButton;

    /**
     * No-argument constructor kept for the framework, which recreates fragments through it.
     */
    public EmptyNoChildFragment() {
    }

    @SuppressLint("ValidFragment")
    public EmptyNoChildFragment(Context context, Integer num) {
        super(context, num);
    }

    /**
     * 初始化界面
     * @param rootView
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        enterButton = (Button) rootView.findViewById(R.id.fragment_no_child_btnEnter);
    }

    /**
     * 绑定点击事件
     */
    @Override
    protected void initData() {
        super.initData();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sys_id joins the school id, the parent user id, the literal 3 and the student id
                // with underscores, for example 12_34_3_56. The whole token is URL-encoded so that
                // its & and = characters travel as a single query value.
                String token = "sys_token="+ loginToken
                        + "&sys_id=" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();
                // The parent id and phone go into the query as they are; only the token is
                // encoded.
                String url = Constants.DEBUG_URL_WEB + "pages/student/joinSchool?parentId=" + parentInfo.getUsersid() + "&phone=" + parentInfo.getPhone() + "&token=" + URLEncoder.encode(token);
                Intent intent = new Intent(context, MainCollegeActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("webType", "joinSchool");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadUserData() {
        super.loadUserData();
    }
}
