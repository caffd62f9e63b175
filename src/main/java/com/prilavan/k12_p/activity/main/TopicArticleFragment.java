/*
 * Shows a topic's articles in a two-column staggered grid, loading them 15 at a time from
 * selectProductions and letting the user vote on them. The page field is shared by loading,
 * display and callbacks. onRefresh and onResume reset it to 0, and onLoadMore advances it.
 * ArticleListCallBack reads the server's return code and either hands the rows to showArticles or
 * switches to the empty view. It also posts TOPIC_DETAIL_SCROLL on EventBus: 1 when the first page
 * has rows, 0 when it does not. A vote click flows through onVoteClick, then submitVote, then
 * VoteCallBack, which marks the clicked article as voted in place.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.main.adapter.ArticleListAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.ArticleListBean;
import com.prilavan.k12_p.bean.ArticleListData;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.xrecycleview.XRecyclerView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.EventBus;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TopicArticleFragment extends Fragment implements ArticleListAdapter.OnVoteClickListener, XRecyclerView.OnLoadMoreListener{

	private XRecyclerView recyclerView;
	private LinearLayout emptyView;

	/**
	 * page is a zero-based page index. The failure branches of ArticleListCallBack step it back so
	 * that the next load-more asks for the same page again. type and topicType start at 1 until
	 * onCreate overwrites them from the arguments.
	 */
	private int page = 0, type = 1, topicId;
	private int topicType = 1;
	private int targetDays;

	private ArticleListAdapter adapter;

	private Retrofit apiService;

	private StudentBean student;
	private ParentInfoBean parent;

	/**
	 * Set by onVoteClick and read again by VoteCallBack when the response arrives, so it always
	 * refers to the most recently clicked article.
	 */
	private ArticleListBean currentArticle;

	/**
	 * One Retrofit instance is built per fragment, and each request creates its ParentApi proxy
	 * from it.
	 */
	public TopicArticleFragment(){
		apiService = RetrofitFactory.createRetrofit();
	}

	/**
	 * The four keys written here must match the ones onCreate reads back.
	 */
	public static TopicArticleFragment newInstance(int type, int topicId, int topicType, int targetDays){
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("topicId", topicId);
		args.putInt("topicType", topicType);
		args.putInt("targetDays", targetDays);
		TopicArticleFragment fragment = new TopicArticleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// With no arguments, topicId and targetDays stay 0 and type and topicType stay 1.
		if(args != null){
			type = args.getInt("type");
			topicId = args.getInt("topicId");
			topicType = args.getInt("topicType");
			targetDays = args.getInt("targetDays");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_topic_article, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so initViews has already found recyclerView before initData
		// sets its layout manager.
		initData();
	}

	protected void initViews(View view){
		recyclerView = (XRecyclerView) view.findViewById(R.id.fragment_topic_article_xv_list);
		recyclerView.setOnLoadMoreListener(this);
		emptyView = (LinearLayout) view.findViewById(R.id.fragment_topic_article_ll_noData);
	}

	protected void initData(){
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// loadArticles and submitVote dereference parent and student, so both must be stored
		// before the first load.
		parent = CommonUtils.getObject(getActivity(), ParentInfoBean.class);
		student = CommonUtils.getObject(getActivity(), StudentBean.class);
		loadArticles();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Each time the fragment resumes, for example after ShowArticleBigImgActivity closes, the
		// list restarts from page 0 and showArticles replaces its contents.
		page = 0;
		loadArticles();
	}

	private void loadArticles(){
		Map<String, Object> map = new HashMap<>();
		map.put("topicId", topicId);
		map.put("type", type);
		map.put("userId", parent.getUsersid());
		map.put("studentId", student.getStudentID());
		map.put("schoolId", student.getSchoolID());
		map.put("", student.getUnitID());
		map.put("page", page);
		// The 15 here matches the thresholds in showArticles, where a page shorter than 15 rows is
		// treated as the last one.
		map.put("size", 15);

		apiService.create(ParentApi.class).selectProductions(map)
				.enqueue(new ArticleListCallBack());
	}

	/**
	 * On page 0 this builds the adapter or replaces its data. On later pages it appends. For
	 * example, page 0 with 15 rows leaves load-more enabled, and a page 1 with 7 rows is appended
	 * and then setNoMore(true) stops further loads.
	 */
	public void showArticles(List<ArticleListBean> list){
		if(page == 0){
			if(list != null && list.size() > 0){
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

				EventBus.getInstance().post("TOPIC_DETAIL_SCROLL", 1);

				// The adapter is created only once. Later page-0 results reuse it through
				// clearData and addData, which keeps the click and vote listeners attached.
				if(adapter == null){
					adapter = new ArticleListAdapter(getActivity(), R.layout.item_article_list,
							list, topicType, targetDays);
					adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(){
						@Override
						public void onItemClick(View view, RecyclerView.ViewHolder holder, int position){
							// Positions reported to this listener are one ahead of the data index,
							// so position 1 opens the first article.
							ArticleListBean bean = adapter.getData().get(position - 1);
							String userPhotoPath;
							userPhotoPath = bean.getUserPhotoPath();
							String dnamicInfo = bean.getDnamicInfo();
							int productionId = bean.getProductionId();
							int userId = bean.getUserId();
							Intent intent = new Intent(getActivity(), ShowArticleBigImgActivity.class);
							intent.putExtra("userphotoPath", userPhotoPath);
							intent.putExtra("dnamicInfo", dnamicInfo);
							intent.putExtra("topicId", topicId);
							intent.putExtra("productionId", productionId);
							intent.putExtra("usersId", userId);
							intent.putExtra("type", type);
							startActivity(intent);
						}

						@Override
						public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position){
							return false;
						}
					});
					recyclerView.setAdapter(adapter);
				} else{
					adapter.clearData();
					adapter.addData(list);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}

				// A short first page means there is nothing to load beyond it.
				if(list.size() < 15){
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(getActivity(), "");
				}
			} else{
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				EventBus.getInstance().post("TOPIC_DETAIL_SCROLL", 0);
			}
		} else{
			if(list != null && list.size() > 0){
				// A full page of exactly 15 rows re-arms load-more, so the next scroll calls
				// onLoadMore again.
				if(list.size() >= 15){
					recyclerView.loadMoreComplete();
				} else{
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(getActivity(), "");
				}
				if(adapter != null){
					adapter.addData(list);
					adapter.notifyDataSetChanged();
				}
			} else{
				CommonUtils.showShortToast(getActivity(), "");
			}
		}

		// Re-registered on every call. The adapter stays null when the very first page came back
		// empty.
		if(adapter != null){
			adapter.setOnVoteClickListener(this);
		}
	}

	@Override
	public void onVoteClick(ArticleListBean article){
		currentArticle = article;
		submitVote();
	}

	/**
	 * The request is skipped when getIsvote() is already 1. The cover image is the first photo's
	 * path, falling back to the first video's thumbnail. userPhoto and themeCover are left out of
	 * the request when their values are empty.
	 */
	public void submitVote(){
		// already voted
		if(currentArticle.getIsvote() == 1) return;

		Map<String, Object> params = new HashMap<>();
		params.put("productionId", currentArticle.getProductionId());
		params.put("userId", parent.getUsersid());
		// The voter's display name is the student's name followed directly by the relation name,
		// with no separator.
		params.put("userName", student.getStudentName() + student.getRelationName());
		if(!StringUtils.isEmpty(parent.getPhotopath())){
			params.put("userPhoto", parent.getPhotopath());
		}
		params.put("voteSource", 1);
		params.put("voteType", 1);
		params.put("schoolId", student.getSchoolID());
		params.put("commentId", 0);
		params.put("productionUserId", currentArticle.getUserId());
		params.put("themeContent", currentArticle.getDnamicInfo());
		params.put("publisherStuId", student.getStudentID());
		String themeCover = "";
		if(currentArticle.getPhotoList() != null && currentArticle.getPhotoList().size() > 0){
			themeCover = currentArticle.getPhotoList().get(0).getPath();
		} else if(currentArticle.getVideoList() != null && currentArticle.getVideoList().size() > 0){
			themeCover = currentArticle.getVideoList().get(0).getThumbpath();
		}
		if(!StringUtils.isEmpty(themeCover))
			params.put("themeCover", themeCover);

		apiService.create(ParentApi.class).saveProductionVotes(params)
				.enqueue(new VoteCallBack());
	}

	@Override
	public void onRefresh(){
		page = 0;
		loadArticles();
	}

	@Override
	public void onLoadMore(){
		page++;
		loadArticles();
	}

	/**
	 * Only return code 10000 changes state. It sets isvote to 1 on currentArticle and redraws the
	 * adapter instead of reloading the page. Codes 10008, all other codes and failures only show a
	 * toast.
	 */
	private class VoteCallBack extends CommonCallBack<AppData>{
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response){
			if(response != null && response.body() != null){
				AppData data = response.body();
				if(data != null){
					if(data.getRtnCode() == 10000){
						CommonUtils.showShortToast(getActivity(), "");
						currentArticle.setIsvote(1);
						adapter.notifyDataSetChanged();
					} else if(data.getRtnCode() == 10008){
						CommonUtils.showShortToast(getActivity(), "");
					} else{
						CommonUtils.showShortToast(getActivity(), "");
					}
				} else{
					CommonUtils.showShortToast(getActivity(), "");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t){
			CommonUtils.showShortToast(getActivity(), "");
		}
	}

	/**
	 * Both 10000 with no rows and 10002 show the empty view on page 0 and stop load-more on later
	 * pages. Any other code keeps the empty-view behaviour on page 0, but on later pages it steps
	 * page back.
	 */
	private class ArticleListCallBack extends CommonCallBack<ArticleListData>{
		@Override
		public void onresponse(Call<ArticleListData> call, Response<ArticleListData> response){
			if(response != null && response.body() != null){
				ArticleListData data = response.body();
				Log.e("", new Gson().toJson(data));
				if(data != null){
					if(data.getRtnCode() == 10000){
						if(data.getRtnData() != null && !data.getRtnData().isEmpty()){
							if(page == 0){
								// The pull-to-refresh indicator is finished here for page 0,
								// before showArticles runs.
								recyclerView.refreshComplete();
							}
							showArticles(data.getRtnData());
						} else if(page == 0){
							recyclerView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							EventBus.getInstance().post("TOPIC_DETAIL_SCROLL", 0);
							recyclerView.refreshComplete();
						} else{
							recyclerView.setNoMore(true);
						}
					} else if(data.getRtnCode() == 10002){
						if(page == 0){
							recyclerView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							EventBus.getInstance().post("TOPIC_DETAIL_SCROLL", 0);
							recyclerView.refreshComplete();
						} else{
							recyclerView.setNoMore(true);
							CommonUtils.showShortToast(getActivity(), "");
						}
					} else{
						if(page == 0){
							recyclerView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							EventBus.getInstance().post("TOPIC_DETAIL_SCROLL", 0);
							recyclerView.refreshComplete();
						} else{
							// Undoes the increment from onLoadMore. For example, if page 2 fails,
							// page returns to 1 and the next load-more requests page 2 again.
							page--;
							recyclerView.loadMoreComplete();
							CommonUtils.showShortToast(getActivity(), "");
						}
					}
				}
			}
		}

		@Override
		public void onfailure(Call<ArticleListData> call, Throwable t){
			Logger.error(t.getMessage() + "");
			if(page == 0){
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				EventBus.getInstance().post("TOPIC_DETAIL_SCROLL", 0);
				recyclerView.refreshComplete();
			} else{
				// Network failure gets the same rollback: page 0 shows the empty view, and later
				// pages step page back so the next load-more retries.
				page--;
				recyclerView.loadMoreComplete();
				CommonUtils.showShortToast(getActivity(), "");
			}
		}
	}
}
