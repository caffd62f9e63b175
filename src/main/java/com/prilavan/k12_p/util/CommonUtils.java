/*
 * Static helpers for an Android app. They cover key-value settings stored as strings,
 * Gson-serialized objects and ready-made dialogs, toasts and a progress HUD. Other helpers handle
 * network and service checks, bitmap loading, dp/px conversion, age and duration formatting, and a
 * fire-and-forget request that logs module use. Settings go through one cached SharedPreferences
 * instance, and every typed getter reads back the string that the matching put method wrote.
 * Thread helpers decide whether a toast is shown at once or posted to the main thread's Handler.
 * The short methods near the end only forward to the main implementations under other names.
 */
package com.prilavan.k12_p.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.component.circleprogressview.CircularProgressView;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.network.RetrofitFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CommonUtils {
    /**
     * A Retrofit instance built when the class loads; saveModuleLog creates the ApiService from
     * it.
     */
    static Retrofit apiService  = RetrofitFactory.createRetrofit();
    /**
     * Cached after the first getPrefs call. The context of that first call decides which
     * preferences object every later caller gets.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    static String prefsName = "config";
    public static Toast toast;
    private static Toast dismissToast;
    /**
     * Time in milliseconds of the last click that isDoubleClick let through, shared by all
     * callers.
     */
    static long lastClickTime = 0;
    private static Handler mainHandler = new Handler();
    private static Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
           dismissToast.cancel();
        }
    };

    /**
     * 获取Android系统提供的SharedPreferences存储组件
     * @param context
     * @return
     */
    public static SharedPreferences getPrefs(Context context) {
        // Lazy, unsynchronized initialization. The file name "config" is opened in private mode,
        // and later context arguments are ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        }
        return prefs;
    }

    /**
     * 从配置文件中取对应的String值
     */
    public static String getString2(Context context, String key, String defVal) {
        return getPrefs(context).getString(key, defVal);
    }

    /**
     * 从配置文件中取对应的int值
     */
    public static int getInt(Context context, String key, int defVal) {
        // Values are stored as strings, so this parses the stored text. If the key holds
        // non-numeric text, parseInt throws NumberFormatException.
        return Integer.parseInt(getString2(context, key, Integer.toString(defVal)));
    }

    /**
     * 从配置文件中取对应的long值
     */
    public static long getLong(Context context, String key, long defVal) {
        return Long.parseLong(getString2(context, key, Long.toString(defVal)));
    }

    /**
     * 从配置文件中取对应的boolean值
     */
    public static boolean getBoolean(Context context, String key, boolean defVal) {
        // Yields true only when the stored string equals "true", ignoring case; anything else
        // reads as false.
        return new Boolean(getString2(context, key, Boolean.toString(defVal)));
    }

    /**
     * 对应的put一个String到配置文件中
     */
    public static void putString(Context context, String key, String value) {
        // commit() writes to disk synchronously on the calling thread. Every typed put method ends
        // up here, so all values are saved as strings.
        prefsEditor = getPrefs(context).edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * 对应的put一个int到配置文件中
     */
    public static void putInt(Context context, String key, int value) {
        putString(context, key, Integer.toString(value));
    }

    /**
     * 对应的put一个long到配置文件中
     */
    public static void putLong(Context context, String key, long value) {
        putString(context, key, Long.toString(value));
    }

    /**
     * 对应的put一个boolean到配置文件中
     */
    public static void putBoolean(Context context, String key, boolean value) {
        putString(context, key, Boolean.toString(value));
    }

    /**
     * 从配置文件中取一个类的对象，用Gson将json字符串转换为java对象
     */
    public static <T> T getObject(Context context, Class<T> clz) {
        T t = null;
        // The key is the class's full name. A missing entry or JSON that Gson fails to parse
        // returns null, because the exception is swallowed.
        String json = getString2(context, getClassKey(clz), null);
        if (!TextUtils.isEmpty(json)) {
            try {
                t = new Gson().fromJson(json, clz);
            } catch (Exception e) {
            }
        }
        return t;
    }

    /**
     * 将一个类的对象放到配置文件中
     */
    public static void putObject(Context context, Object obj) {
        // Stores under the object's runtime class name. An instance of a subclass is therefore
        // found only by getObject with that exact subclass.
        putString(context, getClassKey(obj.getClass()), new Gson().toJson(obj));
    }

    /**
     * 获取一个类对应存储的key，这个key用于SharedPreferences存储
     */
    public static String getClassKey(Class<?> clz) {
        return clz.getName();
    }
    /**
     * 创建任务进度的Dialog
     * */
    public static Dialog createTaskDialog(Context context, String info) {
        // Builds a dialog with a progress circle and a caption and returns it without showing it.
        // The caller decides when to call show().
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View view = mInflater.inflate(R.layout.task_dialog, null);
        final CircularProgressView progress = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
        final TextView text = (TextView) view.findViewById(R.id.task_dialog_text);
        progress.setColor(context.getResources().getColor(R.color.cpv_default_color));
        text.setText(info);
        dialog.setContentView(view);
        // The progress animation starts only when the dialog actually appears, not when it is
        // created.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                progress.startAnimation();
            }
        });
        // Fixes the window at 190 by 190 dp, converted to pixels for the current screen density.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = dpToPx(context, 190);
        layoutParams.height = dpToPx(context, 190);
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }
    public static KProgressHUD createProgressHud(Context context,String text) {

      // Returns a configured, indeterminate spinner HUD without showing it. It can be cancelled,
      // and a 0.5 dim sits behind it.
      return KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(text)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setSize(180, 180)
                .setDimAmount(0.5f);
    }
    public static void showShortToast(Context context,CharSequence text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context,CharSequence text){
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
    /**
     * Shows the dialog immediately and also returns it. When isCancel is true the dialog cannot be
     * cancelled; otherwise a touch outside closes it. Passing null or empty for the title hides
     * the title row. textSize switches the body text to size 14.
     */
    public static Dialog createTwoButtonDialog(Context context, String title, String text, View.OnClickListener btn1Listener, boolean showBtn2,boolean isCancel,boolean textSize,String btn1Text,String btn2Text) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);

        View view = mInflater.inflate(R.layout.sub_more_dialog, null);
        TextView title_tv = (TextView) view.findViewById(R.id.sub_more_dialog_title);
        TextView text_tv = (TextView) view.findViewById(R.id.sub_more_dialog_text);
        TextView btn1_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_1);
        TextView btn2_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_2);
        if (isCancel){
            dialog.setCancelable(false);
        }
        else {
            dialog.setCanceledOnTouchOutside(true);
        }
        if(StringUtils.isEmpty(title)){
            title_tv.setVisibility(View.GONE);
        }else {
            title_tv.setText(title);
        }
        text_tv.setText(text);
        //字体大点
        if (textSize){
            text_tv.setTextSize(14);
        }
        if (StringUtils.isEmpty(btn1Text)){
            btn1_tv.setText("");
        }
       else {
            btn1_tv.setText(btn1Text);
        }
        // With a listener, button 1 dismisses and then calls it through dismissThen; without one,
        // it only dismisses.
        if (btn1Listener != null){
            btn1_tv.setOnClickListener(dismissThen(dialog, btn1Listener));
        }else {
            btn1_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        // Button 2 only ever dismisses. When hidden, it is INVISIBLE, not GONE, so it still takes
        // up its layout space.
        if (showBtn2){

            btn2_tv.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(btn2Text)){
                btn2_tv.setText("");
            }else {
                btn2_tv.setText(btn2Text);
            }
            btn2_tv.setTextColor(context.getResources().getColor(R.color.darkgray_2));
            btn2_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }else {
            btn2_tv.setVisibility(View.INVISIBLE);
        }

        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(view);
        dialog.show();
        // context must be an Activity, or the cast throws ClassCastException. The width is set
        // after show() to four fifths of the display width.
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = defaultDisplay.getWidth() * 4 / 5;
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    // The button closes the dialog, then runs the caller's listener.
    private static View.OnClickListener dismissThen(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onClick(view);
            }
        };
    }

    /**
     * Button parameters map onto the layout in reverse order: btn5 goes to the first slot, btn4 to
     * the second, btn3 to the third and btn2 to the fourth. Buttons without a listener get no
     * click handler, so they do not close the dialog. The dialog is shown before it is returned.
     */
    public static Dialog createMultiButtonDialog(Context context, String title, String text, int buttonNum,boolean isCancele,
                                                 String btn2Text, View.OnClickListener btn2Listener,
                                                 String btn3Text, View.OnClickListener btn3Listener,
                                                 String btn4Text, View.OnClickListener btn4Listener,
                                                 String btn5Text, View.OnClickListener btn5Listener) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);

        View view = mInflater.inflate(R.layout.sub_more_dialog, null);
        if (isCancele){
            dialog.setCancelable(false);
        }
        else {
            dialog.setCanceledOnTouchOutside(true);
        }

        TextView title_tv = (TextView) view.findViewById(R.id.sub_more_dialog_title);
        TextView text_tv = (TextView) view.findViewById(R.id.sub_more_dialog_text);

        TextView btn1_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_1);
        TextView btn2_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_2);
        TextView btn3_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_3);
        TextView btn4_tv = (TextView) view.findViewById(R.id.sub_more_dialog_btn_4);

        if(StringUtils.isEmpty(title)){
            title_tv.setVisibility(View.GONE);
        }else {
            title_tv.setText(title);
        }
        text_tv.setText(text);
        if (StringUtils.isEmpty(btn5Text)){
            btn1_tv.setText("");
        }else {
            btn1_tv.setText(btn5Text);
        }
        if (btn5Listener != null){
            btn1_tv.setOnClickListener(dismissThen(dialog, btn5Listener));
        }
        if (StringUtils.isEmpty(btn4Text)){
            btn2_tv.setText("");
        }else {
            btn2_tv.setText(btn4Text);
        }
        if(btn4Listener != null){
            btn2_tv.setOnClickListener(dismissThen(dialog, btn4Listener));
        }
        // buttonNum 2 only recolors the second slot, 3 also shows the third slot, and 4 shows the
        // third and fourth. Any other value leaves only the first two slots set up. An empty label
        // hides its optional slot with GONE.
        switch (buttonNum){
            case 2:
                btn2_tv.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                break;
            case 3:
                btn3_tv.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(btn3Text)){
                    btn3_tv.setVisibility(View.GONE);
                }else {
                    btn3_tv.setText(btn3Text);
                }
                btn3_tv.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                if (btn3Listener != null){
                    btn3_tv.setOnClickListener(dismissThen(dialog, btn3Listener));
                }
                break;
            case 4:
                btn3_tv.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(btn3Text)){
                    btn3_tv.setVisibility(View.GONE);
                }else {
                    btn3_tv.setText(btn3Text);
                }
                if (btn3Listener != null){
                    btn3_tv.setOnClickListener(dismissThen(dialog, btn3Listener));
                }
                btn4_tv.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(btn2Text)){
                    btn4_tv.setVisibility(View.GONE);
                }else {
                    btn4_tv.setText(btn2Text);
                }
                btn4_tv.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                if(btn2Listener != null){
                    btn4_tv.setOnClickListener(dismissThen(dialog, btn2Listener));
                }
                break;
        }
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(view);
        dialog.show();
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = defaultDisplay.getWidth() * 4 / 5;
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values. For example,
     * at density 2.0, 190 dp gives (int)(380.5) = 380 px.
     */
    public static int dpToPx(Context context,float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp*scale+0.5f);
    }
    /**
     * Inverse of dpToPx, with the same round-half-up. At density 3.0, 100 px gives (int)(33.83) =
     * 33 dp.
     */
    public static int pxToDp(Context context, float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }
    /**
     * Takes a frame from the video file, then scales and crops it to width by height.
     * OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the returned bitmap stays
     * usable.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
									 int kind){
		Bitmap bitmap = null;
		//创建缩略图：通过编码后的数据（如：MP4,3GP,AVI）创建视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,kind);

		//缩放或者裁剪一个bitmap图片
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	public static boolean isAppOnTop(Context c){
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);    
        List<ActivityManager.RunningTaskInfo> ar  = am.getRunningTasks(1);    
        if (!ar.isEmpty())    
        {    
            ComponentName topActivity = ar.get(0).topActivity;
            if (!"".equals(""))    
                return true;    
        }  
        return false;
	}
	/**
	 * Reaches the Dalvik VMRuntime through reflection. Any failure, such as the class or method
	 * not existing on this runtime, is swallowed, and the call then does nothing.
	 */
	public static void setHeapTargetUtilization(float newSetting) {
	    try {
	        Class<?> class_vmRuntime = Class.forName("dalvik.system.VMRuntime");
	        Method method_getRuntime = class_vmRuntime.getMethod("getRuntime");
	        Object vmRuntime = method_getRuntime.invoke(null);
	        if (vmRuntime != null) {
	            Method method_setTargetHeapUtilization = vmRuntime.getClass().getMethod("setTargetHeapUtilization", Float.TYPE);
	            method_setTargetHeapUtilization.invoke(vmRuntime, Float.valueOf(newSetting));
	        }
	    } catch (Exception e) {
	    }
	}
	/**
	 * 判断手机当前是否使用移动网络
	 * @param context
	 * @return
	 */
	public static boolean isMobileConnected(Context context) { 
	    //创建网络管理器
	    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    //获取网络的连接情况
	    NetworkInfo activeNetInfo = manager.getActiveNetworkInfo(); 
	    // Looks only at the currently active network. With no active network, getActiveNetworkInfo
	    // returns null and the method gives false.
	    if (activeNetInfo != null 
	            && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) { 
	        return true; 
	    } 
	    return false; 
	} 

	/**
	 * Builds a new centered, long-duration toast from a custom layout, with the number placed in
	 * its own text view. It does not touch the shared toast field.
	 */
	public static void showFlowerToast(Context context, String text,int num) {		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View view = mInflater.inflate(R.layout.share_flower_toast, null);
		TextView tv_num = (TextView) view.findViewById(R.id.toast_alert_text_num);
		TextView tv_text = (TextView) view.findViewById(R.id.toast_alert_text);
		tv_num.setText("" + num);
		tv_text.setText(text);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}
	/**
	 * 获取主线程的id.
	 *
	 */
	public static long getMainThreadId() {
		return MainApplication.getMainThreadId();

	}

	/**
	 * 获取主线程的handler
	 *
	 * @return
	 */
	public static Handler getMainThreadHandler() {
		return MainApplication.getMainHandler();
	}

	/**
	 * Handler.post returns false when the runnable could not be queued, for example because the
	 * main looper is exiting.
	 */
	public static boolean postToMainThread(Runnable runnable) {

		return getMainThreadHandler().post(runnable);
	}

	/**
	 * Compares the calling thread's kernel thread id from Process.myTid with the id
	 * MainApplication reports for the main thread.
	 */
	public static boolean isOnMainThread() {
		int pid = android.os.Process.myTid();
		return pid == getMainThreadId();
	}

	/**
	 * On the main thread this shows a standard short toast. From any other thread it posts
	 * showCustomToast to the main thread, which uses the custom layout and the long duration
	 * instead.
	 */
	public static void showToast(final String message){
		if(isOnMainThread()){
			showShortToast(MainApplication.getAppContext(), message);
		}else {
			postToMainThread(new Runnable() {
				@Override
				public void run() {
					showCustomToast(MainApplication.getAppContext(), message);
				}
			});
		}
	}
	public static void showCustomToast(Context context,String text){
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.qupai_common_toast_default_layout, null, false);
		TextView toastTextView = (TextView) toastRoot.findViewById(R.id.toast_info);
		toastTextView.setText(text);
		// Cancels the previous custom toast kept in the static field, so at most one of these
		// toasts is on screen at a time.
		if(toast != null){
			toast.cancel();
			toast = null;
		}
		toast = new Toast(context);

		toast.setView(toastRoot);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

	}
	/**
	 * 保存模块使用日志
	 */
	public static void saveModuleLog(int modulesId, StudentBean child,ParentInfoBean users) {
		// Sends the module id, the user's id and name, and fixed usertype and platform values. The
		// call is asynchronous, and its outcome is only logged by ModuleLogCallback.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("moduleId", modulesId);
		param.put("userId", users.getUsersid());
		param.put("userName", users.getName());
		param.put("usertype", 3);
		param.put("platform", 36);
		apiService.create(ApiService.class).insertModuleLog(param).enqueue(new ModuleLogCallback());
	}
	/**
	 * A return code of 10000 in the response body counts as success; a null body, any other code
	 * or a transport failure counts as failure. Both outcomes are logged through Logger.error.
	 */
	public static class ModuleLogCallback extends CommonCallBack<AppData> {
		@Override
		public void onresponse(final Call<AppData> call, final Response<AppData> response) {
			AppData appData = response.body();
			if (appData != null && appData.getRtnCode() == 10000) {
				Logger.error("插入模块日志成功");
			} else {
				Logger.error("插入模块日志失败");
			}
		}

		@Override
		public void onfailure(final Call<AppData> call, final Throwable t) {
			Logger.error("插入模块日志失败");
		}
	}
	public static boolean isServiceRunning(Context context,String serviceName){
        boolean mIsRunning;
        ActivityManager manager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are checked. serviceName must be the fully qualified
        // class name, because the comparison is exact.
        List<ActivityManager.RunningServiceInfo> myList = manager.getRunningServices(30);//获取正在运行的服务信息（最多30个）
        if(myList.size()<=0){//服务数量小于等于0
            return false;
        }
        for(int i=0;i<myList.size();i++){//遍历列表
            String mName=myList.get(i).service.getClassName();//获取每一个服务的类名
            if(mName.equals(serviceName)){//判断是否为要查找的服务
                mIsRunning=true;
                return mIsRunning;
            }
        }
        return false;
    }
	public static boolean isNotEmpty(final Collection<?> cl) {
		return cl != null && !cl.isEmpty() && cl.size()>0;
	}
	/**
	 * 从网络上加载图片，并返回一个Bitmap对象
	 *
	 * @param strURL
	 *            图片路径
	 * @return Bitmap对象
	 */
	public static Bitmap downloadBitmap(String strURL) {

		// Returns null for a malformed URL, for an I/O error, or when BitmapFactory cannot decode
		// the response. The download blocks the calling thread, and Android throws
		// NetworkOnMainThreadException when network calls run on the main thread.
		URL url = null;
		try {
			url = new URL(strURL);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (url == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * The timestamp only moves when a click is accepted, so rapid taps are measured against the
	 * first one. Clicks at 0, 500 and 1200 ms return false, true and false.
	 */
	public static boolean isDoubleClick(){
		long l = System.currentTimeMillis();
		if (l - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = l;
		return false;
	}
	/**
	 * 从本地加载图片，并返回一个Bitmap对象
	 *
	 * @param filepath
	 *            图片路径
	 * @return Bitmap对象
	 */
	public static Bitmap loadBitmapFromFile(String filepath){
		// A missing file or a read error is printed and gives null, and so does content that
		// BitmapFactory cannot decode.
		Bitmap bitmap = null;
		try{
		      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filepath));
		      bitmap = BitmapFactory.decodeStream(bis);
		      bis.close();
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		}
		return bitmap;
	}


	/**
	 * Takes the difference in calendar years, then subtracts one if this year's birthday has not
	 * come yet. Calendar.MONTH counts from 0, and only the order of months matters here.
	 */
	public static int getAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // Same month but an earlier day, or an earlier month, means the birthday is still ahead.
        // Example: a year difference of 10, today being day 10 and the birthday day 15 of the same
        // month, gives 9.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;
    }
	/**
	 * 格式化时间
	 *
	 * @param time
	 *            秒
	 * @return 格式化的时间字符串
	 */
	public static String formatDuration(int time) {
		// Zero or negative input gives "". Example: 3725 s splits into 5 s, then 62 min giving 2
		// min, then 1 h, and formats as "01:02:05".
		if (time <= 0) {
			return "";
		}
		int seconds = time % 60;
		int minutes = (time /= 60) % 60;
		int hours = time /= 60;
		// More than 99 hours gives "" rather than a three-digit hour field.
		if (hours > 99) {
			return "";
		}

		// After the divisions, time holds the hours. With no hours, the result is minutes and
		// seconds only, so 125 s gives "02:05".
		if (time == 0) {
			return twoDigits(minutes) + ":" + twoDigits(seconds);
		} else {
			return twoDigits(hours) + ":" + twoDigits(minutes) + ":"
					+ twoDigits(seconds);
		}
	}

	/**
	 * Pads 0 to 9 with a leading zero. The char '0' concatenated with a String gives a String.
	 * Negative numbers and numbers of 10 or more are returned unchanged.
	 */
	public static String twoDigits(int n) {
		return (n >= 0) && (n < 10) ? '0' + Integer.toString(n) : Integer
				.toString(n);
	}

	/**
	 * The methods from here to the end of the class only forward to the implementations above,
	 * under other names.
	 */
	public static String getString(Context context, String key, String defVal) {
		return getString2(context, key, defVal);
	}

	public static void showToast(Context context, String message) {
		showShortToast(context, message);
	}

	public static void saveStudentInfo(Context context, StudentBean student) {
		putObject(context, student);
	}

	public static void saveParentInfo(Context context, ParentInfoBean parent) {
		putObject(context, parent);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static void saveString(Context context, String key, String value) {
		putString(context, key, value);
	}

	/**
	 * Creates, shows and returns the dialog, with the same parameter rules as
	 * createTwoButtonDialog.
	 */
	public static Dialog showDialog(Context context, String title, String text, View.OnClickListener btn1Listener, boolean showBtn2, boolean isCancel, boolean textSize, String btn1Text, String btn2Text) {
		return createTwoButtonDialog(context, title, text, btn1Listener, showBtn2, isCancel, textSize, btn1Text, btn2Text);
	}

	public static Dialog showConfirmDialog(Context context, String title, String text, View.OnClickListener btn1Listener, boolean showBtn2, boolean isCancel, boolean textSize, String btn1Text, String btn2Text) {
		return showDialog(context, title, text, btn1Listener, showBtn2, isCancel, textSize, btn1Text, btn2Text);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Returns an unshown HUD, like createProgressHud.
	 */
	public static KProgressHUD createLoadingHud(Context context, String text) {
		return createProgressHud(context, text);
	}

	public static Dialog createLoadingDialog(Context context, String text) {
		return createTaskDialog(context, text);
	}

	public static Bitmap createVideoThumbnail(String videoPath, int width, int height, int kind) {
		return getVideoThumbnail(videoPath, width, height, kind);
	}

	public static void showCountToast(Context context, String text, int num) {
		showFlowerToast(context, text, num);
	}
}
