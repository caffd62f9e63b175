/*
 * A list page built on BaseBussActivity. It uses the common_list layout and wires an XListView for
 * item clicks and for pull-to-refresh and load-more. It also keeps the list's visibility in step
 * with the data panel. Subclasses override onListItemClick, onRefresh, onLoadMore and
 * onSearchClick, which are all empty here.
 */
package com.prilavan.k12_p.activity.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.component.pullrefresh.XListView;

/**
 * 基础业务列表界面
 */
public class BaseBussListActivity extends BaseBussActivity implements
        AdapterView.OnItemClickListener, XListView.PullRefreshListener {

    // 控件
    protected XListView listView;
    protected LinearLayout croutonLayout;
    protected LinearLayout toastLayout;
    protected TextView toastText;
    protected ImageView toastImage;

    @Override
    public void initLayout() {
        super.initLayout();
        // setContentView must run in initLayout because onCreate calls initViews next, and every
        // findViewById there depends on this layout.
        setContentView(R.layout.common_list);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Assumes the title bar was enabled, because BaseBussActivity.initViews finds searchButton
        // only when titleVisible is true. This line reverses the GONE that the super call just
        // applied.
        searchButton.setVisibility(View.VISIBLE);
        listView = (XListView) findViewById(R.id.pull_list);
        croutonLayout = (LinearLayout) findViewById(R.id.common_list_crouton);
        toastLayout = (LinearLayout) findViewById(R.id.common_list_toast);
        toastText = (TextView) findViewById(R.id.common_list_toast_text);
        toastImage = (ImageView) findViewById(R.id.common_list_toast_img);
        // Pull-to-refresh is on by default; a subclass can override enablePullRefresh or call
        // setPullRefreshEnabled(false) later.
        enablePullRefresh();
        // Lets a long press on a row open the activity's context menu.
        this.registerForContextMenu(listView);
    }

    /**
     * 设置上下拉
     */
    public void setPullRefreshEnabled(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    /**
     * 启用下拉刷新/上拉加载更多
     */
    protected void enablePullRefresh() {
        this.setPullRefreshEnabled(true);
    }

    @Override
    public void initStyle() {
        super.initStyle();
        listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // 点击搜索时触发
        searchButton.setOnClickListener(new SearchClickListener());
        listView.setOnItemClickListener(this);
        listView.setPullRefreshListener(this);
    }

    /**
     * 搜索事件点击触发事件
     */
    private class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The id check makes the listener ignore any other view it is attached to.
            switch (v.getId()) {
                case R.id.common_title_btnSearch:
                    onSearchClick();
                    break;

            }
        }
    }

    /**
     * 点击搜索按钮触发
     */
    protected void onSearchClick() {

    }

    /**
     * 列表单项点击触发
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        onListItemClick(parent, v, position, id);
    }

    /**
     * 列表单项点击时触发
     */
    protected void onListItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {

    }

    /**
     * 列表开始刷新
     */
    @Override
    public void onRefresh() {
        // do nothing
    }

    /**
     * 列表开始加载
     */
    @Override
    public void onLoadMore() {
        // do nothing
    }

    /**
     * 显示加载Loading
     */
    @Override
    protected void showLoading() {
        super.showLoading();
        // The list is hidden while loading so old rows are not shown with the spinner; hideLoading
        // shows the list again.
        listView.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载Loading
     */
    @Override
    protected void hideLoading() {
        super.hideLoading();
        listView.setVisibility(View.VISIBLE);

    }

    /**
     * 显示错误
     */
    @Override
    protected void showDataToast(int error) {
        super.showDataToast(error);
        // After a failed fetch (10001) or a failed response (10003) the list stays visible with
        // the message. The empty state (10002) hides the list so only the message shows.
        switch (error) {
            case 10001:
                listView.setVisibility(View.VISIBLE);
                break;
            case 10002:
                listView.setVisibility(View.GONE);
                break;
            case 10003:
                listView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
