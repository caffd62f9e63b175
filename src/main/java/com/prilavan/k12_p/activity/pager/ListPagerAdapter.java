/*
 * Base for pagers whose pages are plain views built from a list of items. instantiateItem passes
 * the context, items, layout id, position and container to the subclass's instantiateView, and
 * destroyItem passes its arguments straight to destroyView. isViewFromObject compares the page
 * view with the returned object, so instantiateView must return the same view it adds to the
 * container.
 */
package com.prilavan.k12_p.activity.pager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表页对象
 *
 */
public abstract class ListPagerAdapter<T> extends PagerAdapter {

	protected Context context;// 上下文对象
	protected int layoutId;// 列表项布局文件ID
	protected List<T> items;// 要显示的数据
	/**
	 * Passed unchanged to instantiateView; nothing in this class assigns it.
	 */
	protected View currentView;// 当前的视图

	public ListPagerAdapter(Context context, List<T> items, int layoutId) {
		super();
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	/**
	 * 加载View
	 */
	public abstract View instantiateView(Context context, List<T> items,
                                         int layoutId, int position, ViewGroup parent, View currentView);

	/**
	 * 销毁View
	 */
	public abstract void destroyView(ViewGroup container, int position,
                                     Object object);

	/**
	 * 获取指定位置的项目
	 */
	public T getItem2(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
		return items.get(position);
	}

	public T getItem(int position) {
		return getItem2(position);
	}

	/**
	 * 获取总数
	 */
	public int getCount() {
		return items.size();
	}

	/**
	 * 判断是否由对象生成界面
	 */
	public boolean isViewFromObject(View view, Object object) {
		// Matches only when instantiateView returned the page view itself rather than some other
		// object.
		return view.equals(object);
	}

	/**
	 * 保存界面的状态
	 */
	public Parcelable saveState() {
		return super.saveState();
	}

	/**
	 * 恢复界面状态
	 */
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}

	/**
	 * 开始更新视图
	 */
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	/**
	 * 完成更新视图
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	/**
	 * 移除一个给定位置的页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		destroyView(container, position, object);
	}

	/**
	 * 创建指定位置的页面
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateView(context, items, layoutId, position, container,
				currentView);
	}
}
