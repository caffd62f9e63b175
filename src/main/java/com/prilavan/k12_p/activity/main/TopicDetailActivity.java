/*
 * Shows the detail screen for a topic or a check-in (打卡) task. initIntentData reads the title,
 * description, image, id, type and target days from the launching intent and fills the header. It
 * then starts an asynchronous request for the check-in ranking and participation counts, and
 * builds a tabbed pager of article fragments. topicId, topicType and targetDays are shared by the
 * click listeners, the request and the fragments, so initIntentData must set them before any of
 * these run. Integers posted on the "TOPIC_DETAIL_SCROLL" bus key change the header's AppBarLayout
 * scroll flags until onDestroy unregisters the subscription.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.TopicDetailAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.topicdetail.TopicDetailBean;
import com.prilavan.k12_p.bean.topicdetail.TopicDetailData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.CoordinatorViewPager;
import com.prilavan.k12_p.component.lazyviewpager.LazyFragmentPagerAdapter;
import com.prilavan.k12_p.component.smarttab.SlidingTabLayout;
import com.prilavan.k12_p.util.EventBus;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 区域名称： 话题、课程详情
 */

public class TopicDetailActivity extends BaseBussActivity {
    /**
     * Overwritten from the "type" extra, which also defaults to 1. Only the value 2 selects the
     * check-in layout; any other value gets the topic layout.
     */
    private int topicType = 1;
    private LinearLayout scrollLayout, clockRankLayout;
    private ImageView topicImage;
    private TextView topicTitleView, topicContentView, clockView, joinDescribeView, goClockView;
    private RecyclerView clockRankRecycler;
    /**
     * Both come from intent extras and default to 0 when absent. They are passed to every article
     * fragment the pager creates.
     */
    private int topicId, targetDays;
    private TopicDetailAdapter clockRankAdapter;
    /**
     * Replaced by intent extras in initIntentData, so they can become null when the launcher omits
     * "title", "describe" or "topicImg".
     */
    private String topicTitle = "", topicDescribe = "", topicImageUrl = "";
    private SlidingTabLayout indicatorTabLayout;
    private CoordinatorViewPager columnViewPager;
    /**
     * Kept in a field so onDestroy can unregister the same observable instance that was
     * registered.
     */
    private Observable<Integer> scrollObservable;
    /**
     * Never reassigned here, so the pager always opens on its first tab.
     */
    private int currentPage = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_topic_detail);
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Opens the full ranking for this topic. It is only reachable for type 2, because
        // initIntentData hides this layout otherwise.
        clockRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClockRankActivity.class);
                intent.putExtra("topicId", topicId);
                startActivity(intent);
            }
        });
        // This and goClockView start the same screen with identical extras. Note the keys
        // "topic_id" and "topic_title" differ from the "topicId" and "title" keys this activity
        // itself reads.
        clockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClockstatusWithVedioActivity.class);
                intent.putExtra("topic_title", topicTitle);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("topicType", topicType);
                startActivity(intent);
            }
        });
        goClockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClockstatusWithVedioActivity.class);
                intent.putExtra("topic_title", topicTitle);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("topicType", topicType);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        // Must run before bindListeners and initIntentData, since both dereference these fields.
        scrollLayout = (LinearLayout) findViewById(R.id.topic_detail_ll_scroll);
        topicImage = (ImageView) findViewById(R.id.topic_detail_iv_topic_img);
        topicTitleView = (TextView) findViewById(R.id.topic_detail_tv_topic_title);
        topicContentView = (TextView) findViewById(R.id.topic_detail_tv_topic_content);
        clockView = (TextView) findViewById(R.id.topic_detail_tv_topic_clock);
        joinDescribeView = (TextView) findViewById(R.id.topic_detail_tv_topic_join_describe);
        clockRankLayout = (LinearLayout) findViewById(R.id.topic_detail_ll_clock_rank);
        clockRankRecycler = (RecyclerView) findViewById(R.id.topic_detail_rv_clock_rank);
        indicatorTabLayout = (SlidingTabLayout) findViewById(R.id.topic_detail_stl_indicator);
        columnViewPager = (CoordinatorViewPager) findViewById(R.id.topic_detail_vp_column);
        goClockView = (TextView) findViewById(R.id.topic_detail_tv_goClock);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        topicTitle = getIntent().getStringExtra("title");
        titleCenterText.setText(topicTitle);
        topicTitleView.setText(topicTitle);
        topicDescribe = getIntent().getStringExtra("describe");
        topicContentView.setText(topicDescribe);

        topicImageUrl = getIntent().getStringExtra("topicImg");
        ImageLoader.loadImage(activity, topicImage, topicImageUrl, R.drawable.circle_default_img, R.drawable.circle_default_img);

        // Horizontal strip of ranking items. Reporting no vertical scroll lets vertical drags go
        // to the scrolling parent instead of the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        clockRankRecycler.setLayoutManager(layoutManager);

        // Read before loadTopicDetail and initViewPager at the end of this method, which depend on
        // these values.
        topicId = getIntent().getIntExtra("topicId", 0);
        topicType = getIntent().getIntExtra("type", 1);
        targetDays = getIntent().getIntExtra("targetDays", 0);

        // Type 2 shows the check-in button and ranking row and labels the bottom button "去打卡";
        // otherwise both are hidden and the label is "参与话题".
        if (topicType == 2) {
            //打卡
            clockView.setVisibility(View.VISIBLE);
            clockRankLayout.setVisibility(View.VISIBLE);
            goClockView.setText("去打卡");
        } else {
            //话题
            clockView.setVisibility(View.GONE);
            clockRankLayout.setVisibility(View.GONE);
            goClockView.setText("参与话题");
        }

        // Each posted Integer is applied directly as AppBarLayout scroll flags on the header, for
        // example to let it collapse or to pin it.
        scrollObservable = EventBus.getInstance().register("TOPIC_DETAIL_SCROLL", Integer.class);
        scrollObservable.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer flag) throws Exception {
                onScrollChanged(flag);
            }

            public void onScrollChanged(Integer flag) {
                setToolbarScrollFlags(flag);
            }
        });

        // The request completes asynchronously, so the pager is built right away without waiting
        // for the ranking data.
        loadTopicDetail();
        initViewPager();
    }

    private void setToolbarScrollFlags(int flag) {
        // The cast holds only while scrollLayout is a direct child of an AppBarLayout. Setting the
        // params back is what makes the new flags take effect.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) scrollLayout.getLayoutParams();
        params.setScrollFlags(flag);
        scrollLayout.setLayoutParams(params);
    }

    /**
     * 获取话题详情
     */
    public void loadTopicDetail() {
        // Sent as the body of selectIndexTopicRank, which supplies both the ranking list and the
        // join and view counts.
        HashMap<String, Object> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("type", topicType);

        apiClient
                .create(ParentApi.class)
                .selectIndexTopicRank(params)
                .enqueue(new TopicDetailCallback());
    }

    /**
     * Only rtnCode 10000 updates the UI. A null response or body, or any other code, is ignored
     * silently, and a transport failure is only logged.
     */
    private class TopicDetailCallback extends CommonCallBack<TopicDetailData> {
        @Override
        public void onresponse(Call<TopicDetailData> call, Response<TopicDetailData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            TopicDetailData roleData = response.body();
            if (roleData != null) {
                switch (roleData.getRtnCode()) {
                    case 10000:
                        showClockRank(roleData.getRtnData());
                        showJoinDescribe(roleData.getJoinNum(), roleData.getViewNum());
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<TopicDetailData> call, Throwable t) {
            Log.i("dai", "请求出差错");
        }
    }

    /**
     * 展示打卡排行榜
     */
    private void showClockRank(List<TopicDetailBean> dataList) {
        // A null or empty list leaves the recycler without an adapter, so the ranking row stays
        // blank.
        if (dataList != null && dataList.size() > 0) {
            clockRankAdapter = new TopicDetailAdapter(activity, R.layout.item_clock_rank, dataList);
            clockRankRecycler.setAdapter(clockRankAdapter);
        }
    }

    /**
     * Example: joinNum "12" and viewNum "30" give "12人参与, 30人次浏览". Only joinNum gives "12人参与, "
     * with the trailing separator, and both empty clear the text.
     */
    private void showJoinDescribe(String joinNum, String viewNum) {
        String content = "";
        if (!StringUtils.isEmpty(joinNum)) {
            content = joinNum + "人参与, ";
        }
        if (!StringUtils.isEmpty(viewNum)) {
            content = content + viewNum + "人次浏览";
        }
        joinDescribeView.setText(content);
    }

    /**
     * 初始化Viewpager及栏目指示器
     */
    private void initViewPager() {
        columnViewPager.setAdapter(new TopicDetailPagerAdapter(getSupportFragmentManager()));
        // Keeps up to two pages on each side of the current one alive, so with four article types
        // most neighbouring tabs are not rebuilt on swipe.
        columnViewPager.setOffscreenPageLimit(2);
        columnViewPager.setCurrentItem(currentPage);
        indicatorTabLayout.setTabWidth(100);
        indicatorTabLayout.setDistributeEvenly(true);
        indicatorTabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        indicatorTabLayout.setViewPager(columnViewPager);
    }

    public class TopicDetailPagerAdapter extends LazyFragmentPagerAdapter {
        /**
         * getCount uses this array's length, but createFragment indexes articleTypes with the same
         * position. The array therefore must not have more than four entries.
         */
        String[] articleTypeTitles = getResources().getStringArray(R.array.article_type_title);
        int[] articleTypes = new int[]{1, 2, 3, 4};

        @Override
        protected Object createItem(ViewGroup container, int position) {
            // Called lazily by LazyFragmentPagerAdapter when a page is first needed, rather than
            // for every page up front.
            return createFragment(container, position);
        }

        public TopicDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        protected Fragment createFragment(ViewGroup container, int position) {
            // Position 0 maps to article type 1, position 3 to type 4. topicId, topicType and
            // targetDays are read at creation time.
            return TopicArticleFragment.newInstance(articleTypes[position], topicId, topicType, targetDays);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return articleTypeTitles[position];
        }

        @Override
        public int getCount() {
            return articleTypeTitles.length;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same key with the stored observable, so later scroll events no
        // longer touch this destroyed activity's views.
        EventBus.getInstance().unregister("TOPIC_DETAIL_SCROLL", scrollObservable);
    }
}
