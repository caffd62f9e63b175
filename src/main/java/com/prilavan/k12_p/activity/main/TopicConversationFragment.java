/*
 * Lists school notices of one type in a vertical list, loading them 15 per page from
 * selectSchoolNotice. Notices load once in initData, and after that only onRefresh (back to page
 * 0) and onLoadMore (next page) request more. NoticeCallBack reads the return code and passes the
 * rows to showNotices, which builds the adapter on the first page and appends on later ones.
 * Tapping a notice opens SchoolNotifyDetailActivity with that notice serialized to JSON.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.main.adapter.SchoolNoticeAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.SchoolNoticeBean;
import com.prilavan.k12_p.bean.SchoolNoticeData;
import com.prilavan.k12_p.bean.SchoolNotifyListBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.xrecycleview.XRecyclerView;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TopicConversationFragment extends Fragment implements XRecyclerView.OnLoadMoreListener{
	protected Retrofit apiService;

	private XRecyclerView recyclerView;
	private NestedScrollView emptyView;

	private SchoolNoticeAdapter adapter;
	private List<SchoolNotifyListBean> notifyList;
	private List<SchoolNoticeBean> notices;
	private List<SchoolNoticeBean> cachedNotices;

	protected StudentBean student;
	protected ParentInfoBean parent;

	/**
	 * page is a zero-based index that the failure branches step back. type defaults to 0 when no
	 * arguments are given and is sent as the request's type.
	 */
	private int page = 0, type = 0;

	public TopicConversationFragment(){
		apiService = RetrofitFactory.createRetrofit();
	}

	public static TopicConversationFragment newInstance(int type){
		Bundle args = new Bundle();
		args.putInt("type", type);
		TopicConversationFragment fragment = new TopicConversationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			type = args.getInt("type");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_topic_conversation, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	protected void initViews(View view){
		recyclerView = (XRecyclerView) view.findViewById(R.id.fragment_topic_conversation_xrv_list);
		// The layout manager is set here, before initData triggers the first load and setAdapter
		// call.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setOnLoadMoreListener(this);
		emptyView = (NestedScrollView) view.findViewById(R.id.fragment_topic_conversation_nsv_noData);
	}

	/**
	 * loadNotices dereferences student and parent, so both must be stored before this runs.
	 */
	protected void initData(){
		parent = CommonUtils.getObject(getActivity(), ParentInfoBean.class);
		student = CommonUtils.getObject(getActivity(), StudentBean.class);
		notifyList = new ArrayList<>();
		notices = new ArrayList<>();
		cachedNotices = new ArrayList<>();
		loadNotices();
	}

	private void loadNotices(){
		Map<String, Object> params = new HashMap<>();
		params.put("schoolId", student.getSchoolID());
		params.put("eduunitid", student.getUnitID());
		params.put("userid", parent.getUsersid());
		params.put("studentId", student.getStudentID());
		params.put("type", type);
		params.put("page", page);
		// A page of 15 matches the thresholds in showNotices, which treat a shorter page as the
		// end of the list.
		params.put("size", 15);
		Log.e("", new Gson().toJson(params));

		apiService.create(ParentApi.class).selectSchoolNotice(params)
				.enqueue(new NoticeCallBack());
	}

	/**
	 * Page 0 creates the adapter or replaces its data. Later pages append, and an empty later page
	 * only shows a toast. For example, a first page of 15 followed by one of 4 shows 19 notices
	 * and then disables load-more.
	 */
	public void showNotices(List<SchoolNoticeBean> list){
		if(page == 0){
			if(list != null && list.size() > 0){
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				if(adapter == null){
					adapter = new SchoolNoticeAdapter(getActivity(), R.layout.item_school_notice_list, list);
					adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(){
						@Override
						public void onItemClick(View view, RecyclerView.ViewHolder holder, int position){
							// Click positions are one ahead of the data index, so position 1 is
							// the first notice.
							SchoolNoticeBean bean = adapter.getData().get(position - 1);
							Intent intent = new Intent(getActivity(), SchoolNotifyDetailActivity.class);
							// The notice travels as a Gson JSON string under noticeBean, so the
							// receiving activity must parse it back with the same field names.
							intent.putExtra("noticeBean", new Gson().toJson(bean));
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

				// Fewer than 15 rows on the first page marks the list as complete.
				if(list.size() < 15){
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(getActivity(), "");
				}
			} else{
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		} else{
			if(list != null && list.size() > 0){
				// Exactly 15 rows means another page may exist, so load-more is re-armed.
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
	}

	@Override
	public void onRefresh(){
		page = 0;
		loadNotices();
	}

	@Override
	public void onLoadMore(){
		page++;
		loadNotices();
	}

	/**
	 * Code 10000 with rows goes to showNotices. Both 10000 with no rows and 10002 show the empty
	 * view on page 0 and stop load-more afterwards. Other codes on later pages step page back so
	 * the next load-more repeats the same request.
	 */
	private class NoticeCallBack extends CommonCallBack<SchoolNoticeData>{
		@Override
		public void onresponse(Call<SchoolNoticeData> call, Response<SchoolNoticeData> response){
			if(response != null && response.body() != null){
				SchoolNoticeData data = response.body();
				Log.e("", new Gson().toJson(data));
				if(data != null){
					if(data.getRtnCode() == 10000){
						if(data.getRtnData() != null && !data.getRtnData().isEmpty()){
							// Page 0 ends the pull-to-refresh indicator before the rows are
							// displayed.
							if(page == 0){
								recyclerView.refreshComplete();
							}
							showNotices(data.getRtnData());
						} else if(page == 0){
							recyclerView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							recyclerView.refreshComplete();
						} else{
							recyclerView.setNoMore(true);
						}
					} else if(data.getRtnCode() == 10002){
						if(page == 0){
							recyclerView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							recyclerView.refreshComplete();
						} else{
							recyclerView.setNoMore(true);
							CommonUtils.showShortToast(getActivity(), "");
						}
					} else{
						if(page == 0){
							recyclerView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							recyclerView.refreshComplete();
						} else{
							// Reverses onLoadMore's increment. For example, if page 3 fails, page
							// becomes 2 and the next load-more asks for 3 again.
							page--;
							recyclerView.loadMoreComplete();
							CommonUtils.showShortToast(getActivity(), "");
						}
					}
				}
			}
		}

		@Override
		public void onfailure(Call<SchoolNoticeData> call, Throwable t){
			Logger.error(t.getMessage() + "");
			if(page == 0){
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				recyclerView.refreshComplete();
			} else{
				// Network failure on a later page gets the same rollback, and a failure on page 0
				// shows the empty view instead.
				page--;
				recyclerView.loadMoreComplete();
				CommonUtils.showShortToast(getActivity(), "");
			}
		}
	}
}
