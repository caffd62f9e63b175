/*
 * Lists the upload records that UploadRecordDao returns and at once queues every record whose task
 * state is 0 for upload on one background thread. Each queued record is set to state 3 in the
 * database, and pendingCount is refreshed from the DAO. UploadHandler, reached through getHandler,
 * takes what==2 messages carrying "status" and "bean". It updates the matching row's status text
 * and retry button if the row is on screen, and sets the record's task state to 1 on success or 2
 * otherwise.
 */
package com.prilavan.k12_p.activity.sub.club;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.UploadRecordAdapter;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.bean.DynamicRecordBean;
import com.prilavan.k12_p.bean.TaskRecordBean;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.db.UploadRecordDao;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.upload.DynamicUploadTask;
import com.prilavan.k12_p.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadActivity extends BaseBussActivity {

	/**
	 * Shared static count of this student's pending records, refreshed from countPending in
	 * initIntentData and uploadRecord.
	 */
	public static volatile int pendingCount = 0;

	private ListView listView;

	private UploadRecordAdapter adapter;

	private UploadRecordDao recordDao;

	private KProgressHUD progressDialog;

	@SuppressWarnings("rawtypes")
	private LinkedHashMap<DynamicRecordBean,ArrayList<TaskRecordBean>> records;

	private UploadHandler handler;

    /**
     * A single thread, so uploads run one at a time in the order they were submitted.
     */
    private ExecutorService executor2 = Executors.newSingleThreadExecutor();

	private LinearLayout emptyView;

	@Override
	public void initLayout() {
		super.initLayout();

		setContentView(R.layout.club_sub_upload);

		activity = this;

		setTitleVisible(true);
		setDataToastVisible(false);
	}

	private int selectedPosition = -1;

	@Override
	public void initIntentData() {
		super.initIntentData();
		titleCenterText.setText("上传记录");

		handler = new UploadHandler();

		recordDao = new UploadRecordDao(activity);
		progressDialog = CommonUtils.createProgressHud(activity, "请稍候...");

		records = recordDao.queryRecords();

		// A null or empty result shows the empty view and leaves adapter unset.
		if(records != null && !records.isEmpty()){
			adapter = new UploadRecordAdapter(activity, records,R.layout.club_sub_upload_list_item,studentId);
			listView.setAdapter(adapter);
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}

		pendingCount = recordDao.countPending(studentId);
		// Sends MainActivity's handler an empty message 2 only when the count is above zero.
		if(pendingCount > 0){
			((MainActivity)TaskService.findActivity("MainActivity")).getHandler().sendEmptyMessage(2);
		}

		this.uploadPendingRecords();

		progressDialog.dismiss();
	}

	@SuppressWarnings("rawtypes")
	private void uploadPendingRecords(){
		// Walks the records in the LinkedHashMap's insertion order; each record with task 0 is
		// submitted together with its TaskRecordBean list, then set to 3 in the database.
		for(DynamicRecordBean record : records.keySet()){
			if(record.getTask() == 0){//等待上传
				DynamicUploadTask uploadTask = new DynamicUploadTask(activity,student,parentInfo,record,records.get(record));
				executor2.execute(uploadTask);
				recordDao.updateTask(3,record.getId());
			}
		}
	}

	@Override
	public void initViews() {
		super.initViews();

		listView = (ListView) findViewById(R.id.club_sub_upload_list);
		emptyView = (LinearLayout) findViewById(R.id.nodata);
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
	}

	@Override
	public void onDestroy() {
		// shutdown lets uploads already queued finish but rejects new ones, so uploadRecord must
		// not run after this.
		executor2.shutdown();
		super.onDestroy();
	}

	@SuppressWarnings("rawtypes")
	public void uploadRecord(DynamicRecordBean record){
		// Retry path: the same submission as uploadPendingRecords for one record, followed by a
		// recount of pendingCount.
		DynamicUploadTask uploadTask = new DynamicUploadTask(activity,student,parentInfo,record,records.get(record));
		executor2.execute(uploadTask);
		recordDao.updateTask(3,record.getId());
		pendingCount = recordDao.countPending(studentId);
	}

	public void markItemUploading(int position){

		int firstPos = listView.getFirstVisiblePosition();

		// Only on-screen rows exist as child views. Position 5 with first visible 3 gives child 2;
		// rows above the window give a negative index, rows below give null, and both are skipped.
		View itemView = listView.getChildAt(position - firstPos);
		if (position - firstPos < 0 || itemView == null) {
			return;
		}
		UploadRecordAdapter.UploadViewHolder holder = (UploadRecordAdapter.UploadViewHolder) itemView.getTag();
		holder.statusText.setText("上传中");
		holder.retryButton.setVisibility(View.GONE);
	}

	public UploadHandler getHandler(){
		return this.handler;
	}

	public class UploadHandler extends Handler{

		private UploadHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 2://上传完成
					Bundle data = msg.getData();
					if(data != null && !data.isEmpty()){
						String status = data.getString("status");
						DynamicRecordBean record = (DynamicRecordBean) data.getSerializable("bean");
						// Matched through DynamicRecordBean's equals against the adapter's list;
						// -1 means the record is not listed, and nothing changes.
						int index = adapter.getRecords().indexOf(record);
						if(index != -1){
							int firstPos = listView.getFirstVisiblePosition();

							View itemView = listView.getChildAt(index - firstPos);
							if (index - firstPos >= 0 && itemView != null) {
								UploadRecordAdapter.UploadViewHolder holder = (UploadRecordAdapter.UploadViewHolder) itemView.getTag();
								if(status.equals("0")){//上传成功
									holder.statusText.setText("上传完毕");
									holder.retryButton.setVisibility(View.GONE);
								}else{//上传失败
									holder.statusText.setText("上传失败");
									holder.retryButton.setVisibility(View.VISIBLE);
								}
							}

							// The task state is set even when the row is off screen. Status "3"
							// also shows as failed in the row, but it adds a sensitive-word toast.
							if(status.equals("0")){//上传成功
								((DynamicRecordBean) adapter.getRecords().get(index)).setTask(1);
							}else if(status.equals("3")){//包含敏感字
								CommonUtils.showShortToast(activity, "您输入的内容包含敏感词，请重新编辑后发送");
								((DynamicRecordBean) adapter.getRecords().get(index)).setTask(2);
							}else{//上传失败
								((DynamicRecordBean) adapter.getRecords().get(index)).setTask(2);
							}
						}
					}
					break;
			}
		}
	}
}
