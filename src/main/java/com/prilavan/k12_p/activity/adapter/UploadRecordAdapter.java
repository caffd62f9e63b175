/*
 * Lists upload records, each mapped in a LinkedHashMap to its tasks. Each row shows a thumbnail
 * from the first task, a play icon for non-image uploads, and a status text with a retry button
 * for failed uploads. The constructor copies the map's keys, in insertion order, into records so
 * that rows can be reached by index. getView pairs records.get(position) with that record's task
 * list from the map. Retry calls into the hosting UploadActivity, which must be the adapter's
 * context, to resend the record and mark its row as uploading.
 */
package com.prilavan.k12_p.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.sub.club.UploadActivity;
import com.prilavan.k12_p.db.UploadRecordDao;
import com.prilavan.k12_p.bean.DynamicRecordBean;
import com.prilavan.k12_p.bean.TaskRecordBean;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class UploadRecordAdapter extends BaseAdapter {

	private Context											context;
	private int												layoutId;
	private int												mode;
	private ArrayList<DynamicRecordBean>					records;
	/**
	 * Key order gives row order. Each value must hold at least one task, since getView reads its
	 * first element.
	 */
	private LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>>	recordMap;
	private KProgressHUD									progressHud;
	private UploadRecordDao									localStore;

	public UploadRecordAdapter(Context context, LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> recordMap, int layoutId, int mode) {
		super();
		this.context = context;
		this.recordMap = recordMap;
		this.layoutId = layoutId;
		this.mode = mode;
		this.progressHud = CommonUtils.createProgressHud(context, "请稍候...");
		this.localStore = new UploadRecordDao(context);
		records = new ArrayList<DynamicRecordBean>();
		// A snapshot of the keys. getCount reads the map while getItem and getView read this list,
		// so the map's size must stay equal to this list's size.
		records.addAll(recordMap.keySet());
	}

	@Override
	public int getCount() {
		return recordMap.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UploadViewHolder holder = null;
		if (convertView == null) {
			holder = new UploadViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (UploadViewHolder) convertView.getTag();
		}
		// The lookup depends on the key's equals and hashCode matching the stored key. A null list
		// here would fail at taskList.get(0).
		final DynamicRecordBean record = records.get(position);
		ArrayList<TaskRecordBean> taskList = recordMap.get(record);
		// A new listener is set on every bind so that a recycled button acts on the record now
		// shown, not the one it was first created for.
		holder.retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 重新发送
				UploadActivity activity = (UploadActivity) context;
				// The preceding cast throws ClassCastException unless the context is an
				// UploadActivity.
				activity.uploadRecord(record);
				// 标记上传中
				records.get(position).setTask(3);
				// Task 3 is displayed as uploading with retry hidden. The activity then refreshes
				// the row at this position.
				activity.markItemUploading(position);
			}
		});
		// Only the first task supplies the thumbnail.
		holder.bind(record, taskList.get(0));
		return convertView;
	}

	public class UploadViewHolder {

		/* 控件 */
		public ImageView	thumbnail;
		public TextView		statusText;
		public TextView		retryButton;
		public ImageView	playIcon;

		private void bindViews(View view) {
			thumbnail = (ImageView) view.findViewById(R.id.club_sub_upload_list_item_img);
			playIcon = (ImageView) view.findViewById(R.id.club_sub_upload_list_item_video_play);
			statusText = (TextView) view.findViewById(R.id.club_sub_upload_list_item_toast);
			retryButton = (TextView) view.findViewById(R.id.club_sub_upload_list_item_reload);
		}

		/**
		 * 设置数据
		 */
		private void bind(DynamicRecordBean record, TaskRecordBean task) {
			if (record.getUploadType() == 1) {
				playIcon.setVisibility(View.GONE);
				if (task.getPathTask() == 1) {
					ImageLoader.loadImage(context, thumbnail, task.getSourceKey(), R.drawable.img_default_article, R.drawable.img_default_article);
				}
				else {
					ImageLoader.loadImage(context, thumbnail, "file://" + task.getPath(), R.drawable.img_default_article, R.drawable.img_default_article);
				}
			}
			else {
				playIcon.setVisibility(View.VISIBLE);
				if (task.getThumbPathTask() == 1) {
					ImageLoader.loadImage(context, thumbnail, task.getThumbKey(), R.drawable.img_default_article, R.drawable.img_default_article);
				}
				else {
					ImageLoader.loadImage(context, thumbnail, "file://" + task.getThumbPath(), R.drawable.img_default_article, R.drawable.img_default_article);
				}
			}
			// record.getTime() must be a numeric string; otherwise parseLong throws
			// NumberFormatException and the row fails to bind.
			Date time = new Date(Long.parseLong(record.getTime()));
			// Task 1 shows upload complete, and 2 shows upload failed with retry visible. Task 3
			// and any other value show uploading with retry hidden.
			if (record.getTask() == 1) {
				statusText.setText("上传完毕");
				retryButton.setVisibility(View.GONE);
			}
			else if (record.getTask() == 2) {
				statusText.setText("上传失败");
				retryButton.setVisibility(View.VISIBLE);
			}
			else if (record.getTask() == 3) {
				statusText.setText("上传中");
				retryButton.setVisibility(View.GONE);
			}
			else {
				statusText.setText("上传中");
				retryButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the live list, so changes a caller makes, such as setTask, appear on the next
	 * getView.
	 */
	public ArrayList<DynamicRecordBean> getRecords() {
		return records;
	}
}
