/*
 * Renders a timeline of album groups. Each row of contentList shows date labels taken from
 * timeAlbumList at the same index and a non-scrolling grid of that group's photos and videos.
 * getItemView reuses an AlbumViewHolder, which picks a background from the row's place in the
 * list, builds a new GridPhotoAdapter for the row and attaches a GridItemClickListener. That
 * listener reports (row, cell) to the registered PhotoClickListener. The two lists are matched
 * only by index, so they must stay aligned. contentList is the same reference given to the base
 * class, and addItems and clearItems2 change it in place.
 */
package com.prilavan.k12_p.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.bean.CPvcollectBeanBean;
import com.prilavan.k12_p.bean.TimeAblumContentBean;
import com.prilavan.k12_p.bean.TimeAlbumBean;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.NoScrollGridView;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

public class TimeAlbumAdapter extends BaseListAdapter<TimeAblumContentBean>{

	private Context	context2;
	private int		layoutId2;
	/**
	 * Header data per row, aligned by index with contentList. It may be null or shorter, and then
	 * rows past its end get no label update.
	 */
	private List<TimeAlbumBean>			timeAlbumList;
	/**
	 * The same list object passed to the base constructor, so addItems and clearItems2 change that
	 * shared list.
	 */
	private List<TimeAblumContentBean>	contentList;
	/**
	 * Optional. While it is null, grid taps are ignored.
	 */
	private PhotoClickListener photoClickListener;												// 回调

	public TimeAlbumAdapter(Context context, List<TimeAlbumBean> timeAlbumList, List<TimeAblumContentBean> contentList, int layoutId) {
		super(context, contentList, layoutId);
		this.context2 = context;
		this.timeAlbumList = timeAlbumList;
		this.contentList = contentList;
		this.layoutId2 = layoutId;
	}

	@Override
	public View getItemView(Context context, List<TimeAblumContentBean> list2, int layoutId, int position, View convertView) {
		AlbumViewHolder holder = null;
		if (convertView == null) {
			holder = new AlbumViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		// Passes the whole list rather than one item because bind needs the size to choose the row
		// background.
		holder.bind(contentList, position);
		return convertView;
	}

	/**
	 * 业务方法
	 */
	public void addItems(List<TimeAblumContentBean> tempList) {
		// Appended rows need matching entries in timeAlbumList, set through setTimeAlbumList,
		// before they get date labels.
		contentList.addAll(tempList);
	}

	public List<TimeAblumContentBean> getItems2() {
		return contentList;
	}

	public void clearItems2() {
		contentList.clear();
	}

	private class AlbumViewHolder {

		public LinearLayout		bgLayout;
		private TextView		month, year, age;
		public NoScrollGridView	gridView;

		private void bindViews(View view) {
			// 找控件
			bgLayout = (LinearLayout) view.findViewById(R.id.item_time_ablum_list_ll_bg);
			month = (TextView) view.findViewById(R.id.item_time_ablum_list_tv_month);
			year = (TextView) view.findViewById(R.id.item_time_ablum_list_tv_year);
			age = (TextView) view.findViewById(R.id.item_time_ablum_list_tv_age);
			gridView = (NoScrollGridView) view.findViewById(R.id.item_time_ablum_list_noscroll);
		}

		public void bind(List<TimeAblumContentBean> list, int position) {
			if (AppUtil.isNotEmpty(list)) {
				// 设置背景
				if (position == 0) {
					// The background depends on position. A lone row is fully rounded, the first
					// of several gets top corners, the last gets bottom corners and middle rows
					// get none. Example: with 3 rows, positions 0, 1 and 2 get top, none and
					// bottom.
					if (list.size() == 1) {
						bgLayout.setBackgroundResource(R.drawable.box_white_bg6);
					}
					else {
						bgLayout.setBackgroundResource(R.drawable.box_white_bg6_top);
					}
				}
				else {
					if (position == list.size() - 1) {
						bgLayout.setBackgroundResource(R.drawable.box_white_bg6_bottom);
					}
					else {
						bgLayout.setBackgroundResource(R.drawable.box_white_bg6_no_corcer);
					}
				}
				TimeAblumContentBean tempBean = list.get(position);
				if (tempBean != null) {
					List<CPvcollectBeanBean> photo = tempBean.getCPvcollectBean();
					// Rows with a null or empty photo list get blank header labels and an empty
					// grid.
					if (photo != null && photo.size() > 0) {
						// A row without a header yet (the list is shorter) keeps its labels.
						if (timeAlbumList != null && position < timeAlbumList.size()) {
							TimeAlbumBean timeBean = timeAlbumList.get(position);
							month.setText(timeBean.getGroupDateMD());
							year.setText("/" + timeBean.getGroupDateY());
							age.setText(timeBean.getGroupDateYear());
						}
						// A new grid adapter is built on every bind, so a recycled row never shows
						// the photos of the group it held before.
						GridPhotoAdapter photoAdapter = new GridPhotoAdapter(photo);
						gridView.setAdapter(photoAdapter);
						// The listener captures this row's position and photo list, so a tap
						// reports the group the grid currently shows.
						gridView.setOnItemClickListener(new GridItemClickListener(photo, position));
					}
					else {
						month.setText("");
						year.setText("");
						age.setText("");
						// Clearing the adapter and listener keeps a recycled row from showing, or
						// reacting to, another group's photos.
						gridView.setAdapter(null);
						gridView.setOnItemClickListener(null);
					}
				}
			}
		}
	}

	/**
	 * Backs one row's grid with that group's photo list. bind creates it only for a non-null,
	 * non-empty list, which getCount and getView rely on.
	 */
	public class GridPhotoAdapter extends BaseAdapter {

		private List<CPvcollectBeanBean>	photos;

		public GridPhotoAdapter(List<CPvcollectBeanBean> photos) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context2).inflate(R.layout.item_time_ablum_gride_list, null);
			// 找控件
			MyRectangleView mrv_photo = (MyRectangleView) view.findViewById(R.id.item_time_ablum_gride_list_mrv_photo);
			ImageView iv_play = (ImageView) view.findViewById(R.id.item_time_ablum_gride_list_iv_play);
			TextView tv_lengths = (TextView) view.findViewById(R.id.item_time_ablum_gride_list_tv_video_length);
			CPvcollectBeanBean cBean = photos.get(position);
			ImageLoader.loadImage(context2, mrv_photo, cBean.getThumbPath(), R.drawable.img_default_article, R.drawable.img_default_article);
			// Type 2 is handled as video. An empty or "00:00" length shows the play icon, and any
			// other length is shown as text instead of the icon. Other types hide both.
			if (cBean.getType() == 2) {																		// 视频
				if (StringUtils.isEmpty(cBean.getLengthS()) || "00:00".equals(cBean.getLengthS())) {
					iv_play.setVisibility(View.VISIBLE);
					tv_lengths.setVisibility(View.GONE);
				}
				else {
					iv_play.setVisibility(View.GONE);
					tv_lengths.setVisibility(View.VISIBLE);
					tv_lengths.setText("" + cBean.getLengthS());
				}
			}
			else {
				tv_lengths.setVisibility(View.GONE);
				iv_play.setVisibility(View.GONE);
			}
			return view;
		}
	}

	public interface PhotoClickListener {

		/**
		 * Receives the row (group) index first and the cell index within that row's grid second.
		 */
		public void onPhotoClick(int position, int position2);
	}

	/**
	 * 设置照片数据
	 * @param timeAlbumList2
	 */
	public void setTimeAlbumList(List<TimeAlbumBean> timeAlbumList2) {
		// Replaces the header list. Rows are matched to it by index on their next bind.
		this.timeAlbumList = timeAlbumList2;
	}

	private class GridItemClickListener implements AdapterView.OnItemClickListener {

		private List<CPvcollectBeanBean>	photos;
		private int							groupPosition;

		public GridItemClickListener(List<CPvcollectBeanBean> photos, int groupPosition) {
			this.photos = photos;
			this.groupPosition = groupPosition;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Forwards the captured group index together with the tapped cell's position; the row
			// id is not used.
			if (photoClickListener != null) {
				photoClickListener.onPhotoClick(groupPosition, position);
			}
		}

	}

	/**
	 * Can be set after rows are bound, because the click listeners read this field at tap time.
	 */
	public void setPhotoClickListener(PhotoClickListener photoClickListener) {
		this.photoClickListener = photoClickListener;
	}
}
