/*
 * Shows a class check-in ranking for one topic: a list of ranked entries plus the current user's
 * own row. newInstance puts topicId into the arguments and onCreate reads them back. onCreateView
 * inflates and binds the views, then onViewCreated calls initData, which reads the stored parent
 * and student and calls loadRank. RankCallback fills the list and the self row on code 10000 and
 * shows the empty layout for any other code. progressDialog is shown by loadRank and dismissed in
 * both callback paths.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.main.adapter.ClockRankAdapter2;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.ClockRankBean;
import com.prilavan.k12_p.bean.ClockRankData;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.selfRankBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ClassClockRankFragment extends Fragment {
    protected ParentInfoBean parentInfo;
    protected StudentBean student;
    /**
     * A new Retrofit instance is built for each fragment when its fields are initialized.
     */
    protected Retrofit apiService = RetrofitFactory.createRetrofit();

    private Dialog progressDialog;
    private int topicId;
    private LinearLayout selfInfoLayout;
    private ImageView rankLabel;
    private CircleImageView headImage;
    private TextView nameText;
    private TextView roleNameText;
    private TextView clockDayNumText;
    private RecyclerView rankList;
    private LinearLayout noDataLayout;
    private ClockRankAdapter2 rankAdapter;

    /**
     * Storing topicId in the arguments lets the framework restore it when it re-creates the
     * fragment.
     */
    public static ClassClockRankFragment newInstance(int topicId) {
        Bundle args = new Bundle();
        args.putInt("topicId",topicId);
        ClassClockRankFragment fragment = new ClassClockRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, topicId stays 0 and is still sent in the request.
        if (args != null) {
            topicId = args.getInt("topicId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_clock_rank, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initViews(View view) {
        // The dialog is created here, so loadRank must run only after onCreateView.
        progressDialog = CommonUtils.createTaskDialog(getActivity(), "");

        selfInfoLayout = (LinearLayout) view.findViewById(R.id.fragment_class_clock_rank_ll_self_info);
        rankLabel = (ImageView) view.findViewById(R.id.fragment_class_clock_rank_iv_rank_label);
        headImage = (CircleImageView) view.findViewById(R.id.fragment_class_clock_rank_civ_headImg);
        nameText = (TextView) view.findViewById(R.id.fragment_class_clock_rank_tv_name);
        roleNameText = (TextView) view.findViewById(R.id.fragment_class_clock_rank_tv_roleName);
        clockDayNumText = (TextView) view.findViewById(R.id.fragment_class_clock_rank_tv_clock_dayNum);
        noDataLayout = (LinearLayout) view.findViewById(R.id.fragment_class_clock_rank_ll_noData);
        rankList = (RecyclerView) view.findViewById(R.id.fragment_class_clock_rank_rv_list);
    }

    protected void initData() {
        // The overridden layout manager turns off the RecyclerView's own vertical scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rankList.setLayoutManager(layoutManager);

        // These are read from local storage, where ChooseStudentActivity saves the current
        // StudentBean with putObject.
        parentInfo = CommonUtils.getObject(getActivity(), ParentInfoBean.class);
        student = CommonUtils.getObject(getActivity(), StudentBean.class);
        loadRank();
    }

    /**
     * Public, so it can be called again to refresh. Each call shows the dialog and replaces the
     * list through showRankList.
     */
    public void loadRank() {
        progressDialog.show();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("topicId", topicId);
        paramsMap.put("userId", parentInfo.getUsersid());
        paramsMap.put("studentId", student.getStudentID());
        paramsMap.put("", student.getUnitID());

        apiService.create(ParentApi.class).selectTopicEduunitRank(paramsMap).enqueue(new RankCallback());
    }

    private class RankCallback extends CommonCallBack<ClockRankData> {
        @Override
        public void onresponse(Call<ClockRankData> call, Response<ClockRankData> response) {
            progressDialog.dismiss();
            if (response != null && response.body() != null) {
                ClockRankData data = response.body();
                if(data != null){
                    switch (data.getRtnCode()) {
                        case 10000:
                            // A null rtnData leaves the list and the empty layout as they were,
                            // but the self row is still updated.
                            if(data.getRtnData() != null){
                                showRankList(data.getRtnData());
                            }
                            showSelfRank(data.getSelf());
                            break;
                        // Any code other than 10000 hides both the list and the self row and shows
                        // the no-data layout.
                        default:
                            rankList.setVisibility(View.GONE);
                            selfInfoLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }

        /**
         * Only dismisses the dialog. The views keep whatever state they had.
         */
        @Override
        public void onfailure(Call<ClockRankData> call, Throwable t) {
            progressDialog.dismiss();

        }
    }

    private void showSelfRank(selfRankBean selfRankBean) {
        if(selfRankBean!= null){
            selfInfoLayout.setVisibility(View.VISIBLE);
            // Values 1, 2 and 3 each get their own badge. Any other value uses INVISIBLE rather
            // than GONE, so the badge's space is kept and the row stays aligned.
            int firstOrSecond = selfRankBean.getFirstOrSecond();
            if(firstOrSecond == 1){
                rankLabel.setVisibility(View.VISIBLE);
                rankLabel.setImageResource(R.drawable.list_one);
            }else if(firstOrSecond == 2){
                rankLabel.setVisibility(View.VISIBLE);
                rankLabel.setImageResource(R.drawable.list_two);
            }else if(firstOrSecond == 3) {
                rankLabel.setVisibility(View.VISIBLE);
                rankLabel.setImageResource(R.drawable.list_there);
            }else{
                rankLabel.setVisibility(View.INVISIBLE);
            }

            ImageLoader.loadImage(getActivity(),headImage,selfRankBean.getPhotoPath()
                    ,R.drawable.default_avatar,R.drawable.default_avatar);

            nameText.setText(selfRankBean.getName());
            int userType = selfRankBean.getUserType();
            // userType 1 gets the yellow background and 3 the blue one. Other values keep the
            // background from the layout.
            if(userType == 1){
                roleNameText.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_yellow);
            }else if(userType == 3){
                roleNameText.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_blue);
            }

            // An empty firstLetters hides the label entirely, whatever background was just set.
            if(!StringUtils.isEmpty(selfRankBean.getFirstLetters())){
                roleNameText.setVisibility(View.VISIBLE);
                roleNameText.setText(selfRankBean.getFirstLetters());
            }else{
                roleNameText.setVisibility(View.GONE);
            }

            // Converts the count to text, so a num of 7 is shown as "7".
            String dayNum = "" + selfRankBean.getNum() + "";
            clockDayNumText.setText(dayNum);
        }else{
            selfInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new adapter that replaces the old one. An empty or null list shows the
     * no-data layout but leaves the self row as it is.
     */
    public void showRankList(List<ClockRankBean> data) {
        if (data != null && data.size() > 0) {
            rankList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            rankAdapter = new ClockRankAdapter2(getActivity(),R.layout.item_clock_rank_list, data);
            rankList.setAdapter(rankAdapter);
        } else {
            rankList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
