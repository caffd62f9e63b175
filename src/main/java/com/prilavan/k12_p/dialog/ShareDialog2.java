/*
 * Builds a bottom sheet of share targets and shares a web page link through ShareSDK platforms.
 * The constructor stores the share data and tags the link with a source parameter. buildDialog
 * then creates the Dialog, sizes it to the screen width and fills the grid from getModules, so it
 * must run before setCancelable, setCanceledOnTouchOutside or show. Tapping a grid item clears the
 * shared devInfo map, configures the chosen platform and calls share with this object as listener.
 * The result comes back through onComplete, onError or onCancel, each of which closes the sheet,
 * and a completed share of a dynamic or production page also reports a task to the server.
 */
package com.prilavan.k12_p.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.base.BaseListAdapter;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ModuleBean;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 分享弹出框
 * 
 */
public class ShareDialog2 implements View.OnClickListener, PlatformActionListener {
	private boolean ready = false;
	private Context context;
	private Dialog dialog;
	/**
	 * Holds the per-platform settings passed to ShareSDK.setPlatformDevInfo. One map is reused by
	 * every share method and is cleared before each item click.
	 */
	private HashMap<String, Object> devInfo;
	private View rootView;
	private GridView gridView;
	private TextView cancelButton;
	private Display display;
	private ModuleAdapter adapter;
	/**
	 * Holds the list last built by getModules, which is also the data behind the grid adapter.
	 */
	private List<ModuleBean> modules;
	/**
	 * Optional callback, invoked only for the grid item with module id 0.
	 */
	private OnShareActionListener listener;

	// 需要分享的数据
	private String title;
	private String content;
	/**
	 * Holds the source-tagged link returned by appendSourceParam, so every share method and the
	 * clipboard copy use the tagged form.
	 */
	private String url;
	private String imageUrl;
	private Drawable icon = null;
	private boolean autoDismiss = false;
	private int shareType = 0;

	// 来源数据
	private ParentInfoBean parentInfo;// 用户数据
	/**
	 * Together with parentInfo, supplies the school, user and student ids for the task report in
	 * onComplete.
	 */
	private StudentBean student;// 学生数据

	/**
	 * @param context
	 *            上下文
	 * @param url
	 *            分享的地址
	 * @param title
	 *            分享主题
	 * @param content
	 *            分享内容
	 * @param imageUrl
	 *            分享的LOGO地址
	 * @param icon
	 *            分享的LOGO图标
	 * @param parentInfo
	 *            用户数据 分享成功后需要统计来源
	 * @param student
	 *            当前学生数据 分享成功后需要统计来源
	 * @param shareType
	 *            分享类型
	 */
	public ShareDialog2(Context context, String url, String title, String content, String imageUrl, Drawable icon,
						ParentInfoBean parentInfo, StudentBean student, int shareType) {
		this.ready = ready;
		this.context = context;
		// The tag is added before the url is stored, so every later use of this.url sees it.
		url = appendSourceParam(url);
		this.url = url;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
		this.icon = icon;
		this.parentInfo = parentInfo;
		this.student = student;
		this.shareType = shareType;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	//添加来源参数
	private String appendSourceParam(String url) {
		// Only links that already carry a query string get the tag. For example, a/b?id=5 becomes
		// a/b?id=5&app=2, while a/b, an empty url or a null url is returned unchanged.
		if (!StringUtils.isEmpty(url)) {
			if (url.indexOf("?") > -1) {
				url = url + "&app=2";
			}
		}
		return url;
	}

	public ShareDialog2 buildDialog() {
		rootView = LayoutInflater.from(context).inflate(R.layout.share_panel_dialog, null);
		rootView.setMinimumWidth(display.getWidth());
		// The dialog exists only from this point on. setCancelable, setCanceledOnTouchOutside,
		// show and the share callbacks all dereference it, so buildDialog must be called before
		// any of them.
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(rootView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The context passed to the constructor must be an Activity, or this cast throws
		// ClassCastException.
		Activity activity = (Activity) context;
		Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Sets the window to the full display width so the sheet spans the bottom edge of the
		// screen.
		lp.width = display.getWidth(); // 设置宽度
		dialogWindow.setAttributes(lp);
		bindViews();
		initAdapter();
		return this;
	}

	private void bindViews() {
		gridView = (GridView) rootView.findViewById(R.id.fm_main_school_module_gridview);
		cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
	}

	private void initAdapter() {
		devInfo = new HashMap<>();
		cancelButton.setOnClickListener(this);
		adapter = new ModuleAdapter(context, getModules(), R.layout.main_gridview_item);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ShareItemClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:// 点击了取消分享
			MobSDK.init(context, "", "");
			ShareSDK.logDemoEvent(2, null);
			ShareSDK.closeDebug();
			ShareSDK.deleteCache();
			dialog.dismiss();
			break;
		}
	}

	public ShareDialog2 setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ShareDialog2 setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}

	/*
	 * 分享监听
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// indexOf greater than zero means the marker must appear after the first character of the
		// url. A link containing /dynamic/ is reported as task type 105 even if it also contains
		// /production/; task type 107 applies only when /dynamic/ is absent. This branch relies on
		// student and parentInfo having been supplied, because both are dereferenced when the link
		// matches.
		if (url.indexOf("/dynamic/") > 0 || url.indexOf("/production/") > 0) {
			// 添加分享 任务
			Retrofit retrofit = RetrofitFactory.createRetrofit();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("schoolId", student.getSchoolID());
			params.put("userId", parentInfo.getUsersid());
			params.put("studentId", student.getStudentID());
			if (url.indexOf("/dynamic/") > 0) {
				params.put("taskType", 105);
			} else {
				params.put("taskType", 107);
			}
			// The request is sent asynchronously. Its result arrives in TaskCallback and does not
			// hold up the toast or the dismissal below.
			retrofit.create(AccountApi.class).updateTheTask(params).enqueue(new TaskCallback());
		}
		CommonUtils.showShortToast(context, "");
		// Checked because the sheet may already have been closed by the time the platform reports
		// back.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// Failures and cancellations also close the sheet, but they send no task report.
		CommonUtils.showShortToast(context, "");
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * Unlike the callback paths, this method also copes with buildDialog never having been called.
	 */
	public void dismissIfShowing() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Logger.error("");
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 微信朋友圈分享
	private void shareWechatMoments() {
		MobSDK.init(context, "", "");
		Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
		// isClientValid tells whether the target app can be used on this device. When it cannot,
		// only a toast is shown and nothing is shared.
		boolean isInstalled = plat.isClientValid();
		if (isInstalled) {
			devInfo.put("AppId", "");
			devInfo.put("AppSecret", "");
			devInfo.put("Enable", "true");
			devInfo.put("BypassApproval", "fasle");
			ShareSDK.setPlatformDevInfo(WechatMoments.NAME, devInfo);

			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title);
			sp.setText(content);
			sp.setImageData(null);
			sp.setImageUrl(imageUrl);
			sp.setImagePath("");
			String wechatParam = "";
			// A link that had a query string still has one after appendSourceParam, so the source
			// tag is joined with &. For example, a/b?id=5&app=2 becomes
			// a/b?id=5&app=2&source=weixin, while a/b becomes a/b?source=weixin.
			if (url.contains("?")) {
				wechatParam = "&source=weixin";
			} else {
				wechatParam = "?source=weixin";
			}
			sp.setUrl(url + wechatParam);
			// Registering this object as listener is what lets onComplete, onError and onCancel
			// close the sheet and report the task.
			plat.setPlatformActionListener(this); // 设置分享事件回调
			plat.share(sp);
		} else {
			CommonUtils.showShortToast(context, "");
			return;
		}
	}

	/**
	 * 微信好友分享
	 */
	private void shareWechat() {
		MobSDK.init(context, "", "");
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		boolean isInstalled = plat.isClientValid();
		if (isInstalled) {
			devInfo.put("AppId", "");
			devInfo.put("AppSecret", "");
			devInfo.put("Enable", "true");
			devInfo.put("BypassApproval", "false");
			ShareSDK.setPlatformDevInfo(Wechat.NAME, devInfo);

			Platform.ShareParams sp = new Platform.ShareParams();
			// Sends the same webpage share as the moments method, but to the Wechat friends
			// platform.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title);
			sp.setText(content);
			sp.setImageData(null);
			sp.setImageUrl(imageUrl);
			sp.setImagePath("");
			String wechatParam = "";
			if (url.contains("?")) {
				wechatParam = "&source=weixin";
			} else {
				wechatParam = "?source=weixin";
			}
			sp.setUrl(url + wechatParam);

			plat.setPlatformActionListener(ShareDialog2.this); // 设置分享事件回调
			plat.share(sp);
		} else {
			CommonUtils.showShortToast(context, "");
			return;
		}
	}

	// 空间分享
	private void shareQZone() {
		MobSDK.init(context, "", "");
		Platform plat = ShareSDK.getPlatform(QZone.NAME);
		boolean isInstalled = plat.isClientValid();
		if (!isInstalled) {
			CommonUtils.showShortToast(context, "");
			return;
		} else {
			devInfo.put("AppId", "");
			devInfo.put("AppKey", "");
			devInfo.put("Enable", "true");
			devInfo.put("ShareByAppClient", "true");
			ShareSDK.setPlatformDevInfo(QZone.NAME, devInfo);

			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			sp.setText(content);
			String qpzoneParam = "";
			if (url.contains("?")) {
				qpzoneParam = "&source=qq";
			} else {
				qpzoneParam = "?source=qq";
			}
			// QZone receives the link through setTitleUrl and setSiteUrl rather than setUrl, and
			// both carry the qq source tag.
			sp.setTitleUrl(url + qpzoneParam);

			sp.setImageUrl(imageUrl);
			sp.setImagePath("");

			sp.setSite("乐贝通家长版");
			if(!StringUtils.isEmpty(url)){
				sp.setSiteUrl(url + qpzoneParam);
			}

			Platform qZone = ShareSDK.getPlatform(QZone.NAME);
			qZone.setPlatformActionListener(ShareDialog2.this); // 设置分享事件回调
			qZone.share(sp);
		}
	}

	/**
	 * QQ分享
	 */
	private void shareQQ() {
		MobSDK.init(context, "", "");
		Platform plat = ShareSDK.getPlatform(QQ.NAME);
		boolean isInstalled = plat.isClientValid();
		if (isInstalled) {
			devInfo.put("AppId", "");
			devInfo.put("AppKey", "");
			devInfo.put("Enable", "true");
			devInfo.put("ShareByAppClient", "true");
			ShareSDK.setPlatformDevInfo(QQ.NAME, devInfo);

			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title);
			String qqParam = "";
			if (url.contains("?")) {
				qqParam = "&source=qq";
			} else {
				qqParam = "?source=qq";
			}
			// Like QZone, QQ receives its link through setTitleUrl, tagged with source=qq using
			// the same ? or & rule.
			sp.setTitleUrl(url + qqParam);
			sp.setText(content);
			sp.setImageUrl(imageUrl);
			sp.setImagePath("");
			plat.setPlatformActionListener(this); // 设置分享事件回调
			plat.share(sp);
		} else {
			CommonUtils.showShortToast(context, "");
			return;
		}
	}

	/**
	 * 微信收藏
	 */
	private void shareWechatFavorite() {

		MobSDK.init(context, "", "");
		Platform plat = ShareSDK.getPlatform(WechatFavorite.NAME);
		boolean isInstalled = plat.isClientValid();
		if (isInstalled) {
			devInfo.put("AppKey", "");
			devInfo.put("AppSecret", "");
			devInfo.put("BypassApproval", "false");
			devInfo.put("Enable", "true");
			ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, devInfo);

			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(title);
			sp.setText(content);
			sp.setImageData(null);
			sp.setImageUrl(imageUrl);
			sp.setImagePath("");
			String wechatParam = "";
			if (url.contains("?")) {
				wechatParam = "&source=weixin";
			} else {
				wechatParam = "?source=weixin";
			}
			sp.setUrl(url + wechatParam);

			plat.setPlatformActionListener(this); // 设置分享事件回调
			plat.share(sp);
		} else {
			CommonUtils.showShortToast(context, "");
			return;
		}
	}

	/**
	 * 面板显示的选项
	 */
	public List<ModuleBean> getModules() {
		ModuleBean bean = new ModuleBean();
		modules = new ArrayList<ModuleBean>();

		// The module ids set here select the branch in ShareItemClickListener: id 1 calls
		// shareWechat and id 2 calls shareWechatMoments.
		ModuleBean wechatFriends = new ModuleBean();
		wechatFriends.setName("");
		wechatFriends.setModuleid(1);
		wechatFriends.setIcon("wechat_circle_icon");

		ModuleBean wechatCircle = new ModuleBean();
		wechatCircle.setName("");
		wechatCircle.setModuleid(2);
		wechatCircle.setIcon("share_circle_icon");

		modules.add(wechatFriends);
		modules.add(wechatCircle);

		return modules;
	}

	/**
	 * 功能菜单适配器
	 * 
	 */
	public class ModuleAdapter extends BaseListAdapter<ModuleBean> {
		public ModuleAdapter(Context context, List<ModuleBean> list, int resId) {
			super(context, list, resId);
		}

		@Override
		public View getItemView(Context context, List<ModuleBean> list, int resId, int position, View convertView) {
			ModuleViewHolder holder = null;
			if (convertView == null) {
				holder = new ModuleViewHolder();
				convertView = LayoutInflater.from(context).inflate(resId, null);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ModuleViewHolder) convertView.getTag();
			}

			ModuleBean module = (ModuleBean) getItem(position);
			// setData reads index 0 as the label and index 1 as a drawable name, which is resolved
			// to a resource through AppUtil.getDrawableId.
			holder.setData(new String[] { module.getName(), module.getIcon() });
			return convertView;
		}

		public class ModuleViewHolder {
			public ImageView iconView;
			public TextView titleView;

			public void bindViews(View v) {
				iconView = (ImageView) v.findViewById(R.id.main_gridview_item_img);
				titleView = (TextView) v.findViewById(R.id.main_gridview_item_text);
			}

			public void setData(String[] data) {
				titleView.setText(data[0]);
				iconView.setImageResource(AppUtil.getDrawableId(data[1]));
			}
		}
	}

	/**
	 * 分享项点击事件
	 * 
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cleared first so keys left by an earlier platform are not sent with the next
			// platform's settings; for example, QQ sets AppKey while Wechat sets AppSecret.
			if (devInfo.size() != 0) {
				devInfo.clear();
			}
			ModuleBean item = (ModuleBean) parent.getAdapter().getItem(position);
			// Ids 1 to 5 choose a platform, id 0 hands off to the optional listener, and id 6
			// copies the tagged link to the clipboard; any other id does nothing.
			switch (item.getModuleid()) {
			case 0:
				// When no listener is set, id 0 leaves the sheet open.
				if (listener != null) {
					listener.onShare();
					dismissIfShowing();
				}
				break;
			case 1:// 微信好友
				shareWechat();
				break;
			case 2:// 微信朋友圈
				shareWechatMoments();
				break;
			case 3:// QQ好友
				shareQQ();
				break;
			case 4:// QQ空间
				shareQZone();
				break;
			case 5:// 微信收藏
				shareWechatFavorite();
				break;
			case 6:
				StringUtils.copyToClipboard(url, context);
				CommonUtils.showShortToast(context, "");
				break;
			}
		}
	}

	public interface OnShareActionListener {
		public void onShare();
	}

	/**
	 * 设置分享监听事件
	 * 
	 * @param listener
	 */
	public ShareDialog2 setOnShareActionListener(OnShareActionListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareDialog2 setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
		return this;
	}

	// 分享后 回调监听
	private class TaskCallback extends CommonCallBack<AppData> {

		/**
		 * Receives the reply to the task update sent from onComplete. A null response or a null
		 * body is skipped before the return code is read.
		 */
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if (response != null && response.body() != null) {
				AppData data = response.body();
				if (data != null) {
					switch (data.getRtnCode()) {
					}
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
		}
	}
}
