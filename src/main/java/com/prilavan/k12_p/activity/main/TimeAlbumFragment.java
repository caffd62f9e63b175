/*
 * Shows a student's time album: a header with class and child-photo entries, a paged
 * pull-to-refresh list of album content, and a floating button that opens the posting screen.
 * Resume, pull-refresh and retry each set page to 1 and enqueue three independent requests: class
 * header info, per-group photo counts, and one content page. Each response lands in its own
 * callback, which stops the list's pull indicators and then updates the shared page, albumList,
 * totalPage and adapter fields. loadUserData needs initViews to have run first, because it adds
 * the inflated header and attaches the button to the list.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.adapter.TimeAlbumAdapter;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.activity.sub.lbt.ReleasestatusWithVedioActivity;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.ClassAlbumBean;
import com.prilavan.k12_p.bean.ClassAlbumData;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.TimeAblumAndroidData;
import com.prilavan.k12_p.bean.TimeAblumContentBean;
import com.prilavan.k12_p.bean.TimeAlbumBean;
import com.prilavan.k12_p.bean.joinAlbumBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.component.pullrefresh.empty.EmptyStateFactory;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Pull events from the list arrive in onRefresh and onLoadMore, and photo taps from the adapter
 * arrive in onPhotoClick.
 */
public class TimeAlbumFragment
  extends BaseFragment
  implements TimeAlbumAdapter.PhotoClickListener, XListView.PullRefreshListener
{
  private TimeAlbumAdapter adapter;
  private RelativeLayout childPhotoLayout;
  private MyRectangleView childImage;
  private RelativeLayout classLayout;
  private MyRectangleView classHeadImage;
  private TextView classNameText;
  private XListView listView;
  private FloatingActionButton fab;
  /**
   * Sent as the "page" request value. When it equals 1, content responses replace the list and a
   * 10002 code shows the empty state; any other value makes them append or show a toast instead.
   */
  private int page = 1;
  private View headerView;
  /**
   * Assigned only from the count response, so it is null until that response has succeeded once.
   */
  private List<TimeAlbumBean> albumList;
  /**
   * Passed unchanged to the big-image screen as "totalPage".
   */
  private int totalPage;
  
  public TimeAlbumFragment() {}
  
  /**
   * Android recreates fragments through the no-argument constructor, so the lint check for this
   * extra constructor is suppressed.
   */
  @SuppressLint({"ValidFragment"})
  public TimeAlbumFragment(Context context, Integer layoutId)
  {
    super(context, layoutId);
  }
  
  @Override
  protected void initViews(View parent)
  {
    super.initViews(parent);
    
    findViews(parent);
    // Inflated without a parent because loadUserData later adds it as a list header; the lookups
    // below therefore search headerView, not parent.
    this.headerView = LayoutInflater.from(this.context).inflate(R.layout.fm_main_time_album_head, null);
    this.classLayout = ((RelativeLayout)this.headerView.findViewById(R.id.fragment_time_album_rl_class));
    this.classHeadImage = ((MyRectangleView)this.headerView.findViewById(R.id.fragment_time_album_mrv_headImg));
    this.classNameText = ((TextView)this.headerView.findViewById(R.id.fragment_time_album_tv_class));
    this.childPhotoLayout = ((RelativeLayout)this.headerView.findViewById(R.id.fragment_time_album_rl_child_photo));
    this.childImage = ((MyRectangleView)this.headerView.findViewById(R.id.fragment_time_album_mrv_childImg));
    this.listView = ((XListView)parent.findViewById(R.id.fragment_time_album_xlistview));
    this.fab = ((FloatingActionButton)parent.findViewById(R.id.fragment_time_album_fab));
  }
  
  @Override
  protected void loadUserData()
  {
    super.loadUserData();
    // The adapter is set only later, in showAlbumContent or on the empty-state paths, so the
    // header is already in place when rows first appear.
    this.listView.addHeaderView(this.headerView);
    this.fab.attachToListView(this.listView);
  }
  
  @Override
  protected void initData()
  {
    super.initData();
    
    // Scroll state 0 is AbsListView's idle state and 1 is touch scrolling. Fling (2) starts
    // neither animation, so the button keeps whichever end state fill-after last left it in.
    this.listView.setOnScrollListener(new XListView.OnListScrollListener()
    {
      @Override
      public void onScrolling(View view) {}
      
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
        if (scrollState == 0)
        {
          Animation animation = AnimationUtils.loadAnimation(TimeAlbumFragment.this.context, R.anim.pop_win_in);
          animation.setFillAfter(true);
          animation.setRepeatCount(0);
          TimeAlbumFragment.this.fab.startAnimation(animation);
        }
        else if (scrollState == 1)
        {
          Animation animation = AnimationUtils.loadAnimation(TimeAlbumFragment.this.context, R.anim.pop_win_out);
          animation.setFillAfter(true);
          animation.setRepeatCount(0);
          TimeAlbumFragment.this.fab.startAnimation(animation);
        }
      }
      
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    });
    this.classLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(TimeAlbumFragment.this.context, CollectTimePhotoActivity.class);
        TimeAlbumFragment.this.startActivity(intent);
      }
    });
    this.childPhotoLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(TimeAlbumFragment.this.context, ChildTaskPhotoActivity.class);
        TimeAlbumFragment.this.startActivity(intent);
      }
    });
    this.fab.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(TimeAlbumFragment.this.context, ReleasestatusWithVedioActivity.class);
        TimeAlbumFragment.this.startActivity(intent);
      }
    });
    // Pull-down and pull-up gestures now reach onRefresh and onLoadMore.
    this.listView.setPullRefreshListener(this);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    
    // Re-read on every resume because all three request methods build their parameters from this
    // object's ids; it has to be loaded before they run.
    this.student = CommonUtils.getObject(this.context, StudentBean.class);
    this.page = 1;
    refreshUserData();
    loadAlbumCount();
    loadAlbumContent();
  }
  
  public void refreshUserData()
  {
    // The response is handled by ClassCallback, which fills the header.
    Map<String, Object> param = new HashMap();
    param.put("eduunitId", this.student.getUnitID());
    this.retrofit.create(ParentApi.class).selectEduunitPhotoTypes(param)
      .enqueue(new ClassCallback());
  }
  
  public void loadAlbumCount()
  {
    Map<String, Object> param = new HashMap();
    param.put("stuEduId", this.student.getStudentID());
    param.put("type", Integer.valueOf(1));
    this.retrofit.create(ParentApi.class).selectGroupDateAlbum(param)
      .enqueue(new CountCallback());
  }
  
  /**
   * Recomputes totalPage from scratch as the sum of every entry's getNum(), e.g. nums 3, 5 and 2
   * give 10. It also replaces albumList and hands it to an existing adapter.
   */
  private void updateTotalPage(List<TimeAlbumBean> rtnData)
  {
    this.totalPage = 0;
    this.albumList = rtnData;
    for (int i = 0; i < this.albumList.size(); i++)
    {
      TimeAlbumBean timeAlbumBean = (TimeAlbumBean)this.albumList.get(i);
      this.totalPage += timeAlbumBean.getNum();
    }
    // When the adapter does not exist yet, showAlbumContent passes albumList when it builds the
    // adapter.
    if (this.adapter != null)
    {
      this.adapter.setTimeAlbumList(this.albumList);
      this.adapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public void onPhotoClick(int index1, int index2)
  {
    // Flattens every content item's photo list, in item order, into one list, then finds the
    // tapped photo's position in it. Example: items holding 3 and 4 photos, a tap at index1 1 and
    // index2 2 gives 3 + 2 = 5, the sixth photo.
    List<TimeAblumContentBean> timeAlbumContentList = this.adapter.getItems2();
    List cPhotoBeans = new ArrayList();
    for (int i = 0; i < timeAlbumContentList.size(); i++)
    {
      List beanList = ((TimeAblumContentBean)timeAlbumContentList.get(i))
        .getCPvcollectBean();
      cPhotoBeans.addAll(beanList);
    }
    // This local hides the page field and counts only the photos in the items before index1.
    int page = 0;
    for (int i = 0; i < index1; i++) {
      page += ((TimeAblumContentBean)timeAlbumContentList.get(i)).getCPvcollectBean().size();
    }
    Intent intent = new Intent(this.context, ShowTimeAlbumBigImgActivity.class);
    intent.putExtra("page", page + index2);
    intent.putExtra("totalPage", this.totalPage);
    // Intent extras are serialized, so each element of the list must be Serializable as well.
    intent.putExtra("cPhotoBeans", (Serializable)cPhotoBeans);
    startActivity(intent);
  }
  
  private class ClassCallback
    extends CommonCallBack<ClassAlbumData>
  {
    private ClassCallback() {}
    
    @Override
    public void onresponse(Call<ClassAlbumData> call, Response<ClassAlbumData> response)
    {
      // The spinner and pull indicators are stopped before the null-body check, so they also stop
      // when the body is empty.
      TimeAlbumFragment.this.hideLoading();
      TimeAlbumFragment.this.resetListState();
      if ((response == null) || (response.body() == null)) {
        return;
      }
      ClassAlbumData classAlbumData = (ClassAlbumData)response.body();
      Log.e("Yusaa", new Gson().toJson(classAlbumData));
      if (classAlbumData != null)
      {
        int rtnCode = classAlbumData.getRtnCode();
        // Only code 10000 fills the header; any other code, like a failed request, falls back to
        // the student's unit name.
        if (rtnCode == 10000)
        {
          if (classAlbumData.getRtnData() != null) {
            TimeAlbumFragment.this.showClassInfo(classAlbumData.getRtnData());
          }
          if (classAlbumData.getJoinAlbum() != null) {
            TimeAlbumFragment.this.showChildInfo(classAlbumData.getJoinAlbum());
          }
        }
        else
        {
          TimeAlbumFragment.this.showUnitName();
        }
      }
    }
    
    @Override
    public void onfailure(Call<ClassAlbumData> call, Throwable t)
    {
      TimeAlbumFragment.this.showUnitName();
    }
  }
  
  private void showUnitName()
  {
    this.classNameText.setText(this.student.getUnitName());
  }
  
  private void showClassInfo(List<ClassAlbumBean> rtnData)
  {
    if ((rtnData != null) && (rtnData.size() > 0))
    {
      // Only the first entry is shown, with the default avatar as placeholder and error image.
      ClassAlbumBean classAlbumBean = (ClassAlbumBean)rtnData.get(0);
      ImageLoader.loadImage(this.context, this.classHeadImage, classAlbumBean.getPath(), 
        R.drawable.default_avatar, R.drawable.default_avatar);
      this.classNameText.setText(classAlbumBean.getEduunitName());
    }
  }
  
  private void showChildInfo(List<joinAlbumBean> rtnData)
  {
    if ((rtnData != null) && (rtnData.size() > 0))
    {
      joinAlbumBean childAlbumBean = (joinAlbumBean)rtnData.get(0);
      ImageLoader.loadImage(this.context, this.childImage, childAlbumBean.getPath(), 
        R.drawable.default_avatar, R.drawable.default_avatar);
    }
  }
  
  private class CountCallback
    extends CommonCallBack<TimeAlbumBean>
  {
    private CountCallback() {}
    
    @Override
    public void onresponse(Call<TimeAlbumBean> call, Response<TimeAlbumBean> response)
    {
      // A failed request, a non-10000 code or an empty list leaves albumList and totalPage as the
      // previous successful response set them.
      TimeAlbumFragment.this.hideLoading();
      TimeAlbumFragment.this.resetListState();
      if ((response == null) || (response.body() == null)) {
        return;
      }
      TimeAlbumBean timeAlbumBean = (TimeAlbumBean)response.body();
      if (timeAlbumBean != null)
      {
        int rtnCode = timeAlbumBean.getRtnCode();
        if ((rtnCode == 10000) && 
          (timeAlbumBean.getRtnData() != null) && (timeAlbumBean.getRtnData().size() > 0)) {
          TimeAlbumFragment.this.updateTotalPage(timeAlbumBean.getRtnData());
        }
      }
    }
    
    @Override
    public void onfailure(Call<TimeAlbumBean> call, Throwable t) {}
  }
  
  public void loadAlbumContent()
  {
    Map<String, Object> param = new HashMap();
    param.put("studentId", this.student.getStudentID());
    param.put("page", Integer.valueOf(this.page));
    // This limit of 15 matches the threshold in showAlbumContent that decides whether more pages
    // can load.
    param.put("limit", Integer.valueOf(15));
    Log.e("Yueds", new Gson().toJson(param));
    this.retrofit.create(ParentApi.class).selectTimeAlbumCollects(param)
      .enqueue(new ContentCallback());
  }
  
  private class ContentCallback
    extends CommonCallBack<TimeAblumAndroidData>
  {
    private ContentCallback() {}
    
    @Override
    public void onresponse(Call<TimeAblumAndroidData> call, Response<TimeAblumAndroidData> response)
    {
      TimeAlbumFragment.this.hideLoading();
      TimeAlbumFragment.this.resetListState();
      if ((response == null) || (response.body() == null)) {
        return;
      }
      TimeAblumAndroidData timeAblumAndroidData = (TimeAblumAndroidData)response.body();
      Log.e("Yueds", new Gson().toJson(timeAblumAndroidData));
      if (timeAblumAndroidData != null)
      {
        int rtnCode = timeAblumAndroidData.getRtnCode();
        if (rtnCode == 10000)
        {
          if (timeAblumAndroidData.getRtnData() != null) {
            TimeAlbumFragment.this.showAlbumContent(timeAblumAndroidData.getRtnData());
          }
        }
        else if (rtnCode == 10002) {
          if (TimeAlbumFragment.this.page == 1)
          {
            // Dropped because the list now holds the empty-state adapter, so the next successful
            // page-1 response builds a fresh TimeAlbumAdapter.
            TimeAlbumFragment.this.adapter = null;
            TimeAlbumFragment.this.listView.setAdapter(EmptyStateFactory.create(TimeAlbumFragment.this.context, 
              1));
            TimeAlbumFragment.this.listView.setPullLoadEnable(false);
          }
          else
          {
            CommonUtils.showShortToast(TimeAlbumFragment.this.context, (CharSequence)"没有更多图片啦...");
          }
        }
      }
    }
    
    @Override
    public void onfailure(Call<TimeAblumAndroidData> call, Throwable t)
    {
      TimeAlbumFragment.this.hideLoading();
      TimeAlbumFragment.this.resetListState();
    }
  }
  
  /**
   * Responses for count and content are enqueued together and may arrive in either order, so
   * albumList may still be null or stale here. The count response pushes it to the adapter again.
   */
  public void showAlbumContent(List<TimeAblumContentBean> content)
  {
    // Page 1 replaces the whole list content; later pages append to the existing adapter.
    if (this.page == 1) {
      if ((content != null) && (content.size() > 0))
      {
        this.listView.setVisibility(View.VISIBLE);
        if (this.adapter == null)
        {
          this.adapter = new TimeAlbumAdapter(this.context, this.albumList, content, 
            R.layout.item_time_ablum_list);
          this.listView.setAdapter(this.adapter);
        }
        else
        {
          this.adapter.clearItems();
          this.adapter.clearItems2();
          this.adapter.addItems(content);
          this.adapter.setTimeAlbumList(this.albumList);
          this.adapter.notifyDataSetChanged();
        }
        // A short page means nothing follows: 12 rows turn load-more off. Exactly 15 keeps it on,
        // and the next request then returns an empty page or code 10002.
        if (content.size() < 15)
        {
          this.listView.setPullLoadEnable(false);
        }
        else
        {
          this.listView.setPullLoadEnable(true);
        }
        hideLoading();
      }
      else
      {
        // Page 1 with no rows: the adapter is dropped and the empty-state view takes its place.
        if (this.adapter != null) {
          this.adapter.clearItems();
        }
        this.adapter = null;
        this.listView.setPullLoadEnable(false);
        this.listView.setAdapter(EmptyStateFactory.create(this.context, 1));
      }
    }
    else
    {
      if ((content != null) && (content.size() > 0))
      {
        // Appending relies on an adapter built by an earlier successful page-1 response.
        if (content.size() >= 15)
        {
          this.listView.setPullLoadEnable(true);
        }
        else
        {
          CommonUtils.showShortToast(this.context, (CharSequence)"数据加载完毕");
          this.listView.setPullLoadEnable(false);
        }
        this.adapter.addItems(content);
        this.adapter.setTimeAlbumList(this.albumList);
        this.adapter.notifyDataSetChanged();
      }
      else
      {
        CommonUtils.showShortToast(this.context, (CharSequence)"数据加载完毕");
        this.listView.setPullLoadEnable(false);
      }
      hideLoading();
    }
    // Re-attached after every call because the adapter may have just been created; when the empty
    // state is showing there is no adapter to attach to.
    if (this.adapter != null) {
      this.adapter.setPhotoClickListener(this);
    }
  }
  
  @Override
  public void onRefresh()
  {
    // Same three requests as onResume, but the stored student is not read again.
    this.page = 1;
    refreshUserData();
    loadAlbumCount();
    loadAlbumContent();
  }
  
  @Override
  public void onLoadMore()
  {
    // Adds 15 to the value sent as "page" for the next content request. The header request is not
    // repeated.
    this.page += 15;
    loadAlbumCount();
    loadAlbumContent();
  }
  
  public void resetListState()
  {
    // Called at the start of each content response, each class response and each content failure,
    // so the pull indicators stop whichever of them arrives first. A count failure and a class
    // failure do not call it.
    this.listView.stopRefresh();
    this.listView.stopLoadMore();
    this.listView.setRefreshTime(TimeUtils.getCurrentDateString());
    this.listView.finishLoading();
  }
  
  @Override
  public void onRetry()
  {
    // Resets paging and repeats all three loads, as a pull-refresh does.
    super.onRetry();
    this.page = 1;
    refreshUserData();
    loadAlbumCount();
    loadAlbumContent();
  }
  
  @Override
  public void showLoading()
  {
    super.showLoading();
    // The list is hidden while loading; hideLoading shows it again, and every content response and
    // content failure calls hideLoading.
    this.listView.setVisibility(View.GONE);
  }
  
  @Override
  public void hideLoading()
  {
    super.hideLoading();
    this.listView.setVisibility(View.VISIBLE);
  }
}
