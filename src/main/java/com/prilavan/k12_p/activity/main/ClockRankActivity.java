/*
 * Shows a two-tab ranking screen whose pages are fragments built lazily per position, each given
 * the topicId from the launching intent. initIntentData reads topicId and then calls
 * setupViewPager, which installs ClockRankPagerAdapter and binds the SlidingTabLayout to the
 * pager. topicId has to be read first because the adapter's fragment factories read it when pages
 * are created. The tab count and the tab titles both come from the clock_rank_title array.
 */
package com.prilavan.k12_p.activity.main;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.component.lazyviewpager.LazyPagerAdapter;
import com.prilavan.k12_p.component.lazyviewpager.LazyViewPager;
import com.prilavan.k12_p.component.smarttab.SlidingTabLayout;

public class ClockRankActivity extends BaseBussActivity  {

	private SlidingTabLayout tabLayout;
	private LazyViewPager viewPager;
	private int currentTab = 0;
	private int topicId;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_clock_rank);
		activity=this;
		setTitleVisible(true);
		setDataToastVisible(false);
	}

	@Override
	public void bindListeners() {
		super.bindListeners();

	}

	@Override
	public void initViews() {
		super.initViews();

		tabLayout = (SlidingTabLayout) findViewById(R.id.clock_rank_stl_indicator);
		viewPager = (LazyViewPager) findViewById(R.id.clock_rank_vp_fragment);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();

		titleCenterText.setText("打卡排行榜");
		// Falls back to 0 when the intent carries no "topicId" extra.
		topicId = getIntent().getIntExtra("topicId", 0);
			/*标签切换以及数据加载*/
		setupViewPager();
	}

	public class ClockRankPagerAdapter extends LazyPagerAdapter {

		/**
		 * The array length sets getCount, so the number of titles decides how many tabs are
		 * requested.
		 */
		String[] pageTitles = getResources().getStringArray(R.array.clock_rank_title);

		@Override
		protected Object createItem(ViewGroup container, int position) {
			return createPageFragment(container, position);
		}

		public ClockRankPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Position 0 builds AllClockRankFragment and position 1 builds ClassClockRankFragment,
		 * both from the same topicId.
		 */
		protected Fragment createPageFragment(ViewGroup container, int position) {
			if (position == 0) {
				return AllClockRankFragment.newInstance(topicId);
			} else if (position == 1) {
				return ClassClockRankFragment.newInstance(topicId);
			}
			return null;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public int getCount() {
			return pageTitles.length;
		}
	}

	private void setupViewPager() {
		viewPager.setAdapter(new ClockRankPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(currentTab);
		// Offscreen limit 1 keeps one neighbouring page built beside the visible one.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(currentTab);
		tabLayout.setTabWidth(100);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
		// The tab strip is bound last, after the adapter and styling are set, so it reads titles
		// from the installed adapter.
		tabLayout.setViewPager(viewPager);
	}
}
