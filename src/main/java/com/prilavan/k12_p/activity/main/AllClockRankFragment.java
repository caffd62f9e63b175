/*
 * Shows a paged check-in ranking for one topic, with the current user's own rank in a header view
 * above the list. newInstance stores the topic id in the arguments, and onCreate reads it back.
 * onViewCreated loads the saved parent and student, then fires the first request through
 * loadRankData using the shared pageIndex. RankCallBack passes the rows to showRankList and the
 * own rank to showSelfRank, and finishLoading stops the list indicators once a reply or failure
 * arrives. Refresh resets pageIndex to zero, while load more advances it.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.main.adapter.ClockRankAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.ClockRankBean;
import com.prilavan.k12_p.bean.ClockRankData;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.selfRankBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AllClockRankFragment extends Fragment implements XListView.PullRefreshListener {

    protected ParentInfoBean parentInfo;
    protected StudentBean student;
    protected Retrofit retrofit = RetrofitFactory.createRetrofit();

    private View headerView;
    private ImageView rankLabel;
    private CircleImageView headImage;
    private TextView nameView, roleNameView, dayNumView;
    private XListView listView;
    private LinearLayout noDataLayout;
    private Dialog loadingDialog;
    /**
     * topicId is fixed once from the arguments. pageIndex is the zero-based page sent with each
     * request; the callback and showRankList read it to tell a first page from an appended one.
     */
    private int topicId, pageIndex = 0;
    private ClockRankAdapter adapter;

    /**
     * Stores the topic id under the "topicId" key, which onCreate reads; a fragment created
     * without arguments keeps topicId at 0.
     */
    public static AllClockRankFragment newInstance(int topicId) {
        Bundle bundle = new Bundle();
        bundle.putInt("topicId", topicId);
        AllClockRankFragment fragment = new AllClockRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            topicId = args.getInt("topicId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_clock_rank, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initViews(View view) {
        loadingDialog = CommonUtils.createTaskDialog(getActivity(), "");
        // The header is inflated without a parent so that showSelfRank can later add it to the
        // list or remove it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_all_clock_rank_head, null);
        rankLabel = (ImageView) headerView.findViewById(R.id.all_clock_rank_head_iv_rank_label);
        headImage = (CircleImageView) headerView.findViewById(R.id.all_clock_rank_head_civ_headImg);
        nameView = (TextView) headerView.findViewById(R.id.all_clock_rank_head_tv_name);
        roleNameView = (TextView) headerView.findViewById(R.id.all_clock_rank_head_tv_roleName);
        dayNumView = (TextView) headerView.findViewById(R.id.all_clock_rank_head_tv_clock_dayNum);
        noDataLayout = (LinearLayout) view.findViewById(R.id.fragment_clock_rank_ll_noData);
        listView = (XListView) view.findViewById(R.id.fragment_clock_rank_xlistview);
        // A new list view starts from the first page with an adapter of its own.
        adapter = null;
        pageIndex = 0;
        listView.setPullRefreshListener(this);
        // Load more stays off until a first page arrives with 15 rows.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    protected void initData() {
        // The header is added before the first request so the own-rank row is in place when the
        // reply arrives. loadRankData then reads parentInfo and student, so both must be loaded
        // first.
        listView.addHeaderView(headerView);
        parentInfo = CommonUtils.getObject(getActivity(), ParentInfoBean.class);
        student = CommonUtils.getObject(getActivity(), StudentBean.class);
        loadRankData();
    }


    /**
     * 加载排行榜数据
     */
    public void loadRankData() {
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("userId", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        // With pageIndex 2 and a size of 15, the server is asked for the third page of 15 rows.
        params.put("page", pageIndex);
        params.put("size", 15);
        retrofit.create(ParentApi.class).selectTopicRank(params).enqueue(new RankCallBack());
    }

    /**
     * 显示自己的排名
     */
    private void showSelfRank(selfRankBean bean) {
        // A null bean means there is no own rank, so the header is taken off the list; a later
        // non-null bean puts it back.
        if (bean != null) {
            // Re-adds the header only when the list reports no header views, so repeated replies
            // do not stack copies.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }
            // Values 1 to 3 choose the first, second and third place badges. Any other value hides
            // the badge with INVISIBLE, which keeps its space in the layout.
            int firstOrSecond = bean.getFirstOrSecond();
            if (firstOrSecond == 1) {
                rankLabel.setVisibility(View.VISIBLE);
                rankLabel.setImageResource(R.drawable.list_one);
            } else if (firstOrSecond == 2) {
                rankLabel.setVisibility(View.VISIBLE);
                rankLabel.setImageResource(R.drawable.list_two);
            } else if (firstOrSecond == 3) {
                rankLabel.setVisibility(View.VISIBLE);
                rankLabel.setImageResource(R.drawable.list_there);
            } else {
                //隐藏排名标签
                rankLabel.setVisibility(View.INVISIBLE);
            }
            ImageLoader.loadImage(getActivity(), headImage, bean.getPhotoPath(), R.drawable.default_avatar, R.drawable.default_avatar);
            nameView.setText(bean.getName());
            int userType = bean.getUserType();    //用户角色
            // Only user types 1 and 3 set a background; any other type keeps whatever background
            // the view already had.
            if (userType == 1) {
                roleNameView.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_yellow);
            } else if (userType == 3) {
                roleNameView.setBackgroundResource(R.drawable.dynamic_grow_up_label_bg_blue);
            }
            // The role label is shown only for non-blank first letters; an empty or whitespace
            // value removes it from the layout with GONE.
            if (!StringUtils.isBlank(bean.getFirstLetters())) {
                roleNameView.setVisibility(View.VISIBLE);
                roleNameView.setText(bean.getFirstLetters());     //角色名称
            } else {
                roleNameView.setVisibility(View.GONE);
            }
            // The count is turned into text because an int passed to setText would be read as a
            // resource id.
            String dashNumStr = bean.getNum() + "";
            String dayStr = "" + dashNumStr + "";
            dayNumView.setText(dayStr);                       //打卡天数
        } else {
            listView.removeHeaderView(headerView);
        }
    }

    /**
     * 展示排行榜列表数据
     */
    public void showRankList(List<ClockRankBean> rankList) {
        if (pageIndex == 0) {
            if (rankList != null && rankList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // The adapter is created once. On later refreshes, reset and clearData empty it
                // before the new rows go in.
                if (adapter == null) {
                    adapter = new ClockRankAdapter(getActivity(), rankList, R.layout.item_clock_rank_list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.reset();
                    adapter.clearData();
                    adapter.addData(rankList);
                    adapter.notifyDataSetChanged();
                }
                // A first page shorter than 15 rows means there is nothing more to fetch. For
                // example, 9 rows turn load more off, and exactly 15 turn it on.
                if (rankList.size() < 15) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
            } else {
                // An empty first page only resets the adapter and turns load more off; the list
                // stays visible and the no-data layout stays hidden.
                if (adapter != null) {
                    adapter.reset();
                }
                listView.setPullLoadEnable(false);
                listView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            }
        } else {
            if (rankList != null && rankList.size() > 0) {
                // A further full page keeps load more on, while a short one shows a toast and
                // turns it off. The adapter exists here because load more is enabled only after a
                // full first page, which creates it.
                if (rankList.size() >= 15) {
                    listView.setPullLoadEnable(true);
                } else {
                    CommonUtils.showShortToast(getActivity(), "");
                    listView.setPullLoadEnable(false);
                }
                adapter.addData(rankList);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(getActivity(), "");
                listView.setPullLoadEnable(false);
            }
        }
    }

    private class RankCallBack extends CommonCallBack<ClockRankData> {
        @Override
        public void onresponse(Call<ClockRankData> call, Response<ClockRankData> response) {
            // The indicators and dialog are stopped first so they end whatever the reply holds.
            finishLoading();
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                ClockRankData data = response.body();
                if (data != null) {
                    // On code 10000, rows go to showRankList when present, and the own rank always
                    // goes to showSelfRank, where null drops the header.
                    if (data.getRtnCode() == 10000) {
                        if (data.getRtnData() != null) {
                            showRankList(data.getRtnData());
                        }
                        showSelfRank(data.getSelf());
                    } else if (data.getRtnCode() == 10002) {
                        if (pageIndex == 0) {
                            listView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            CommonUtils.showShortToast(getActivity(), "");
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClockRankData> call, Throwable t) {
            finishLoading();
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadRankData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced before the request so the callback treats the reply as an appended
        // page.
        pageIndex++;
        loadRankData();
    }


    /**
     * Stops both the refresh and the load-more indicators, since either may be running, and stamps
     * the current time as the last refresh time.
     */
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getCurrentDateString());
        listView.finishLoading();
    }
}
