/*
 * Hosts a two-page ViewPager on the growth screen, with a GrowUpDynamicFragment page and a
 * TimeAlbumFragment page, two tab headers above it and an upload button. initViews binds the views
 * and a page listener, loadUserData builds the pages and the adapter, and initData attaches one
 * shared click handler. Both later steps dereference views bound in initViews, so that must run
 * first. Swiping and tapping a tab both restyle the two headers and record the shown page in
 * currentIndex.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.activity.sub.club.UploadActivity;

import java.util.ArrayList;

public class MainGrowUpFragment extends BaseFragment {

	/** 成长动态Tab */
	private RelativeLayout dynamicTab;
	/** 成长动态标题标题 */
	private TextView dynamicTitle;
	/** 成长动态指示View */
	private View dynamicIndicator;
	/** 时光相册Tab */
	private RelativeLayout photoTab;
	/** 时光相册标题 */
	private TextView photoTitle;
	/** 时光相册指示View */
	private View photoIndicator;

	/** 上传按钮 */
	private ImageView uploadButton;
	/** 失败按钮 */
	private ImageView failImage;

	/** ViewPager */
	private ViewPager viewPager;
	/** 装载页面 */
	private ArrayList<Fragment> fragments;
	/** 成长动态 */
	private GrowUpDynamicFragment dynamicFragment;
	/** 时光相册 */
	private TimeAlbumFragment timeAlbumFragment;
	/** 标题 */
	private String[] titles = new String[] { "成长动态", "时光相册" };
	/** 当前索引，默认0 */
	private int currentIndex = 0;

	/**
	 * Empty constructor that Android needs to re-create the fragment from saved state.
	 */
	public MainGrowUpFragment() {
	}

	public MainGrowUpFragment(Context context, Integer layoutResId) {
		super(context, layoutResId);
	}

	/** 初始化视图 */
	@Override
	protected void initViews(View v) {
		super.initViews(v);
		dynamicTab = (RelativeLayout) v.findViewById(R.id.rl_fm_main_grow_up_dynamic);
		dynamicTitle = (TextView) v.findViewById(R.id.tv_fm_main_grow_up_dynamic);
		dynamicIndicator = v.findViewById(R.id.view_fm_main_grow_up_dynamic);
		photoTab = (RelativeLayout) v.findViewById(R.id.rl_fm_main_grow_up_photo);
		photoTitle = (TextView) v.findViewById(R.id.tv_fm_main_grow_up_photo);
		photoIndicator = v.findViewById(R.id.view_fm_main_grow_up_photo);
		uploadButton = (ImageView) v.findViewById(R.id.fm_main_grow_up_iv_upload);
		failImage = (ImageView) v.findViewById(R.id.fm_main_grow_up_iv_fail);
		viewPager = (ViewPager) v.findViewById(R.id.fm_main_grow_up_vp);
		// Swipes reach the headers only through this listener, so without it the header styling
		// would stay on the old page after a swipe.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The selected header becomes 20sp bold with its indicator shown, and the other
				// drops to 16sp normal with its indicator gone; positions other than 0 and 1
				// change nothing.
				if (position == 0) {
					currentIndex = 0;
					dynamicTitle.setTextColor(Color.parseColor("#333333"));
					dynamicTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					dynamicTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					dynamicIndicator.setVisibility(View.VISIBLE);
					photoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					photoTitle.setTextColor(Color.parseColor("#666666"));
					photoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					photoIndicator.setVisibility(View.GONE);
				} else if (position == 1) {
					currentIndex = 1;
					dynamicTitle.setTextColor(Color.parseColor("#666666"));
					dynamicTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					dynamicTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					dynamicIndicator.setVisibility(View.GONE);
					photoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					photoTitle.setTextColor(Color.parseColor("#333333"));
					photoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					photoIndicator.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 加载页面数据 */
	@Override
	protected void loadUserData() {
		super.loadUserData();
		// A fresh list and fresh child fragments are built on each call, and
		// getChildFragmentManager nests the pages under this fragment rather than under the
		// activity.
		fragments = new ArrayList<Fragment>();
		dynamicFragment = new GrowUpDynamicFragment(context, R.layout.fragment_grow_up_dynamic);
		timeAlbumFragment = new TimeAlbumFragment(context, R.layout.fragment_time_album);
		fragments.add(dynamicFragment);
		fragments.add(timeAlbumFragment);
		viewPager.setAdapter(new GrowUpPagerAdapter(getChildFragmentManager()));
		viewPager.setCurrentItem(currentIndex);
	}

	/** 初始化数据 */
	@Override
	protected void initData() {
		super.initData();
		// All three views share tabClickListener, which tells them apart by view id.
		dynamicTab.setOnClickListener(tabClickListener);
		photoTab.setOnClickListener(tabClickListener);
		uploadButton.setOnClickListener(tabClickListener);
	}

	/** Tab点击事件 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.rl_fm_main_grow_up_dynamic:
				// The header styling is also set here directly, repeating what onPageSelected
				// does, so the result is the same whichever path applies it.
				viewPager.setCurrentItem(0);
				currentIndex = 0;
				dynamicTitle.setTextColor(Color.parseColor("#333333"));
				dynamicTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				dynamicTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				dynamicIndicator.setVisibility(View.VISIBLE);
				photoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				photoTitle.setTextColor(Color.parseColor("#666666"));
				photoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				photoIndicator.setVisibility(View.GONE);
				break;
			case R.id.rl_fm_main_grow_up_photo:
				viewPager.setCurrentItem(1);
				currentIndex = 1;
				dynamicTitle.setTextColor(Color.parseColor("#666666"));
				dynamicTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				dynamicTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				dynamicIndicator.setVisibility(View.GONE);
				photoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				photoTitle.setTextColor(Color.parseColor("#333333"));
				photoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				photoIndicator.setVisibility(View.VISIBLE);
				break;
			case R.id.fm_main_grow_up_iv_upload:// 上传文件
				// Opens UploadActivity with no extras; the pager and the tabs stay as they were.
				intent = new Intent(context, UploadActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/** 成长ViewPager的适配器 */
	private class GrowUpPagerAdapter extends FragmentPagerAdapter {

		public GrowUpPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count follows the list built in loadUserData, which holds two pages.
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in loadUserData instead of creating one, so each page is
			// the object held in dynamicFragment or timeAlbumFragment.
			return fragments.get(position);
		}
	}
}
