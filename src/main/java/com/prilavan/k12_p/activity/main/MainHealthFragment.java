/*
 * Shows the health home page: a parent-child camera entry and a student attendance card filled
 * from one server request. onResume reloads the saved parent, the student and the attendance-open
 * flag, then refreshUserData posts an asynchronous getHealthInfo call. Its callback passes the
 * first returned record to showHomeData. showHomeData sets which attendance panels are visible and
 * stores the two service switches that the click listeners from initData read later. Umeng page
 * timing starts in onResume and ends in onPause.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.activity.main.adapter.AttendanceAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AttentListBean;
import com.prilavan.k12_p.bean.HealthHomeBean;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 健康Fragment
 */
public class MainHealthFragment extends BaseFragment {
	/** 进度弹框 */
	private Dialog loadingDialog;

	private MyRectangleView childWindowView;
	/** 考勤 */
	private LinearLayout attentLayout;
	private LinearLayout attentInfoLayout;
	private TextView openAttentText;
	private LinearLayout attentJumpLayout;
	private TextView attentDayNumText;
	private RecyclerView attentRecyclerView;
	private LinearLayout schoolStateLayout;
	private ImageView schoolStateIcon;
	private TextView schoolStateText;
	private TextView cardTimeText;
	private LinearLayout temperatureStateLayout;
	private ImageView temperatureStateIcon;
	private TextView temperatureCountText;
	private MyRectangleView studentImageView;
	/**
	 * Read from the CFG_IS_OPEN_ATTENT setting on each onResume; when false, showHomeData shows
	 * the open-service prompt instead of the attendance details.
	 */
	private boolean attentOpen = false;
	/** 考勤开关 1:开放 */
	private int attendMach;
	/** 亲子窗口开关 1:允许查看摄像头 */
	private int qinziService;

	/**
	 * No-argument constructor that Android needs to re-create the fragment.
	 */
	public MainHealthFragment() {
		super();
	}

	/**
	 * Lint warns against non-default fragment constructors; the annotation silences that warning
	 * for this one, which passes the context and the layout to BaseFragment.
	 */
	@SuppressLint("ValidFragment")
	public MainHealthFragment(Context context, Integer layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void initViews(View v) {
		super.initViews(v);
		loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
		childWindowView = (MyRectangleView) v.findViewById(R.id.fm_main_health_mrv_health_child_window);
		// 学生考勤:
		attentLayout = (LinearLayout) v.findViewById(R.id.fm_main_health_ll_attent);
		attentInfoLayout = (LinearLayout) v.findViewById(R.id.fm_main_health_ll_attent_info);
		openAttentText = (TextView) v.findViewById(R.id.fm_main_health_tv_open_attent);
		attentJumpLayout = (LinearLayout) v.findViewById(R.id.fm_main_health_ll_attent_jump);
		attentDayNumText = (TextView) v.findViewById(R.id.fm_main_health_tv_attent_dayNum);
		attentRecyclerView = (RecyclerView) v.findViewById(R.id.fm_main_health_rv_attent);
		schoolStateLayout = (LinearLayout) v.findViewById(R.id.fm_main_health_ll_school_state);
		schoolStateIcon = (ImageView) v.findViewById(R.id.fm_main_health_iv_school_state);
		schoolStateText = (TextView) v.findViewById(R.id.fm_main_health_tv_school_state);
		cardTimeText = (TextView) v.findViewById(R.id.fm_main_health_tv_card_time);
		temperatureStateLayout = (LinearLayout) v.findViewById(R.id.fm_main_health_ll_temperature_state);
		temperatureStateIcon = (ImageView) v.findViewById(R.id.fm_main_health_iv_temperature_state);
		temperatureCountText = (TextView) v.findViewById(R.id.fm_main_health_tv_temperature_count);
		studentImageView = (MyRectangleView) v.findViewById(R.id.fm_main_health_mrv_studentImg);
	}

	@Override
	protected void loadUserData() {
		super.loadUserData();
	}

	/** 刷新页面数据 */
	public void refreshUserData() {
		HashMap<String, Object> params = new HashMap<>();
		// parentInfo and student are assigned in onResume right before it calls this method.
		params.put("userId", parentInfo.getUsersid());
		params.put("studentId", student.getStudentID());
		params.put("schoolId", student.getSchoolID());
		// enqueue returns at once; the views change later, when HealthHomeCallBack receives the
		// response.
		retrofit.create(ParentApi.class).getHealthInfo(params).enqueue(new HealthHomeCallBack());
	}

	/** 健康首页callback */
	private class HealthHomeCallBack extends CommonCallBack<HealthHomeBean> {
		@Override
		public void onresponse(Call<HealthHomeBean> call, Response<HealthHomeBean> response) {
			// A missing response or body ends the callback without touching any view.
			if (response == null || response.body() == null) {
				return;
			}
			HealthHomeBean bean = response.body();
			Log.e("Yudsss", new Gson().toJson(bean));
			if (bean != null) {
				// The page is updated only for return code 10000 with a non-empty list, and only
				// the first element is used; other codes and an empty list are ignored.
				if (bean.getRtnCode() == 10000) {
					List<HealthHomeBean> healthHomeBeans = bean.getRtnData();
					if (healthHomeBeans.size() > 0) {
						HealthHomeBean healthHomeBean = healthHomeBeans.get(0);
						showHomeData(healthHomeBean);
					}
				}
			}
		}

		@Override
		public void onfailure(Call<HealthHomeBean> call, Throwable t) {

		}
	}

	/** 设置页面数据 */
	public void showHomeData(HealthHomeBean healthHomeBean) {
		// Both switches are saved before any view work, so the click listeners see the latest
		// server values even when attendMach hides the section.
		qinziService = healthHomeBean.getIs_qinzi_service();
		attendMach = healthHomeBean.getIs_attend_mach();
		if (attendMach == 1) {
			attentLayout.setVisibility(View.VISIBLE);
			// With the attendance machine on (attendMach 1), attentOpen chooses between the full
			// details and the prompt asking to open the service.
			if (attentOpen) {
				attentJumpLayout.setVisibility(View.VISIBLE);
				attentInfoLayout.setVisibility(View.VISIBLE);
				openAttentText.setVisibility(View.GONE);
				String attentStr = healthHomeBean.getAttentStr();
				attentDayNumText.setText(attentStr);
				List<AttentListBean> datas = healthHomeBean.getAttentList();
				AttendanceAdapter adapter = new AttendanceAdapter(getContext(),
						R.layout.item_health_attent, datas);
				// Five columns, with vertical scrolling turned off for the grid itself; ten
				// entries show as two rows of five.
				GridLayoutManager manager = new GridLayoutManager(context, 5) {
					@Override
					public boolean canScrollVertically() {
						return false;
					}
				};
				manager.setOrientation(GridLayoutManager.VERTICAL);
				attentRecyclerView.setLayoutManager(manager);
				attentRecyclerView.setAdapter(adapter);
				String cardType = healthHomeBean.getCardType();
				// An empty card type hides both the state row and the photo, so the photo can show
				// only when a card record exists.
				if (StringUtils.isEmpty(cardType)) {
					schoolStateLayout.setVisibility(View.GONE);
					studentImageView.setVisibility(View.GONE);
				} else {
					schoolStateLayout.setVisibility(View.VISIBLE);
					// Only these three exact strings set the icon and text; any other value shows
					// the row but keeps the icon and text from an earlier call or from the layout.
					if ("离园".equals(cardType)) {
						schoolStateIcon.setImageResource(R.drawable.health_attendance_safe_leave);
						schoolStateText.setText("今日已安全离校");
					} else if ("入园".equals(cardType)) {
						schoolStateIcon.setImageResource(R.drawable.health_attendance_safe_entry);
						schoolStateText.setText("今日已安全入校");
					} else if ("异常".equals(cardType)) {
						schoolStateIcon.setImageResource(R.drawable.health_attendance_abnormal);
						schoolStateText.setText("请向老师确认是否离校");
					}
					// The card time is concatenated as returned, so a null time appears as the
					// text null.
					cardTimeText.setText("刷卡时间 : " + healthHomeBean.getCardTime());
					String studentPicUrl = healthHomeBean.getAttendancePhoto();
					if (StringUtils.isEmpty(studentPicUrl)) {
						studentImageView.setVisibility(View.GONE);
					} else {
						studentImageView.setVisibility(View.VISIBLE);
						// The application context is used for loading, and the same default
						// drawable is passed for both fallback arguments.
						ImageLoader.loadImage(context.getApplicationContext(), studentImageView, studentPicUrl,
								R.drawable.img_default_article, R.drawable.img_default_article);
					}
				}
				String v_temperatureStr = healthHomeBean.getV_temperature();
				if (StringUtils.isEmpty(v_temperatureStr)) {
					temperatureStateLayout.setVisibility(View.GONE);
				} else {
					// Integer readings drop the decimal part: 37.0 is shown as 37°C, while 36.5
					// stays 36.5°C.
					temperatureStateLayout.setVisibility(View.VISIBLE);
					// Double.valueOf throws NumberFormatException for text that is not a plain
					// number, such as a value that carries a unit.
					double v_temperature = Double.valueOf(v_temperatureStr);
					// Readings of 37.3 and above count as high: 37.2 gets the normal icon and 37.3
					// gets the high one.
					if (v_temperature < 37.3) { // 体温正常
						temperatureStateIcon.setImageResource(R.drawable.health_attendance_normal);
					} else { // 体温异常
						temperatureStateIcon.setImageResource(R.drawable.health_attendance_high);
					}
					// 整数体温不显示小数部分
					temperatureCountText.setText((int) v_temperature == v_temperature ? (int) v_temperature + "°C"
							: v_temperature + "°C");
				}

			} else {
				// Hides the details and shows the prompt, whose tap only shows a toast.
				attentJumpLayout.setVisibility(View.GONE);
				attentInfoLayout.setVisibility(View.GONE);
				openAttentText.setVisibility(View.VISIBLE);
			}
		} else {
			// Schools with the attendance machine switched off get no attendance section at all.
			attentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// qinziService is read at tap time, so the result follows the most recent response.
		childWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (qinziService == 1) {
					Intent intent = new Intent(context, ChildWindowActivity.class);
					startActivity(intent);
				} else {
					CommonUtils.showCustomToast(context, "学校未开放摄像头");
				}
			}
		});
		attentJumpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens StudentAttentActivity with no extras.
				Intent intent = new Intent(context, StudentAttentActivity.class);
				startActivity(intent);
			}
		});
		openAttentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showCustomToast(context, "请联系班主任开通业务");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so a student switched elsewhere is used when the request below
		// is built.
		parentInfo = CommonUtils.getObject(context, ParentInfoBean.class);
		student = CommonUtils.getObject(context, StudentBean.class);
		attentOpen = CommonUtils.getBoolean(context, "CFG_IS_OPEN_ATTENT", false);
		refreshUserData();
		// Paired with onPageEnd in onPause, so Umeng records how long this page is visible under
		// the name MainScreen.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

}
