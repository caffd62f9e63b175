/*
 * Shows student attendance in three tabs covering the month before last, last month and the
 * current month, and opens on the current month. initIntentData works out each month as "yyyy-MM",
 * turns them into tab titles and stores the argument each fragment gets. The two past months get
 * their first day; the current month gets today's date. The lazy adapter builds a fragment per
 * position from those fields, and its page count follows the titles array.
 */
package com.prilavan.k12_p.activity.main;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.component.lazyviewpager.LazyPagerAdapter;
import com.prilavan.k12_p.component.smarttab.SlidingTabLayout;
import com.prilavan.k12_p.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StudentAttentActivity extends BaseBussActivity {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private AttentPagerAdapter pagerAdapter;

    /**
     * Index 2 is the last tab, the current month.
     */
    private int selectedTab = 2;
    /**
     * Its length (3) is the adapter's page count, and getPageTitle indexes it directly.
     */
    private String[] monthTitles = new String[3];
    /**
     * These arguments must be set before the adapter is created, since createFragment reads them.
     */
    private String monthTwoAgo = "";
    private String monthOneAgo = "";
    private String today = "";


    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.activity_student_attent);
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();

        tabLayout = (SlidingTabLayout) findViewById(R.id.student_attent_stl_indicator);
        viewPager = (ViewPager) findViewById(R.id.student_attent_viewpager);

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        titleCenterText.setText("学生出勤");

        // These locals shadow the fields; the fields are assigned below with the day added.
        String monthTwoAgo = monthAgo(2);

        String monthOneAgo = monthAgo(1);

        String monthCurrent = monthAgo(0);

        // Each title turns "yyyy-MM" into year + 年 + month + 月.
        monthTitles[0] = formatMonthTitle(monthTwoAgo);
        monthTitles[1] = formatMonthTitle(monthOneAgo);
        monthTitles[2] = formatMonthTitle(monthCurrent);

        //用于传参
        this.monthTwoAgo = monthTwoAgo + "-01";
        this.monthOneAgo = monthOneAgo + "-01";
        this.today = todayString();
        pagerAdapter = new AttentPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Keeps one neighbouring page alive on each side.
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setIndicatorWidth(100);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);

        // Opens on the current-month tab.
        tabLayout.setCurrentTab(selectedTab);
    }

    /**
     * 返回某一个月以前的日期
     * @param month 0 是当前月 1 是一个月前 以此类推
     * @return 返回“yyyy-MM” 格式的 时间
     */
    public String monthAgo(int month) {
        // Formats with the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls the year over, so going back 2 months from January gives November of the
        // previous year.
        calendar.add(Calendar.MONTH, -month);
        String date = format.format(calendar.getTime());
        return date;
    }

    /**
     * 返回“yyyy-MM-dd” 格式的 当前日期
     * @return 日期
     */
    public String todayString() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(date);
        return today;
    }

    /***
     * 格式化标题
     * @param  time 时间格式为类似  "2017-03" 的数据
     */
    public String formatMonthTitle(String time) {
        // Empty input gives an empty title.
        if (StringUtils.isEmpty(time)){
            return "";
        }
        String[] times = time.split("-");
        String monthTitleText = "";
        // Only input with exactly one dash gives a title; any other shape returns "".
        if (times.length == 2) {
            monthTitleText = times[0] + "年" + times[1] + "月";
        }
        return monthTitleText;
    }


    public class AttentPagerAdapter extends LazyPagerAdapter {

        public AttentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Object createItem(ViewGroup container, int position) {
            return createFragment(container, position);
        }

        protected Fragment createFragment(ViewGroup container, int position) {
            // Positions 0 to 2 map to the two past months and today; any other position returns
            // null.
            if (position == 0){
                return StudentAttentFragment.newInstance(monthTwoAgo);
            }else if (position == 1){
                return StudentAttentFragment.newInstance(monthOneAgo);
            }else if (position == 2){
                return StudentAttentFragment.newInstance(today);
            }
            return null;
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on position being below monthTitles.length, which getCount enforces.
            return monthTitles[position];
        }

        @Override
        public int getCount() {
            return monthTitles.length;
        }
    }
}
