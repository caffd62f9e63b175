/*
 * Lists articles for a topic and type, fetched in pages of 15 and appended as the user loads more.
 * initIntentData sets up the layout manager, reads the topic and type from the intent and starts
 * the first loadArticles. loadArticles relies on parentInfo, student and apiClient, which come
 * from BaseBussActivity. ArticleCallBack routes each reply by return code and page: data goes to
 * showArticles, while an empty first page swaps in an empty-view adapter. onLoadMore raises
 * pageIndex before each request, and a failed later page lowers it back.
 */
package com.prilavan.k12_p.activity.main;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.ArticleBrowseAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.ArticleListBean;
import com.prilavan.k12_p.bean.ArticleListData;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.component.xrecycleview.XRecyclerView;
import com.prilavan.k12_p.component.xrecycleview.adapter.empty.EmptyViewFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.StatusBarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ArticleBrowseActivity extends BaseBussActivity implements ArticleBrowseAdapter.OnCommentClickListener, XListView.PullRefreshListener, XRecyclerView.OnLoadMoreListener {

    private XRecyclerView articleListView;
    private ArticleBrowseAdapter adapter;
    /**
     * type defaults to 1; pageIndex is the zero-based page sent with each request.
     */
    private int topicId, type = 1, pageIndex = 0;
    private KProgressHUD progressHud;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_article_browse);
        activity = this;
        setTitleVisible(false);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        progressHud = CommonUtils.createProgressHud(activity, "");
        StatusBarUtil.setStatusBarColor(activity, com.prilavan.k12_p.R.color.black);
        // The list must be found here before initIntentData sets its layout manager.
        articleListView = (XRecyclerView) findViewById(R.id.article_browse_xv_list);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initIntentData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        articleListView.setLayoutManager(layoutManager);
        // A missing topic id falls back to 0, and a missing type falls back to 1.
        topicId = getIntent().getIntExtra("topicId", 0);
        type = getIntent().getIntExtra("type", 1);
        loadArticles();
    }

    private void loadArticles() {
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("type", type);
        params.put("userId", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        params.put("schoolId", student.getSchoolID());
        params.put("", student.getUnitID());
        // Page number and a fixed size of 15; a reply shorter than 15 is taken as the last page.
        params.put("page", pageIndex);
        params.put("size", 15);
        Log.e("", new Gson().toJson(params));
        apiClient.create(ParentApi.class).selectProductions(params).enqueue(new ArticleCallBack());
    }

    private class ArticleCallBack extends CommonCallBack<ArticleListData> {
        @Override
        public void onresponse(Call<ArticleListData> call, Response<ArticleListData> response) {
            if (response != null && response.body() != null) {
                ArticleListData data = response.body();
                Log.e("", new Gson().toJson(data));
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // Only a non-empty list reaches showArticles. An empty first page shows
                        // the empty view, and an empty later page ends load more.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            articleListView.setVisibility(View.VISIBLE);
                            if (pageIndex == 0) {
                                articleListView.refreshComplete();
                                // Dropping the adapter on a first page makes showArticles build
                                // and set a fresh one, which also replaces any empty-view adapter
                                // set by an earlier reply.
                                adapter = null;
                            }
                            showArticles(data.getRtnData());
                        } else if (pageIndex == 0) {
                            articleListView.setAdapter(EmptyViewFactory.createEmptyView(activity,1));
                            articleListView.refreshComplete();
                        } else {
                            articleListView.setNoMore(true);
                        }
                    } else if (data.getRtnCode() == 10002) {
                        if (pageIndex == 0) {
                            articleListView.setAdapter(EmptyViewFactory.createEmptyView(activity,1));
                            articleListView.refreshComplete();
                        } else {
                            articleListView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "");
                        }
                    } else {
                        if (pageIndex == 0) {
                            articleListView.setAdapter(EmptyViewFactory.createEmptyView(activity,1));
                            articleListView.refreshComplete();
                        } else {
                            pageIndex--;
                            articleListView.loadMoreComplete();
                            CommonUtils.showShortToast(activity, "");
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ArticleListData> call, Throwable t) {
            Logger.error("" + t.getMessage());
            if (pageIndex == 0) {
                articleListView.setAdapter(EmptyViewFactory.createEmptyView(activity,1));
                articleListView.refreshComplete();
            } else {
                pageIndex--;
                articleListView.loadMoreComplete();
                CommonUtils.showShortToast(activity, "");
            }
        }
    }

    public void showArticles(List<ArticleListBean> dataList) {
        if (pageIndex == 0) {
            if (dataList != null && dataList.size() > 0) {
                articleListView.setVisibility(View.VISIBLE);
                // The adapter is null here whenever the callback has just cleared it for a first
                // page, so a new adapter is set on the list.
                if (adapter == null) {
                    adapter = new ArticleBrowseAdapter(activity, R.layout.item_article_browse_list, dataList);
                    articleListView.setAdapter(adapter);
                } else {
                    adapter.clearData();
                    adapter.addData(dataList);
                    adapter.notifyDataSetChanged();
                    articleListView.refreshComplete();
                }
                // Fewer than 15 rows on the first page ends load more at once, with a toast.
                if (dataList.size() < 15) {
                    articleListView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "");
                }
            } else {
                articleListView.setAdapter(EmptyViewFactory.createEmptyView(activity,1));
            }
        } else {
            if (dataList != null && dataList.size() > 0) {
                // A full later page only ends the loading indicator; a short one ends load more
                // for good.
                if (dataList.size() >= 15) {
                    articleListView.loadMoreComplete();
                } else {
                    articleListView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "");
                }
                if (adapter != null) {
                    adapter.addData(dataList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                CommonUtils.showShortToast(activity, "");
            }
        }
    }

    @Override
    public void onCommentClick() {

    }

    @Override
    public void onRefresh() {
        // Restarts from page 0 so the reply replaces the rows.
        pageIndex = 0;
        loadArticles();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; the callback lowers it again if that page fails.
        pageIndex++;
        loadArticles();
    }

    /**
     * Shows a short toast for message codes 1 and 2 and ignores any other code.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CommonUtils.showShortToast(activity, "");
            } else if (msg.what == 2) {
                CommonUtils.showShortToast(activity, "");
            }
        }
    };
}
