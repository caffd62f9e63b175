/*
 * Fills a grid or list of photo cells, each loading the photo's thumbnail, or its full path when
 * the thumbnail is empty. It can overlay a "+N" count of extra photos on the sixth cell and show a
 * face-name label on photos flagged as faces. getItemView reuses a PhotoViewHolder kept in the
 * row's tag, and that holder binds the bean at the requested position.
 */
package com.prilavan.k12_p.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;

import java.util.List;

public class PhotoAdapter extends BaseListAdapter<CPhotoBean> {

	/**
	 * Number of photos the caller wants represented. When the adapter holds fewer items than this,
	 * the difference appears in the "+N" overlay.
	 */
	private int					visibleLimit;
	/**
	 * One shared label, shown on every photo whose isFace flag is 1.
	 */
	private String				faceName	= "";

	public PhotoAdapter(Context context, List<CPhotoBean> list, int layoutId, int visibleLimit, String faceName) {
		super(context, list, layoutId);
		this.visibleLimit = visibleLimit;
		this.faceName = faceName;
	}

	@Override
	public View getItemView(Context context, List<CPhotoBean> list, int layoutId, int position, View convertView) {
		PhotoViewHolder holder = null;
		// A new row inflates the layout once and caches its child views in a holder through the
		// tag. A recycled row reuses that holder, so bind must reset every view it may have
		// changed.
		if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		holder.bind((CPhotoBean) getItem(position), position);
		return convertView;
	}

	public class PhotoViewHolder {

		public ImageView		photo;
		public RelativeLayout	hideLayer;
		public TextView			hiddenCountText;
		public TextView			faceNameText;

		public void bindViews(View view) {
			// 图片
			photo = (ImageView) view.findViewById(R.id.sub_notify_list_detail_photo_item_image);
			// 多出照片的提示
			hideLayer = (RelativeLayout) view.findViewById(R.id.rl_hide_img);
			hiddenCountText = (TextView) view.findViewById(R.id.tv_num_hide_img);
			faceNameText = (TextView) view.findViewById(R.id.tv_face_name);
		}

		public void bind(CPhotoBean bean, int position) {
			String path = "";
			if (StringUtils.isEmpty(bean.getThumbpath())) {
				path = bean.getPath();
			}
			else {
				path = bean.getThumbpath();
			}
			ImageLoader.loadImage(context, photo, path, R.drawable.img_default_article, R.drawable.img_default_article);
			// 多的照片的遮罩
			if (getCount() < visibleLimit) {
				// Only index 5, the sixth cell, gets the overlay, and only when fewer items are
				// held than visibleLimit. Example: visibleLimit 9 and a count of 6 gives "+" + (9
				// - 6 + 1) = "+4".
				if (position == 5) {
					hideLayer.setVisibility(View.VISIBLE);
					hiddenCountText.setText("+" + String.valueOf(visibleLimit - getCount() + 1));
				}
				else {
					// Hidden explicitly so a recycled row that once showed the overlay does not
					// keep it.
					hideLayer.setVisibility(View.GONE);
				}
			}
			else {
				hideLayer.setVisibility(View.GONE);
			}
			// An isFace value of 1 shows faceName. Any other value hides the label, which also
			// clears it from recycled rows.
			if (bean.getIsFace() == 1) {
				faceNameText.setVisibility(View.VISIBLE);
				faceNameText.setText(faceName);
			}
			else {
				faceNameText.setVisibility(View.GONE);
			}
		}
	}
}
