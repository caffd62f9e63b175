/*
 * Checks the server's version against the installed one, then downloads and offers to install a
 * new APK through two dialogs. checkVersion shows a prompt; its update button calls startUpdate,
 * which builds a progress dialog, stores that dialog's views in instance fields and calls
 * downloadApk. downloadApk writes to one fixed file and drives the progress bar and buttons
 * through those fields. Because one shared instance holds the fields, a second startUpdate
 * replaces the views that earlier download callbacks write to. The install button then passes the
 * saved path to InstallPackageActivity.
 */
package com.prilavan.k12_p.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseActivity;
import com.prilavan.k12_p.activity.sub.InstallPackageActivity;
import com.prilavan.k12_p.bean.VersionUpdateBean;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 检查更新
 */
public class Update {

    /**
     * These view fields are assigned in startUpdate and read by the download callbacks, so
     * downloadApk must run only after startUpdate has filled them.
     */
    private Button btn_install;
    private TextView tv_repeat_install;
    /**
     * Set by downloadApk and checked by the install click before the installer is launched.
     */
    private File outputFile;
    private ProgressBar flikerprogressbar;
    private int downloadCount = 0;
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static Update update;
    /**
     * Called only when a non-forced update prompt is dismissed.
     */
    private OnUpdateCancelListener onUpdateCancelListener;
    private TextView mTvDownloadTips;

    private Update() {
    }

    public static Update getInstance() {
        if (update == null) {
            update = new Update();
        }
        return update;
    }

    /**
     * Returns null when the server version is not newer; otherwise it shows the prompt and returns
     * it. An isForce of 1 makes the close icon quit the app instead of dismissing the prompt.
     */
    public Dialog checkVersion(final Context context, final VersionUpdateBean versionUpdateBean, final Integer isForce) {
        int versionCode = AppUtil.getVersionCode(context);
        // For example, newver 25 against installed 24 shows the prompt, while 24 against 24
        // returns null.
        if (versionUpdateBean.getNewver() > versionCode) {
            final String apkUrl = versionUpdateBean.getUpdateurl();// 得到最新版本地址
            final Dialog dialog = new Dialog(context, R.style.update_window_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.version, null);
            Button update = (Button) view.findViewById(R.id.update);
            ImageView cancle = (ImageView) view.findViewById(R.id.cancle);

            TextView txtContent = (TextView) view.findViewById(R.id.updateContent);
            // Builds the body text: notes, or 无 when they are empty, then size in MB and version
            // name when present, e.g. "更新内容:\n…\n\n大小:12MB\n版本:2.1".
            String updateinfo = "";
            if (StringUtils.isEmpty(versionUpdateBean.getUpdateinfo())) {
                updateinfo = "更新内容:\n" + "无" + "\n";
            } else {
                updateinfo = "更新内容:\n" + StringUtils.formatText(versionUpdateBean.getUpdateinfo()) + "\n";
            }
            if (versionUpdateBean.getUpdatesize() != null) {
                updateinfo += "\n大小:" + versionUpdateBean.getUpdatesize().toString() + "MB";
            }
            if (!StringUtils.isEmpty(versionUpdateBean.getNewvername())) {
                updateinfo += "\n版本:" + versionUpdateBean.getNewvername();
            }
            txtContent.setText(updateinfo);
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty URL only shows a toast; the prompt is dismissed either way.
                    if (!StringUtils.isEmpty(apkUrl)) {
                        startUpdate(context, apkUrl, isForce);// 开始更新
                    } else {
                        CommonUtils.showShortToast(context, "下载路径不正确");
                    }
                    dialog.dismiss();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Comparing with Integer.valueOf(1) lets a null isForce count as non-forced,
                    // with no unboxing.
                    if (Integer.valueOf(1).equals(isForce)) {// 强制更新
                        if (CommonUtils.isServiceRunning(context, "com.shenzhou.lbt.service.TaskService")) {
                            //关闭TaskService服务
                            Intent intent = new Intent(context, TaskService.class);
                            context.stopService(intent);
                        }
                        ((Activity) context).finish();
                        for (BaseActivity activity : TaskService.getActivities()) {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                        ((MainApplication) context.getApplicationContext()).finishActivity();
                    } else {// 非强制更新
                        dialog.dismiss();
                        if (onUpdateCancelListener != null) {
                            onUpdateCancelListener.onCancel();// 更新取消回调
                        }
                    }
                }
            });
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(false); //防止dialog让手机的返回键取消掉
            dialog.setContentView(view);
            dialog.show();
            return dialog;
        }
        return null;
    }

    /**
     * 开始更新
     */
    public void startUpdate(final Context context, final String url, final Integer isForce) {
        // Each call inflates new views and overwrites the shared fields, so the earlier dialog's
        // views stop receiving updates.
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.page_loadingapk, null);
        flikerprogressbar = (ProgressBar) view.findViewById(R.id.round_flikerbar);
        mTvDownloadTips = (TextView) view.findViewById(R.id.tv_download_tips);
        btn_install = (Button) view.findViewById(R.id.btn_install);
        tv_repeat_install = (TextView) view.findViewById(R.id.tv_repeat_install);
        // Max of 100 matches the percent value computed in downloadApk.
        flikerprogressbar.setMax(100);
        tv_repeat_install.setText("正在下载...");
        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text chooses the action: 立即安装 launches the installer, any other text,
                // such as 重试 set on error, restarts the download.
                if (btn_install.getText().toString().trim().equals("立即安装")) {
                    if (outputFile.exists()) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // This path matches outputFile in downloadApk, so the installer opens the
                        // file that was just written.
                        intent.putExtra("savePath", Constants.SDPATH + Constants.PATH_SDCARD_APK
                                + "lebeitong_jz_client.apk");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context, InstallPackageActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    // Retry resets the progress and hides the button, then sets its text back to
                    // 立即安装 so that the next visible click installs.
                    downloadApk(context, url);
                    tv_repeat_install.setText("正在下载...");
                    mTvDownloadTips.setVisibility(View.VISIBLE);
                    btn_install.setVisibility(View.GONE);
                    btn_install.setText("立即安装");
                    flikerprogressbar.setProgress(0);
                }
            }
        });
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(false); //防止dialog让手机的返回键取消掉
        dialog.setContentView(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();  // 获取屏幕宽、高度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Screen width minus 160 pixels, e.g. 1080 gives a 920-pixel dialog.
        params.width = d.getWidth() - 160;   //dialog宽度
        dialog.getWindow().setAttributes(params);  //使设置好的宽度更改生效
        dialog.show();
        // The download starts right after the dialog is shown, with no extra user action.
        downloadApk(context, url);// apk下载
    }

    /**
     * apk下载
     */
    private void downloadApk(final Context context, final String url) {
        final DownloadProgressListener progressListener = new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Integer percent: 512000 of 2048000 bytes gives 25. A contentLength of 0 throws
                // ArithmeticException.
                final int progress = (int) ((100 * bytesRead) / contentLength);
                // downloadCount stays 0 within this class, so every callback posts an update.
                if (downloadCount == 0 || progress > downloadCount) {
                    Logger.error("正在下载: " + progress);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flikerprogressbar.setProgress(progress);
                            tv_repeat_install.setText("正在下载:" + progress + "%");
                        }
                    });
                }
            }
        };
        // Creates the download folder if it is missing before the file is opened.
        File pcFile = new File(Constants.SDPATH + Constants.PATH_SDCARD_APK);
        if (!pcFile.exists()) {
            pcFile.mkdirs();// 如不存在创建文件夹
        }
        // Uses a fixed file name and deletes any older copy, so each download begins from an empty
        // file.
        outputFile = new File(Constants.SDPATH + Constants.PATH_SDCARD_APK + "lebeitong_jz_client.apk");
        if (outputFile.exists()) {
            outputFile.delete();// 删除已存在的文件
        }
        Logger.error("正在下载url: " + url);
        String fileName = StringUtils.getFileName(url);
        // The name taken from the URL is passed to DownloadAPI along with the progress listener.
        DownloadAPI downloadAPI = new DownloadAPI(fileName, progressListener);
        downloadAPI.downloadAPK(url, outputFile, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                Logger.error("zhixiangla ");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On failure, shows the button with the text 重试 so that the click handler takes
                // the retry branch.
                btn_install.setVisibility(View.VISIBLE);
                mTvDownloadTips.setVisibility(View.GONE);
                tv_repeat_install.setText("下载失败");
                btn_install.setText("重试");
            }

            @Override
            public void onComplete() {
                // On success, shows the button; it installs only when its text reads 立即安装, which
                // the retry branch sets.
                btn_install.setVisibility(View.VISIBLE);
                mTvDownloadTips.setVisibility(View.GONE);
                tv_repeat_install.setText("下载完成");
            }
        });
    }

    public void setOnUpdateCancelListener(OnUpdateCancelListener onUpdateCancelListener) {
        this.onUpdateCancelListener = onUpdateCancelListener;
    }

    /**
     * Callback for a non-forced update prompt that the user closes without updating.
     */
    public interface OnUpdateCancelListener {
        void onCancel();
    }

}
