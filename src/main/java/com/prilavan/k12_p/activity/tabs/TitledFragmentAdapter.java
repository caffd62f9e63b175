/*
 * Adds page titles to FragmentListAdapter. Each page shows the string at its index in titles, and
 * getItem also passes that string to the fragment as the "arg" argument.
 */
package com.prilavan.k12_p.activity.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.prilavan.k12_p.activity.pager.FragmentListAdapter;

import java.util.List;

/**
 * Fragment适配器
 *
 */
public class TitledFragmentAdapter extends FragmentListAdapter {
	private List<String> titles;

	public TitledFragmentAdapter(List<Fragment> list, Context context,
			FragmentManager fragmentManager, List<String> titles) {
		super(list, context, fragmentManager);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = this.list.get(index);
		// A new Bundle replaces any arguments the fragment had before.
		Bundle args = new Bundle();
		args.putString("arg",titles.get(index));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the lookup in range when there are fewer titles than pages; for
		// example, 3 titles and position 4 give titles.get(1).
		return titles.get(position % titles.size());
	}
}
