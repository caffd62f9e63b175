/*
 * Shows one of three kinds of modal prompt, chosen by the integer "type" extra of the launching
 * intent, and finishes itself when there is nothing to show. Type 0 opens an AdDialog built from
 * the "url" and "title" extras and finishes when that dialog is dismissed. Types 2 and 3 open a
 * relogin dialog that blocks the back key, and any other type hands a serialized VersionUpdateBean
 * to the Update singleton's checkVersion. The relogin path tears down the session: logout()
 * replaces the JPush alias and tags and stops push, gotResult() receives the outcome, then caches,
 * services and stored login data are cleared before the user is sent to LoginActivity or the
 * process exits.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.service.DownloadService;

import com.bumptech.glide.Glide;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseActivity;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.VersionUpdateBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.common.Update;
import com.prilavan.k12_p.dialog.AdDialog;
import com.prilavan.k12_p.login.LoginActivity;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.NetworkUtils;
import com.prilavan.k12_p.util.PrefUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements TagAliasCallback so that the JPush alias and tag request made in logout() reports
 * back through gotResult() on this same instance.
 */
public class EmptyActivity extends Activity implements TagAliasCallback {
    /**
     * Holds this activity; the anonymous listeners use it wherever a Context is needed, and
     * showReloginDialog casts it back to Activity to reach the window manager.
     */
    private Context context;
    /**
     * Shared singleton that builds the version update dialog for the fallback branch of onCreate.
     */
    private Update updateManager = Update.getInstance();
    /**
     * Read once in onCreate, then read again by showReloginDialog() to pick the message text and
     * by onKeyDown() to decide whether the back key is swallowed.
     */
    private int type;// 0:带链接的弹窗 2:被踢下线 3:登录超时
    protected MainApplication mainApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        mainApplication = (MainApplication)getApplication();
        // Registers this activity with the application object before any branch below can finish
        // it.
        mainApplication.addActivity(this);

        if (getIntent() != null) {
            // Defaults to 0 when the extra is absent, so an intent without "type" takes the
            // AdDialog path.
            type = getIntent().getIntExtra("type", 0);
            if (type == 0) {
                final String url = getIntent().getStringExtra("url");
                String title = getIntent().getStringExtra("title");
                AdDialog adDialog = new AdDialog(this, R.style.custom_window_dialog, url, title);
                // Writes full-screen sizes into the dialog's window attribute object before
                // show().
                setFullScreenLayout(adDialog.getWindow().getAttributes());
                adDialog.show();
                // The listener is attached after show(); dismissing the dialog finishes this
                // otherwise empty activity so nothing is left behind it.
                adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            } else if (type == 2 || type == 3) {
                showReloginDialog();
            } else {
                // Any type other than 0, 2 or 3 is treated as a version update request carrying a
                // VersionUpdateBean under the "bean" extra; the bean's isforce value is passed
                // through as the force argument.
                if (getIntent().getExtras() != null) {
                    VersionUpdateBean bean = (VersionUpdateBean) getIntent().getExtras().getSerializable(
                            "bean");
                    Dialog dialog = updateManager.checkVersion(this, bean, bean.getIsforce());
                    // A null result means checkVersion produced no dialog, so the activity
                    // finishes at once; when a dialog is returned, the activity stays open behind
                    // it.
                    if (dialog != null) {
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * 显示重新登录提示框
     */
    private void showReloginDialog() {
        // Builds the relogin dialog from comm_dialog and fills in the message for type 2 or type
        // 3; any other type keeps the layout's own text. Both buttons are wired to the same
        // teardown steps.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View view = inflater.inflate(R.layout.comm_dialog, null);
        TextView txvHint = (TextView) view.findViewById(R.id.hint);
        TextView txvContent = (TextView) view.findViewById(R.id.content);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancle);

        txvHint.setText("温馨提示 ");
        if (type == 2) {
            txvContent.setText("您的账号已在其他设备上登录，为确保账号安全，请您使用验证码重新登录");
        } else if (type == 3) {
            txvContent.setText("登录超时，请重新登录");
        }
        btnSure.setText("退出");
        // The exit button is hidden, so only the relogin button can be pressed; its handler is
        // still wired to an exit-the-process variant of the teardown.
        btnSure.setVisibility(View.GONE);
        btnCancel.setText("重新登录");

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit variant: the same teardown as relogin, but it ends with System.exit(0)
                // instead of opening LoginActivity.
                logout();//取消极光推送标签
                // Glide's disk cache must be cleared off the main thread, so it runs on a plain
                // background thread; the memory cache is cleared right after, here on the UI
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }.start();
                Glide.get(context).clearMemory();//清除Glide缓存

                CommonUtils.putInt(context, "CFG_LOGOUT", 1);// 标记用户已退出

                // 结束服务
                Intent service = new Intent(context, TaskService.class);
                context.stopService(service);
                Intent download = new Intent(context, DownloadService.class);
                context.stopService(download);

                // 清除登录信息
                PrefUtil.clearLoginInfo(context);

                Intent loginService = new Intent(context, TaskService.class);
                context.stopService(loginService);

                // finish() only schedules this activity to close, so the MainActivity lookup and
                // System.exit below still run inside this handler.
                finish();

                // 结束掉MainActivity
                BaseActivity activity = TaskService.findActivity("MainActivity");
                CommonUtils.putBoolean(context, "CFG_AUTOLOGIN", false);// 去掉自动登录标记
                if (activity != null) {
                    // 结束MainActivity
                    activity.finish();
                }
                System.exit(0);//退出程序
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relogin variant: unregister push, drop the image caches, mark the user as logged
                // out, stop background services, wipe the stored login data, then open
                // LoginActivity.
                logout();//取消极光推送标签
                new Thread() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }.start();
                Glide.get(context).clearMemory();//清除Glide缓存

                CommonUtils.putInt(context, "CFG_LOGOUT", 1);// 标记用户已退出

                // 结束服务
                Intent service = new Intent(context, TaskService.class);
                context.stopService(service);
                Intent download = new Intent(context, DownloadService.class);
                context.stopService(download);

                // 清除登录信息
                PrefUtil.clearLoginInfo(context);

                // 跳转回LoginActivity
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("BUNDLE_KEY_LOGIN_FLAG", 1002);
                // LoginActivity is started before this activity and MainActivity are finished, so
                // a screen is already queued when they close.
                startActivity(intent);
                finish();

                // 结束掉MainActivity
                BaseActivity activity = TaskService.findActivity("MainActivity");
                CommonUtils.putBoolean(context, "CFG_AUTOLOGIN", false);// 去掉自动登录标记
                if (activity != null) {
                    // 结束MainActivity
                    activity.finish();
                }
            }

        });

        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        // With outside touches ignored and the back key swallowed by backKeyListener, the visible
        // button is the only way to leave the dialog.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(backKeyListener);// 拦截返回键
        dialog.show();

        // Dialog的宽度为屏幕宽度减50像素
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (d.getWidth() - 50);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Replaces the device's JPush alias and tags with placeholder values built from
     * Constants.VALUE_NULL, plus one follow_ tag for each id in the cached StudentBean's
     * attUserIds, then stops push. For attUserIds [5, 9] the set holds the three placeholder tags
     * plus follow_5 and follow_9, and repeated ids collapse because the set is a HashSet. The
     * server's answer arrives asynchronously in gotResult.
     */
    public void logout() {
        Set<String> tags = new HashSet<String>();
        tags.add("classId_" + Constants.VALUE_NULL);
        tags.add("schoolId_" + Constants.VALUE_NULL);
        tags.add("UserType_" + Constants.VALUE_NULL);
        StudentBean bean = CommonUtils.getObject(context, StudentBean.class);
        // A missing bean or a null id list leaves only the three placeholder tags in the set.
        if (bean!=null) {
            if (bean.getAttUserIds() != null) {
                for (Integer follow : bean.getAttUserIds()) {
                    tags.add("follow_" + follow);
                }
            }
        }
        setPushAliasAndTags("studentId_" + Constants.VALUE_NULL, tags);
        // stopPush is called right after the asynchronous alias request is issued, without waiting
        // for gotResult.
        JPushInterface.stopPush(getApplicationContext());
    }

    /**
     * 设置极光推送的别名和标签
     *
     * @param alias
     * @param tags
     */
    private void setPushAliasAndTags(String alias, Set<String> tags) {
        // 调用JPush API设置Alias
        JPushInterface.setAliasAndTags(context, alias, tags, this);
    }

    /**
     * Consumes back key events whose repeat count is 0, which covers both the press and the
     * release of a single tap, so the dialog is not cancelled; held-down repeats fall through to
     * the default handling.
     */
    private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };


    /**
     * 使dialog沉浸
     */
    private void setFullScreenLayout(ViewGroup.LayoutParams params) {
        // Height is the full display height minus the top of this activity's visible frame, and
        // width is the full display width. For a 1920-pixel display with a frame top of 72, the
        // dialog gets a height of 1848.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        params.height = displayMetrics.heightPixels - frame.top;
        params.width = displayMetrics.widthPixels;
    }

    /**
     * 极光推送设置标签和别名的结果回调。
     *
     * @param responseCode 返回码 0：是写入服务器成功，
     *                     6002：超时失败，需要重试，其他All other numbers: 失败。
     */
    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
        // Code 6002 (timeout) retries at once with the same alias and tags when a network is
        // available, and a further timeout comes back through this same callback and repeats the
        // retry. With no network, or for any other non-zero code, the failure is only logged.
        switch (responseCode) {
            case 0:
                Log.i("JPush", "Set tag and alias success");
                break;
            case 6002:
                Log.i("JPush", "Failed to set alias and tags due to timeout. Try again after 60s.");
                if (NetworkUtils.isNetworkAvailable(context)) {
                    JPushInterface.setAliasAndTags(context, alias, tags, this);
                } else {
                    Log.i("JPush", "No network");
                }
                break;
            default:
                Log.e("JPush", "Failed with errorCode = " + responseCode);
        }

    }

    /**
     * Left empty so the back button never closes this activity through the default onBackPressed
     * path.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the relogin types the back key-down is consumed here as well; for the other types it
        // goes to the default handling, which leads to the empty onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 2 || type == 3) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
