/*
 * Base fragment that inflates a layout and loads the cached login user data. onCreateView runs
 * initViews, loadUserData and initData in that order, and onResume reloads the same data. onAttach
 * requires the host activity to implement FragmentCallBack. The shared loading and empty-state
 * overlay is bound by findViews. showLoading and hideLoading toggle that overlay, and the retry
 * listener chains showLoading into onRetry.
 */
package com.prilavan.k12_p.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.component.circleprogressview.CircularProgressView;
import com.prilavan.k12_p.util.CommonUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import retrofit2.Retrofit;

public class BaseFragment extends Fragment {
    public static interface FragmentCallBack {

    }

    protected Context context;
    /**
     * Each fragment instance creates its own pool of two threads.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(2);
    protected ArrayList<Future> futures = new ArrayList<Future>();
    protected Retrofit retrofit = RetrofitFactory.createRetrofit();
    protected FragmentCallBack callback;

    protected boolean isLoading = false;

    protected String errorMessage = null;
    protected String requestTag = null;

    protected int pageIndex = -1;

    protected boolean isFirstLoad = false;
    protected LinearLayout dataToastLayout;
    protected LinearLayout dataToastView;
    protected ImageView dataToastIcon;
    protected TextView dataToastMainText;
    protected TextView dataToastText;
    protected TextView dataToastButton;
    protected CircularProgressView loadProgress;
    protected LinearLayout loadLayout;
    protected View nullView;
    protected MainApplication application;
    protected StudentBean student;
    protected ParentInfoBean parentInfo;
    /**
     * Stays "" until loadUserData or onResume reads the stored "login_token", which also falls
     * back to "".
     */
    public String loginToken = "";

    /**
     * -1 means no layout. Only the two-argument constructor replaces it.
     */
    protected Integer layoutResId = -1;

    /**
     * The no-argument constructor leaves context null and layoutResId at -1, so onCreateView
     * returns a null view.
     */
    public BaseFragment() {

    }

    public BaseFragment(Context context, Integer layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View uiView = null;
        // When no layout was given, none of the init hooks run.
        if (layoutResId != -1) {
            // Inflating with a null parent means the root element's layout_* attributes are not
            // applied.
            uiView = inflater.inflate(layoutResId, null);
            initViews(uiView);
            // User data loads before initData, so subclasses can read student, parentInfo and
            // loginToken there.
            loadUserData();
            initData();
        }

        return uiView;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // A host that does not implement FragmentCallBack throws here, before super.onAttach
            // runs.
            callback = (FragmentCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement FragmentCallBack");
        }

        super.onAttach(activity);
    }

    protected void initViews(View view) {

    }

    /**
     * All four fields come from the application through CommonUtils. The same reads run again on
     * every resume.
     */
    protected void loadUserData() {
        application = ((MainApplication) getActivity().getApplication());
        student = CommonUtils.getObject((MainApplication) getActivity().getApplication(), StudentBean.class);
        parentInfo = CommonUtils.getObject((MainApplication) getActivity().getApplication(), ParentInfoBean.class);
        loginToken = CommonUtils.getString2((MainApplication) getActivity().getApplication(), "login_token", "");
    }

    protected void initData() {

    }

    /**
     * This must run before showLoading or hideLoading, because the overlay fields are only
     * assigned here. The layout must contain ivLoad, or the setIndeterminate call fails on null.
     */
    protected void findViews(View v) {
        dataToastLayout = (LinearLayout) v.findViewById(R.id.layouDataToast);
        loadLayout = (LinearLayout) v.findViewById(R.id.layoutload);
        dataToastIcon = (ImageView) v.findViewById(R.id.btnDataToast);
        dataToastView = (LinearLayout) v.findViewById(R.id.btnDataToastView);
        dataToastMainText = (TextView) v.findViewById(R.id.btnDataToastMainText);
        dataToastText = (TextView) v.findViewById(R.id.btnDataToastText);
        nullView = v.findViewById(R.id.btnNullView);
        dataToastButton = (TextView) v.findViewById(R.id.btnDataToastButton);
        loadProgress = (CircularProgressView) v.findViewById(R.id.ivLoad);
        loadProgress.setIndeterminate(true);

        // Only the icon gets the retry listener. The other overlay views do not react to taps.
        this.dataToastIcon.setOnClickListener(this.retryClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume brings in student, parent or token changes made while the
        // fragment was in the background.
        refreshUserData();
    }

    private void refreshUserData() {
        application = ((MainApplication) getActivity().getApplication());
        student = CommonUtils.getObject((MainApplication) getActivity().getApplication(), StudentBean.class);
        parentInfo = CommonUtils.getObject((MainApplication) getActivity().getApplication(), ParentInfoBean.class);
        loginToken = CommonUtils.getString2((MainApplication) getActivity().getApplication(), "login_token", "");
    }

    /**
     * Shows the overlay with the spinner and hides the message view that would otherwise sit
     * beside it.
     */
    public void showLoading() {
        loadProgress.setVisibility(View.VISIBLE);
        dataToastView.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner and the overlay but leaves loadLayout's own visibility as showLoading set
     * it.
     */
    public void hideLoading() {
        loadProgress.setVisibility(View.GONE);
        dataToastLayout.setVisibility(View.GONE);
    }

    /**
     * Default is a no-op. Subclasses override it to repeat their request after a retry tap.
     */
    public void onRetry() {
    }

    /**
     * The spinner is shown before onRetry, so it is already visible when the reload starts.
     */
    protected View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showLoading();
            onRetry();
        }
    };

    /**
     * context must be an Activity passed through the two-argument constructor. With the
     * no-argument constructor it is null and this call throws.
     */
    public void applySlideTransition() {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
