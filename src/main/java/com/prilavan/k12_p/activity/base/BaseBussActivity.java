/*
 * Adds a shared title bar and a data-state panel to BaseActivity. initViews looks up the title
 * controls only when titleVisible is true, and the panel controls only when dataToastVisible is
 * true, so both flags must be set before initViews runs, for example in initPreData.
 * initIntentData then shows the loading spinner and reads ModuleName, ModuleId and isEnable from
 * the launching intent. Subclasses end loading by calling hideLoading, or showDataToast with a
 * state code. A tap on the panel image calls showLoading and then the onRetry hook.
 */
package com.prilavan.k12_p.activity.base;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.component.circleprogressview.CircularProgressView;
import com.prilavan.k12_p.util.ResourceUtils;

/**
 * 基础业务界面
 */
public abstract class BaseBussActivity extends BaseActivity {
    /**
     * Set from the ModuleId extra in initIntentData; stays null when that extra is absent.
     */
    protected String moduleId = null;
    /**
     * Defaults to 1 and is replaced only when the intent carries an isEnable extra.
     */
    protected int moduleEnable = 1;

    /**
     * Takes effect only when called before initViews, because after that the title controls have
     * already been looked up or skipped.
     */
    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setDataToastVisible(boolean dataToastVisible) {
        this.dataToastVisible = dataToastVisible;
    }

    //是否显示标题
    private boolean titleVisible = false;
    //是否显示数据状态栏
    private boolean dataToastVisible = true;
    //通用控件
    protected TextView titleRightText;
    protected TextView titleLeftText;
    protected LinearLayout backButton;
    protected ImageView titleButtonFirst;
    protected ImageView titleButtonSecond;
    protected TextView titleText;
    protected TextView titleCenterText;
    protected LinearLayout titleBackLayout;
    protected ImageView searchButton;
    protected RelativeLayout titleLayout;
    protected LinearLayout titleBarLayout;
    protected LinearLayout titleLeftImageLayout;
    protected Button titleSureButton;

    protected ProgressBar titleProgress;
    protected LinearLayout dataToastLayout;
    protected LinearLayout dataToastContentLayout;
    protected ImageView dataToastImage;
    protected TextView dataToastText;
    protected TextView dataToastButton;
    protected TextView dataToastMainText;
    protected LinearLayout loadingLayout;
    protected CircularProgressView loadingView;
    protected View nullView;
    //数据状态栏状态
    protected int dataToastType = 0;
    protected boolean hasToastMessage = false;
    protected String toastMessage = null;
    protected int toastIcon = -1;
    protected boolean showToastButton = false;
    protected String toastMainText = null;

    @Override
    public void initLayout() {

    }

    @Override
    public void bindListeners() {
        if (titleVisible) {
            // backButton is found in initViews only when titleVisible is true, so the listener is
            // attached under the same condition.
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                    closePageTransition();
                }
            });
        }
    }

    @Override
    public void initStyle() {
        if (titleVisible) {
        }
    }

    @Override
    public void initViews() {
        // 通用标题控件
        if (titleVisible) {
            // 通用标题控
            titleRightText = (TextView) findViewById(R.id.common_title_right);
            titleLeftText = (TextView) findViewById(R.id.common_title_left);
            backButton = (LinearLayout) findViewById(R.id.common_title_btnBack);
            searchButton = (ImageView) findViewById(R.id.common_title_btnSearch);
            titleButtonFirst = (ImageView) findViewById(R.id.common_title_btn1);
            titleButtonSecond = (ImageView) findViewById(R.id.common_title_btn2);

            titleSureButton = (Button) findViewById(R.id.common_title_btnSure);

            titleText = (TextView) findViewById(R.id.common_title_tvTitle);
            titleCenterText = (TextView) findViewById(R.id.common_title_tvTitle_center);

            titleBackLayout = (LinearLayout) findViewById(R.id.common_title_btnBack);
            titleProgress = (ProgressBar) findViewById(R.id.common_title_process);

            // The search icon starts hidden on every titled page; subclasses show it when they
            // need it.
            searchButton.setVisibility(View.GONE);
            titleLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
            titleBarLayout = (LinearLayout) findViewById(R.id.ll_bar);
            titleLeftImageLayout = (LinearLayout) findViewById(R.id.common_title_left_img);
        }
        if (dataToastVisible) {
            initDataToastViews();
        }
    }

    /**
     * 初始化传入数据
     */
    @Override
    public void initIntentData() {
        if (dataToastVisible) {
            // The panel enters its loading state before the intent is read, so a page shows the
            // spinner until the subclass reports a result.
            showLoading();
        }
        Intent intent = this.getIntent();
        if (intent.getStringExtra("ModuleName") != null) {
            // The module name goes to the centered title, and only if titleText was found, that
            // is, when the title bar is enabled.
            if (titleText != null) {
                titleCenterText.setText(intent.getStringExtra("ModuleName"));
            }
        }
        if (intent.getStringExtra("ModuleId") != null) {
            moduleId = intent.getStringExtra("ModuleId");
        }
        if (intent.hasExtra("isEnable")) {
            moduleEnable = intent.getIntExtra("isEnable", 1);
        }
    }

    /**
     * 初始化数据状态控件
     */
    protected void initDataToastViews() {
        // 通用数据控件
        dataToastLayout = (LinearLayout) findViewById(R.id.layouDataToast);
        loadingLayout = (LinearLayout) findViewById(R.id.layoutload);
        dataToastImage = (ImageView) findViewById(R.id.btnDataToast);
        dataToastContentLayout = (LinearLayout) findViewById(R.id.btnDataToastView);
        dataToastMainText = (TextView) findViewById(R.id.btnDataToastMainText);
        dataToastText = (TextView) findViewById(R.id.btnDataToastText);
        nullView = findViewById(R.id.btnNullView);
        dataToastButton = (TextView) findViewById(R.id.btnDataToastButton);
        loadingView = (CircularProgressView) findViewById(R.id.ivLoad);
        // Indeterminate mode makes the view spin without a progress value being supplied.
        loadingView.setIndeterminate(true);
        // 点击重试时触发
        dataToastImage.setOnClickListener(new RetryClickListener());
    }

    /**
     * 重试事件
     */
    protected void onRetryClick(View view) {
        // The spinner is shown before onRetry, so the panel leaves its message state even if the
        // subclass's onRetry starts work that finishes later.
        showLoading();
        onRetry();
    }

    /**
     * 重试事件
     */
    protected void onRetry() {
    }

    /**
     * 重试点击监听器
     */
    protected class RetryClickListener implements View.OnClickListener {
        public void onClick(View view) {
            onRetryClick(view);
        }
    }

    /**
     * 显示加载
     */
    protected void showLoading() {
        // Shows the whole panel with only the spinner section. The message section stays hidden
        // until showDataToast shows it again.
        loadingView.setVisibility(View.VISIBLE);
        dataToastContentLayout.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载
     */
    protected void hideLoading() {
        // Hides the whole panel. loadingLayout and the message section keep their last visibility,
        // which the next showLoading or showDataToast sets again.
        loadingView.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.GONE);
    }

    /**
     * 设置自定义警告
     */
    public void setToast(String mainText, String toastText, int icon, boolean showNullView) {
        // Stores a custom message for state 10002 and does nothing when toastText is null or
        // empty. An icon of 0 or less is replaced by getDataToastIcon(0). The values stay in the
        // fields until the next call, since nothing here clears them.
        if (toastText != null && toastText.length() > 0) {
            this.hasToastMessage = true;
            this.toastMainText = mainText;
            this.toastMessage = toastText;
            if (icon > 0) {
                this.toastIcon = icon;
            } else {
                this.toastIcon = ResourceUtils.getDataToastIcon(0);
            }
            if (showNullView) {
                // nullView exists only after initDataToastViews, so this needs dataToastVisible to
                // have been true during initViews.
                this.nullView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示错误
     */
    protected void showDataToast(int toast) {
        // The codes are: 10001 for a failed fetch with retry text, 10002 for the empty state or
        // the message set through setToast, and 10003 for a failed response. Example: after
        // setToast("Title", "No homework", 0, false), showDataToast(10002) shows "No homework"
        // with icon getDataToastIcon(0) and "Title" as the main text. Any other code leaves
        // toastText null and icon -1.
        dataToastLayout.setVisibility(View.VISIBLE);
        String toastText = null;
        int icon = -1;
        // The button is hidden first and shown again only for 10002 when showToastButton is true,
        // which stays false unless a subclass sets it.
        dataToastButton.setVisibility(View.GONE);
        switch (toast) {
            case 10001:
                toastText = "数据获取失败，点击重试";
                icon = ResourceUtils.getDataToastIcon(1);
                break;
            case 10002:
                if (hasToastMessage) {
                    toastText = toastMessage;
                    icon = toastIcon;
                    if (toastMainText != null) {
                        dataToastMainText.setText(toastMainText);
                    }
                } else {
                    toastText = "暂时还没有内容哦";
                    icon = ResourceUtils.getDataToastIcon(0);
                }
                if (showToastButton) {
                    dataToastButton.setVisibility(View.VISIBLE);
                }
                break;
            case 10003:
                toastText = "接口响应失败";
                icon = ResourceUtils.getDataToastIcon(1);
                break;
            default:
                break;
        }
        // Every code ends with the spinner section hidden and the message section shown, the
        // reverse of showLoading.
        loadingLayout.setVisibility(View.GONE);
        dataToastContentLayout.setVisibility(View.VISIBLE);
        dataToastText.setText(toastText);
        dataToastImage.setImageResource(icon);
    }

    /**
     * 返回上一页
     */
    public void onBackPressed() {
        // Gives the back key the same finish plus slide-out as the title's back control.
        finish();
        closePageTransition();
    }

    /**
     * 开启页面切换效果 从右到左
     */
    public void openPageTransition() {
        // Slides the next page in from the right; it takes effect when called right after
        // startActivity.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 开启页面切换效果 从左到右
     */
    public void closePageTransition() {
        // Uses the activity field set in BaseActivity.onCreate, which is this same instance, and
        // takes effect when called right after finish.
        this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
