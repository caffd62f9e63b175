/*
 * Fragment shown when no service is enabled for the account. Its single button only shows a toast
 * asking the user to contact the class teacher to enable the service, and it navigates nowhere.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.util.CommonUtils;

/**
 * 无业务开通 Fragment
 */
public class EmptyNoOpenBussinessFragment extends BaseFragment {

/**
 * Assigned in initViews and used in initData, which relies on initViews having run first.
 */
private Button enterButton;

    public EmptyNoOpenBussinessFragment() {
    }

    @SuppressLint("ValidFragment")
    public EmptyNoOpenBussinessFragment(Context context, Integer num) {
        super(context, num);
    }

    /**
     * 初始化界面
     * @param rootView
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        enterButton = (Button) rootView.findViewById(R.id.fragment_no_open_bussiness_btnEnter);
    }

    /**
     * 绑定点击事件
     */
    @Override
    protected void initData() {
        super.initData();

        // The click opens no screen and changes no state; it only shows the toast.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showCustomToast(context, "请联系班主任开通业务");
            }
        });
    }

    @Override
    protected void loadUserData() {
        super.loadUserData();
    }
}
