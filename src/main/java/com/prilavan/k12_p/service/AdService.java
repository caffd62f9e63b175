/*
 * Shows a full-screen web page inside a dialog started from a Service. onStartCommand takes the
 * URL and title extras, then showAdDialog inflates the layout, sets the title, configures and
 * loads the WebView through initWebView, and shows an AlertDialog with an overlay window type. The
 * view fields hold the latest dialog and are replaced on each start. The close control dismisses
 * that dialog, a progress bar follows page loading, and load errors switch the page to a bundled
 * error file.
 */
package com.prilavan.k12_p.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.util.StringUtils;

public class AdService extends Service {
    private String url = null;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private WebView webView;
    private ProgressBar progressBar;
    private boolean loadError;
    private LinearLayout leftImage;
    private TextView titleView;
    private String title;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super.onStartCommand returns START_STICKY, so after the process is killed the service
        // may be restarted with a null intent, and then no dialog is built.
        if (intent != null) {
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("title");
            showAdDialog();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void showAdDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.welcome_ad_dialog, null);
        webView = (WebView) dialogView.findViewById(R.id.wv_vip);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.web_view_process);
        leftImage = (LinearLayout) dialogView.findViewById(R.id.common_title_left_img);
        titleView = (TextView) dialogView.findViewById(R.id.common_title);

        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Runs before the dialog is created, so the page starts loading while the window is still
        // being set up; it loads the url field set in onStartCommand.
        initWebView();

        dialogBuilder = new AlertDialog.Builder(this);
        dialog = dialogBuilder.create();

        // 从service中启动Dialog，需要给该Dialog设置Type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // requestWindowFeature has to run before show, because window features cannot be requested
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                System.out.println("dismiss");
            }
        });

        // The close control dismisses whatever the dialog field holds, which is the dialog from
        // the latest start.
        leftImage.setOnClickListener(closeListener);

        Window window = dialog.getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent); //透明背景

        window.getDecorView().setPadding(0, 0, 0, 0);

        // The content view is set after show and replaces the empty AlertDialog content; the
        // MATCH_PARENT attributes then stretch the window over the whole screen.
        window.setContentView(dialogView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };

    /**
     * 初始化webView
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Loaded pages get a JavaScript object named callPhone that exposes only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new callPhone(), "callPhone");
        webView.setWebViewClient(new AdWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl(url);
    }

    private final class callPhone {

        callPhone() {
        }

        /**
         * js可以调到此方法
         */
        @JavascriptInterface
        public void moduleClick(String s) {
        }

    }


    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and never made visible again, so later navigations in the
            // same dialog show no progress.
            progressBar.setProgress(newProgress);//设置进度值
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            }
        }
    }

    private class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //加载错误页面
            webView.loadUrl("file:///android_asset/error.html");
            loadError = true;
        }
    }
}
