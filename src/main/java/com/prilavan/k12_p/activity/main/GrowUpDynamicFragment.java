/*
 * Runs a student's class-feed screen: a header with the student's photo, name, age and class, an
 * auto-looping advert carousel with dot indicators, and a list of posts fetched 15 at a time from
 * ParentApi.selectDynamicInfo. Paging state lives in pageIndex2, which each reload sets back to 0
 * and load-more advances. ClassCircleCallback routes every reply to onClassCircleLoaded or to the
 * empty and error views, and steps the page back when a later page fails. Taps inside the list
 * arrive through the ClassCircleAdapter listener methods, which record the target post in
 * currentDynamic (and a comment in currentComment) before starting flower, comment, delete, share
 * or collect requests. Their callbacks patch the adapter's data in place, while a bottom input
 * board collects comment text and a face-registration check on each resume toggles a detection
 * tip.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.ListPagerAdapter;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.activity.main.adapter.ClassCircleAdapter;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.activity.sub.lbt.ChildMallActivity;
import com.prilavan.k12_p.activity.sub.club.WebViewActivity;
import com.prilavan.k12_p.activity.sub.lbt.ReleasestatusWithVedioActivity;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AdvertBean;
import com.prilavan.k12_p.bean.AdvertData;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.CPhotoBean;
import com.prilavan.k12_p.bean.ClassCircleAndroidData;
import com.prilavan.k12_p.bean.ClassCircleContentBean;
import com.prilavan.k12_p.bean.CommentsBean;
import com.prilavan.k12_p.bean.CommentsData;
import com.prilavan.k12_p.bean.FaceRegisterResult;
import com.prilavan.k12_p.bean.FinderCollectData;
import com.prilavan.k12_p.bean.SendFlowerUsersBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.requestbean.PerfectStudentBean;
import com.prilavan.k12_p.bean.requestbean.SendCommentForDynamicBean;
import com.prilavan.k12_p.bean.requestbean.SendRedFlowerBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.ActionSheetPopup;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.autoviewpager.AutoScrollViewPager;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.component.functionboard.CommentDownKeyboard;
import com.prilavan.k12_p.component.xrecycleview.XRecyclerView;
import com.prilavan.k12_p.dialog.ShareDialog;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.EventBus;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.ResourceUtils;
import com.prilavan.k12_p.util.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as its own ClassCircleListener and load-more listener. The View.OnClickListener method
 * onClick has an empty body; the click handlers are attached to individual views in initData.
 */
public class GrowUpDynamicFragment extends BaseFragment implements View.OnClickListener, ClassCircleAdapter.ClassCircleListener, XRecyclerView.OnLoadMoreListener {
    private LinearLayout scrollLayout;
    private AutoScrollViewPager advertPager;
    private LinearLayout indicatorLayout;
    private LinearLayout studentInfoLayout;
    private MyRectangleView headImage;
    private TextView nameText;
    private TextView ageText;
    private TextView classText;
    private LinearLayout onlyTeacherLayout;
    private ImageView switchImage;
    private XRecyclerView listView;
    private LinearLayout noDataLayout;
    private FloatingActionButton addButton;
    private LinearLayout detectLayout;
    private LinearLayout tipsLayout;
    private TextView lookText;

    /**
     * Overlay holding the comment keyboard; it is shown by onCommentClick or showReplyInput and
     * hidden by a touch above the keyboard or by a successful send.
     */
    private RelativeLayout inputBoardLayout;
    private CommentDownKeyboard inputKeyboard;

    /**
     * advertList and indicatorImages are filled together in showAdverts, so index i of one matches
     * dot i of the other; updateIndicator relies on that equal length.
     */
    private List<AdvertBean> advertList;
    private ImageView[] indicatorImages;
    private AdvertPagerAdapter advertAdapter;
    /**
     * Zero-based page number sent as "page". A value of 0 makes the callbacks take the
     * replace-the-list path, and any larger value takes the append path.
     */
    private int pageIndex2 = 0;
    private ClassCircleAdapter circleAdapter;
    private int lookUserType = 0;//0全部，1仅老师
    /**
     * Kept in step with lookUserType by the switch handler in initData, so the switch image and
     * the request filter agree.
     */
    private boolean onlyTeacher = false;
    /**
     * The post the latest list action targeted; comment sending, comment loading and the delete
     * callback all read it after the request returns.
     */
    private ClassCircleContentBean currentDynamic;
    private KProgressHUD progressHud;
    private ArrayList<String> menuItems;
    private boolean refreshEnabled = true;
    /**
     * Copied onto currentDynamic by CommentsCallback once comments arrive, so the adapter knows
     * whether the full list was asked for.
     */
    private boolean lookAll = false;
    /**
     * Subscription handle for the "CLASS_CIRCLE_REFRESH" event; onDestroyView passes the same
     * object to unregister.
     */
    private Observable<String> refreshObservable;
    /**
     * Position of the post whose media was opened, kept so onActivityResult can find that post
     * again when the image screen returns.
     */
    private int currentImagePos;
    /**
     * Held in a field so the confirm button's click handler, created before the dialog is
     * assigned, can dismiss it.
     */
    private Dialog dialog;
    /**
     * Null means the next send is a top-level comment on currentDynamic; non-null means it is a
     * reply to this comment.
     */
    private CommentsBean currentComment = null;
    private SmartRefreshLayout refreshLayout;

    public GrowUpDynamicFragment() {
    }

    @SuppressLint("ValidFragment")
    public GrowUpDynamicFragment(Context context, Integer resource) {
        super(context, resource);
    }

    /**
     * Returns the comment keyboard; sendComment and SendCommentCallback reach the text field and
     * the keep-show flag through this call.
     */
    public CommentDownKeyboard refreshUserData() {
        return this.inputKeyboard;
    }

    @Override
    protected void initViews(View view) {
        // The view fields stay null until this runs, and loadUserData and initData dereference
        // them, so they depend on this lookup having happened first.
        super.initViews(view);
        findViews(view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_grow_up_dynamic_srl_refresh);
        scrollLayout = (LinearLayout) view.findViewById(R.id.fragment_grow_up_dynamic_ll_scroll);
        advertPager = (AutoScrollViewPager) view.findViewById(R.id.fragment_grow_up_dynamic_asvp);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.fragment_grow_up_dynamic_ll_indicate);
        studentInfoLayout = (LinearLayout) view.findViewById(R.id.fragment_grow_up_dynamic_ll_studentInfo);
        headImage = (MyRectangleView) view.findViewById(R.id.fragment_grow_up_dynamic_mrv_headImg);
        nameText = (TextView) view.findViewById(R.id.fragment_grow_up_dynamic_tv_name);
        ageText = (TextView) view.findViewById(R.id.fragment_grow_up_dynamic_tv_age);
        classText = (TextView) view.findViewById(R.id.fragment_grow_up_dynamic_tv_class);
        onlyTeacherLayout = (LinearLayout) view.findViewById(R.id.fragment_grow_up_dynamic_ll_IsOnlyLookTeacher);
        switchImage = (ImageView) view.findViewById(R.id.fragment_grow_up_dynamic_iv_switch);
        listView = (XRecyclerView) view.findViewById(R.id.fragment_grow_up_dynamic_xv_list);
        noDataLayout = (LinearLayout) view.findViewById(R.id.fragment_grow_up_dynamic_ll_noData);
        addButton = (FloatingActionButton) view.findViewById(R.id.fragment_grow_up_dynamic_fab);
        detectLayout = (LinearLayout) view.findViewById(R.id.fragment_grow_up_dynamic_ll_detect);
        tipsLayout = (LinearLayout) view.findViewById(R.id.fragment_grow_up_dynamic_ll_tips);
        lookText = (TextView) view.findViewById(R.id.fragment_grow_up_dynamic_tv_look);
        inputBoardLayout = (RelativeLayout) view.findViewById(R.id.rl_input_operate_board);
        inputKeyboard = (CommentDownKeyboard) view.findViewById(R.id.input_operate_board);
    }

    @Override
    protected void loadUserData() {
        // Sets up the progress HUD and the list, starts the first load of header, adverts and
        // posts, then subscribes to outside refresh requests.
        super.loadUserData();
        progressHud = CommonUtils.createProgressHud(context, "请稍候...");
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setOnLoadMoreListener(this);
        // Pull-to-refresh on the list itself is switched off; pulls are handled by the
        // SmartRefreshLayout listener that initData installs.
        listView.setPullRefreshEnabled(false);
        // Links the floating button to the list's scrolling so it can react to list movement.
        addButton.attachToRecyclerView(listView);

        //首次进来要展示loading
        showLoading();
        // The first load has to start at page 0 so onClassCircleLoaded builds the adapter rather
        // than appending to one that does not exist yet.
        pageIndex2 = 0;
        refreshAll();

        // Other screens can post "CLASS_CIRCLE_REFRESH" to make this feed reload; the payload
        // string is ignored.
        refreshObservable = EventBus.getInstance().register("CLASS_CIRCLE_REFRESH", String.class);

        // An event reloads only the first page of posts, without showing the loading view and
        // without refetching the header or adverts.
        refreshObservable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String msg) {
                pageIndex2 = 0;
                loadClassCircle();

            }
        });
    }

    /**
     * Writes the AppBarLayout scroll flags onto the header block and reapplies the params, since
     * changed flags take effect only through setLayoutParams. SCROLL lets the header scroll away
     * with a filled list, and 0 pins it when the list is empty.
     */
    private void applyScrollFlags(int flags) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) scrollLayout.getLayoutParams();
        layoutParams.setScrollFlags(flags);
        scrollLayout.setLayoutParams(layoutParams);
    }

    /**
     * Requests adverts for the student's school with module type 12 and image position 2;
     * AdvertCallback shows them only on a 10000 code with at least one item.
     */
    public void loadAdverts() {
        Map<String, Object> map = new HashMap<>();
        map.put("moduleType", 12);
        map.put("imgPosition", 2);
        map.put("schoolId", student.getSchoolID());
        retrofit.create(ApiService.class).getAdverts(map).enqueue(new AdvertCallback());
    }

    /* 展示广告
    *
    * */
    private void showAdverts(List<AdvertBean> adverts) {
        // Rebuilds the carousel from scratch each time, which replaces the adapter and all
        // indicator dots.
        this.advertList = adverts;
        advertAdapter = new AdvertPagerAdapter(context, advertList, R.layout.club_sleep_story_viewpager_item);
        // setLooping returns the adapter itself, so the looping adapter is what the pager
        // receives. The pager scrolls itself every 3000 ms.
        advertPager.setAdapter(advertAdapter.setLooping(true));
        advertPager.setVisibility(View.VISIBLE);
        advertPager.startAutoScroll();
        advertPager.setInterval(3000L);
        advertPager.setOnPageChangeListener(pageChangeListener);
        // One dot per advert, so a later selection can be mapped straight onto the array by index.
        indicatorImages = new ImageView[advertList.size()];

        //为底部圆点指示器添加点
        indicatorLayout.removeAllViews();
        for (int i = 0; i < advertList.size(); i++) {
            // Dot 0 starts out selected, matching the first page the pager shows.
            if (i == 0) {
                indicatorImages[i] = createIndicatorDot(R.drawable.icon_point_pre_1);
            } else {
                indicatorImages[i] = createIndicatorDot(R.drawable.icon_point_1);
            }
            indicatorLayout.addView(indicatorImages[i], i);
        }
        indicatorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one dot image and gives it 8-pixel left and right margins so the dots sit apart in
     * the row.
     */
    public ImageView createIndicatorDot(int resId) {
        ImageView imageView = (ImageView) View.inflate(context, R.layout.club_school_introduce_point, null);
        imageView.setImageResource(resId);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 0, 8, 0);
        imageView.setLayoutParams(params);
        return imageView;
    }

    @Override
    protected void initData() {
        // Installs the listeners for refresh, header tap, scrolling, the teacher-only switch,
        // comment sending, board dismissal, the add button, the face tip and the explanation link.
        super.initData();

        // A pull on the outer refresh layout reloads page 0 of the posts; the header and adverts
        // are left as they are.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex2 = 0;
                loadClassCircle();
                // The spinner is closed at once, without waiting for the request, so its end is
                // not tied to the reply.
                GrowUpDynamicFragment.this.refreshLayout.finishRefresh();
            }
        });
        studentInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPerfectInfo();
            }
        });

        // Hides the floating button with the out animation when a drag starts and brings it back
        // with the in animation when scrolling stops. setFillAfter keeps the last frame so the
        // button stays hidden or shown between those states.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止 按钮弹出
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_win_in);
                    animation.setFillAfter(true);
                    animation.setRepeatCount(0);
                    addButton.startAnimation(animation);

                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 开始拖动 按钮消失
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_win_out);
                    animation.setFillAfter(true);
                    animation.setRepeatCount(0);
                    addButton.startAnimation(animation);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // Each tap flips onlyTeacher and sets lookUserType to match (1 for teachers only, 0 for
        // all), then reloads from page 0 with the loading view shown. The switch image is changed
        // before the request, so it reflects the chosen filter even if the load fails.
        onlyTeacherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex2 = 0;
                if (onlyTeacher) {
                    switchImage.setImageResource(R.drawable.btn_switch_off);
                    onlyTeacher = false;
                    lookUserType = 0;
                    showLoading();
                    loadClassCircle();
                } else {
                    switchImage.setImageResource(R.drawable.btn_switch_on);
                    onlyTeacher = true;
                    lookUserType = 1;
                    showLoading();
                    loadClassCircle();
                }
            }
        });

        inputKeyboard.setBtnSendOnclickListener(new CommentDownKeyboard.BtnSendOnclickListener() {
            @Override
            public void sendMessage() {
                // Keeps the board open while the text is checked and sent; SendCommentCallback
                // clears this flag on every reply.
                inputKeyboard.setKeepShow(true);

                // Checks run in order on the trimmed text: empty, longer than 100 characters, then
                // containing the euro sign. For example, 101 characters fails the second check and
                // nothing is sent. Only text that passes all three shows the HUD and calls
                // sendComment.
                if (StringUtils.isEmpty(inputKeyboard.getEt_releasest_status().getText().toString().trim())) {
                    CommonUtils.showShortToast(context, "请输入评论内容");

                } else if (inputKeyboard.getEt_releasest_status().getText().toString().trim().length() > 100) {
                    CommonUtils.showShortToast(context, "最多输入100字");

                } else if (inputKeyboard.getEt_releasest_status().getText().toString().trim().contains("€")) {
                    CommonUtils.showShortToast(context, "请不要输入€符号");
                } else {
                    progressHud.show();
                    //发送评论
                    sendComment();
                }
            }

            @Override
            public void OperateImgOnclick() {
                inputKeyboard.setKeepShow(true);
            }
        });

        // Closes the comment board when a touch lands above the keyboard area and brings the
        // floating button back.
        inputBoardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The cutoff is the screen height minus the keyboard height minus
                // CommonUtils.dpToPx of 50. With a 1920 screen, an 800 keyboard height and 150 for
                // the offset, the cutoff is 970, so a touch at raw y 600 closes the board and one
                // at 1200 does not.
                int minRawY = ResourceUtils.getScreenHeight(context) - inputKeyboard.getKeyboardhight() - CommonUtils.dpToPx(context, 50.0F);

                if(event.getRawY()<minRawY){
                    inputBoardLayout.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    inputKeyboard.hideKeyboard(context);
                }
                // Returning false leaves the touch unconsumed, so views underneath still receive
                // it.
                return false;
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReleasestatusWithVedioActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the detection strip shows the tips for 3000 ms and then hides them again.
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsLayout.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });

        lookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token packs the login token with sys_id built as school id, user id, the
                // fixed 3 and student id joined by underscores. For school 7, user 12 and student
                // 30 that gives sys_id 7_12_3_30, and the whole string is URL-encoded before it is
                // appended.
                String param = "sys_token=" + loginToken + "&sys_id=" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();
                StringBuilder sb = new StringBuilder(Constants.DEBUG_URL_WEB);
                sb.append("pages/explain/faceRecognition");
                sb.append("?token=" + URLEncoder.encode(param));

                Intent intent = new Intent(context, MainCollegeActivity.class);
                intent.putExtra("URL", sb.toString());
                intent.putExtra("webType", "explain");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the student's profile as JSON and opens the web edit page in MainCollegeActivity
     * through the hosting activity with request code 2000. The context has to be a MainActivity
     * for the cast that starts it.
     */
    private void openPerfectInfo() {
        PerfectStudentBean perfectStudent = new PerfectStudentBean();
        perfectStudent.setStudentName(student.getStudentName());
        perfectStudent.setStudentId(student.getStudentID());
        // The sex value is turned into a string by concatenating it with an empty string.
        perfectStudent.setSex(student.getSex() + "");
        perfectStudent.setBirthday(student.getBirthday());
        perfectStudent.setRelation(student.getRelation());
        perfectStudent.setFirsterRelation(student.getFirsterRelation());
        perfectStudent.setHeight(student.getHeight());
        perfectStudent.setWeight(student.getWeight());
        perfectStudent.setSchoolId(student.getSchoolID());
        perfectStudent.setSchoolName(student.getSchoolName());
        perfectStudent.setEduunitId(student.getUnitID());
        perfectStudent.setEduunitName(student.getUnitName());
        perfectStudent.setParentId(parentInfo.getUsersid());
        perfectStudent.setJoinDate(student.getAddTime());
        perfectStudent.setPhotoPath(student.getvPhotoPath());

        perfectStudent.setPhone(parentInfo.getPhone());

        // The profile JSON is URL-encoded into the studentInfo query parameter, with from=2 and
        // the same token format as the face explanation link.
        Gson gson = new Gson();
        String content = gson.toJson(perfectStudent);

        String param = "sys_token=" + loginToken + "&sys_id=" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();
        StringBuilder stringBuilder = new StringBuilder(Constants.DEBUG_URL_WEB);
        stringBuilder.append("pages/student/editStudentInfo?studentInfo=" + URLEncoder.encode(content) + "&from=2");
        stringBuilder.append("&token=" + URLEncoder.encode(param));

        Intent intent = new Intent(context, MainCollegeActivity.class);
        intent.putExtra("URL", stringBuilder.toString());
        intent.putExtra("webType", "perfectInfo");

        ((MainActivity) context).startActivityForResult(intent, 2000);
    }

    /**
     * 加载班级圈动态
     */
    private void loadClassCircle() {
        // Fetches one page of posts for the student's school and class, filtered by lookUserType,
        // at page pageIndex2 with a page size of 15. The size must match the 15 that
        // onClassCircleLoaded compares against to decide whether more pages exist.
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", student.getSchoolID());
        params.put("eduunitid", student.getUnitID());
        params.put("userid", parentInfo.getUsersid() + "");
        params.put("studentId", student.getStudentID() + "");
        params.put("lookUserType", lookUserType);
        params.put("page", pageIndex2);
        params.put("size", 15);
        retrofit.create(ParentApi.class).selectDynamicInfo(params).enqueue(new ClassCircleCallback());
    }

    /**
     * On page 0 a non-empty list either creates the adapter (first load) or clears and refills the
     * existing one. On later pages the items are appended to the adapter.
     */
    public void onClassCircleLoaded(List<ClassCircleContentBean> datas) {
        if (pageIndex2 == 0) {
            //判断数据是否为空
            if (datas != null && datas.size() > 0) {
                hideLoading();
                listView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // A filled list lets the header scroll away; the empty branch below pins it with
                // flags 0.
                applyScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);

                if (circleAdapter == null) {
                    circleAdapter = new ClassCircleAdapter(context, datas, student.getStudentName(), parentInfo.getUsersid());
                    listView.setAdapter(circleAdapter);
                } else {
                    circleAdapter.clearData();
                    circleAdapter.addData(datas);
                    circleAdapter.notifyDataSetChanged();
                    listView.refreshComplete();
                }

                // A page shorter than the size of 15 means the server has nothing after it. For
                // example, 7 items on page 0 mark the list as having no more and show the finished
                // toast, while exactly 15 leave load-more enabled.
                if (datas.size() < 15) {
                    listView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                applyScrollFlags(0);
            }
        } else {
            if (datas != null && datas.size() > 0) {
                // A full page of 15 re-arms load-more. Anything shorter ends paging, so a page of
                // 15 followed by an empty page still needs one extra request before the list stops
                // asking.
                if (datas.size() >= 15) {
                    listView.loadMoreComplete();
                } else {
                    listView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                if (circleAdapter != null) {
                    circleAdapter.addData(datas);
                    circleAdapter.notifyDataSetChanged();
                }
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
        // The listener is set again after every load, so an adapter created in this call also
        // reports taps back to this fragment.
        if (circleAdapter != null) {
            circleAdapter.setListener(this);
        }

    }

    @Override
    public void onResume() {
        // The face-registration state is checked again on every resume, so a registration made on
        // another screen hides the tip on return.
        super.onResume();
        checkFaceRegister();
    }

    /**
     * Asks the server for the student's sampled face records; FaceRegisterCallback reads the first
     * record's photo path to decide whether the tip shows.
     */
    public void checkFaceRegister() {
        ParentApi parentApi = retrofit.create(ParentApi.class);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("studentId", student.getStudentID());
        paramsMap.put("schoolId", student.getSchoolID());
        paramsMap.put("userId", parentInfo.getUsersid());
        parentApi.selectSamplingFaceByStudentId(paramsMap).enqueue(new FaceRegisterCallback());
    }

    /**
     * Shows or hides the detection strip. When it is shown, the tip bubble also pops up for 3000
     * ms, but at most once per value of TimeUtils.getTodayDate for each user and student.
     */
    private void setFaceTipVisible(boolean isVisible) {
        if (isVisible) {
            detectLayout.setVisibility(View.VISIBLE);
            // The stored value is the date the tip was last shown, keyed by user id, the fixed
            // _tyy_ marker and student id; a missing entry reads as an empty string.
            String face_is_show = CommonUtils.getString(context, parentInfo.getUsersid() + "_tyy_" + student.getStudentID(), "");

            // Differing from today's date means the tip has not been shown yet today. Storing
            // today's date afterwards suppresses it for the rest of the day.
            if (!face_is_show.equals(TimeUtils.getTodayDate())) {
                tipsLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsLayout.setVisibility(View.GONE);
                    }
                }, 3000);
                CommonUtils.putString(context, parentInfo.getUsersid() + "_tyy_" + student.getStudentID(), TimeUtils.getTodayDate());
            }
        } else {
            detectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A failed advert request is ignored, so the carousel keeps whatever it was showing before.
     */
    private class AdvertCallback extends CommonCallBack<AdvertData> {
        @Override
        public void onfailure(Call<AdvertData> call, Throwable t) {
        }

        @Override
        public void onresponse(Call<AdvertData> call, Response<AdvertData> response) {
            if (response != null && response.body() != null) {
                AdvertData data = response.body();
                Log.e("AdvertLog", new Gson().toJson(data));
                // Codes other than 10000, and a 10000 reply with an empty list, leave the carousel
                // untouched.
                if (data == null) return;
                switch (data.getRtnCode()) {
                    case 10000:
                        if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                            showAdverts(data.getRtnData());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Pages advert images inside the ViewPager. When looping is on, the adapter reports a huge
     * page count and folds each page index back onto the list with a modulo.
     */
    public class AdvertPagerAdapter extends ListPagerAdapter<AdvertBean> {
        private int count;
        private boolean looping;

        public AdvertPagerAdapter(Context c, List<AdvertBean> datas, int layoutId) {
            super(c, datas, layoutId);
            // The list size is captured once here, so toRealPosition uses the size the adapter was
            // built with.
            count = datas.size();
            looping = false;
        }

        @Override
        public void destroyView(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateView(Context c, List<AdvertBean> datas, int layoutId, int position, ViewGroup container, View convertView) {
            convertView = LayoutInflater.from(c).inflate(layoutId,
                    container, false);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.club_sleep_story_viewpager_item_img);
            // Maps the virtual page index onto the list before reading the advert.
            final AdvertBean advert = datas.get(toRealPosition(position));
            Glide.with(c).load(advert.getImgpath()).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAdvertClick(advert);
                }
            });

            // The page is added to the container and tagged with its virtual position as its view
            // id; destroyView removes the same object.
            container.addView(convertView, 0);
            convertView.setId(position);
            return convertView;
        }

        /**
         * Dispatches on the advert type: 1 opens the URL in WebViewActivity with the tooltip as
         * title, 5 and 9 read a two-part URL made of a numeric prefix and a value, joined by an
         * underscore.
         */
        private void handleAdvertClick(AdvertBean advert) {

            if (advert.getType() == 1) {

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", advert.getUrl());
                intent.putExtra("title", advert.getTooltip());
                startActivity(intent);
            } else if (advert.getType() == 5) {

                if(!StringUtils.isEmpty(advert.getUrl())) {
                    // For example, a URL of 5_abc splits into 5 and abc; any split that does not
                    // give exactly two parts does nothing.
                    String[] ids = advert.getUrl().split("_");
                    //判断数量是否符合要求
                    if (ids.length == 2) {
                        //判断格式是否合规
                        if (Integer.valueOf(ids[0]) == 1) {

                            if (Integer.valueOf(ids[1]) > 0) {
                            }
                        } else if (Integer.valueOf(ids[0]) == 5) {
                            // With prefix 5 and a non-empty value, ChildMallActivity starts with
                            // the value as Url and the prefix 5 as mes.
                            if (ids[1].length() > 0) {
                                Intent intent = new Intent(context, ChildMallActivity.class);
                                intent.putExtra("Url", ids[1]);
                                intent.putExtra("mes", Integer.valueOf(ids[0]));
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            } else if (advert.getType() == 9) {
                if(!StringUtils.isEmpty(advert.getUrl())) {
                    // Type 9 follows the same split rule and acts only on prefix 10.
                    String[] ids = advert.getUrl().split("_");
                    //判断数量是否符合要求
                    if (ids.length == 2) {
                        //判断格式是否合规
                        if (Integer.valueOf(ids[0]) == 10) {
                            if (ids[1].length() > 0) {
                                String url = ids[1];
                                // The value after the underscore becomes the page path of the mini
                                // program, opened through the WeChat open SDK request.
                                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                // 填小程序原始id
                                req.userName = "YOUR_MINI_PROGRAM_ID";
                                req.path = url;
                                Log.e("MiniProgramLog", url);
                                // The request asks for the release build of the mini program.
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正 式版
                                api.sendReq(req);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return looping ? Integer.MAX_VALUE : count;
        }

        /**
         * Folds a virtual page back onto the list. With 3 adverts, page 7 gives 7 % 3 = 1, the
         * second advert. Without looping, the position is used unchanged.
         */
        private int toRealPosition(int position) {
            return looping ? position % count : position;
        }

        public AdvertPagerAdapter setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }
    }

    /**
     * Only page selection matters here: it moves the highlighted dot. Scroll offsets and state
     * changes are ignored.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Uses the same modulo as the adapter, so page 7 with 3 adverts lights dot 1 and resets dots 0
     * and 2 to the plain image.
     */
    private void updateIndicator(int position) {
        int pos = position % advertList.size();
        indicatorImages[pos].setImageResource(R.drawable.icon_point_pre_1);
        for (int i = 0; i < indicatorImages.length; i++) {
            if (i != pos) {
                indicatorImages[i].setImageResource(R.drawable.icon_point_1);
            }
        }
    }

    /**
     * Reloads the stored student object, replacing the inherited student field, and refreshes the
     * header; the avatar falls back to default_avatar.
     */
    public void loadStudentInfo() {
        student = CommonUtils.getObject(context, StudentBean.class);
        ImageLoader.loadImage(context, headImage, student.getvPhotoPath(), R.drawable.default_avatar, R.drawable.default_avatar);
        nameText.setText(student.getStudentName());
        ageText.setText(student.getBirthdayDesc());
        classText.setText(student.getUnitName());
    }

    /**
     * The student is reloaded first because loadAdverts and loadClassCircle read its school, class
     * and student ids for their requests.
     */
    public void refreshAll() {
        loadStudentInfo();
        loadAdverts();
        loadClassCircle();
    }

    @Override
    public void onRefresh() {
        pageIndex2 = 0;
        loadClassCircle();
    }

    @Override
    public void onLoadMore() {
        pageIndex2++;
        loadClassCircle();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Cleared while a flower request is in flight so repeated taps send only one request. Both
     * branches of SendFlowerCallback set it back to true.
     */
    private boolean flowerSendAllowed = true;

    /**
     * 点击送小红花
     *
     * @param view
     * @param position
     * @param contentBean
     */
    @Override
    public void onFlowerClick(TextView view, final int position, final ClassCircleContentBean contentBean) {
        // Taps while a request is pending are ignored. If getSenderId() equals the current user
        // id, a toast is shown and no request is made. Otherwise the flower request carries the
        // post, the receiver, both student ids, a cover and the post text.
        if (flowerSendAllowed) {
            //发送小红花
            if (contentBean.getSenderId() == parentInfo.getUsersid()) {
                CommonUtils.showShortToast(context, "不能送给自己小红花哦！");
            } else {
                SendRedFlowerBean sendRedFlower = new SendRedFlowerBean();
                sendRedFlower.setDynamicid(contentBean.getDynamicid());
                sendRedFlower.setReceiverid(contentBean.getSenderId());
                sendRedFlower.setUsersid(parentInfo.getUsersid());
                sendRedFlower.setUsertype(contentBean.getSenderUserType());
                Logger.error(" bean.getSenderRefId(): " + contentBean.getSenderRefId());
                sendRedFlower.setStudentId(contentBean.getSenderRefId());
                sendRedFlower.setSenderStudentId(student.getStudentID());
                // The cover is the first resource's thumbnail, or null when the post has no
                // resources.
                sendRedFlower.setDynCover(contentBean.getRes() == null || contentBean.getRes().isEmpty() || contentBean.getRes().size() <= 0 ? null : contentBean.getRes().get(0).getThumbpath());//没有图片，则为null
                sendRedFlower.setDynContent(contentBean.getContent() == null ? "" : contentBean.getContent());
                // Set before enqueueing so a second tap that arrives before the reply is blocked.
                flowerSendAllowed = false;
                retrofit.create(ParentApi.class).insertFlowerDynamic(sendRedFlower).enqueue(new SendFlowerCallback(view, position));

            }
        }
    }

    /**
     * Records the registered face photo path under face_result_photo. A failed call, a non-10000
     * code, an empty list or an empty path clears that entry and shows the tip, while a non-empty
     * path hides it.
     */
    private class FaceRegisterCallback extends CommonCallBack<FaceRegisterResult> {
        @Override
        public void onfailure(Call<FaceRegisterResult> call, Throwable t) {
            CommonUtils.putString(context, "face_result_photo", "");
            setFaceTipVisible(true);
        }

        @Override
        public void onresponse(Call<FaceRegisterResult> call, Response<FaceRegisterResult> response) {
            // If the response or its body is null, neither the stored value nor the tip changes.
            if (response != null && response.body() != null) {
                FaceRegisterResult data = response.body();
                Log.e("DynamicLog", new Gson().toJson(data));
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                            String photoPath = data.getRtnData().get(0).getPhotoPath();
                            CommonUtils.putString(context, "face_result_photo", photoPath);
                            if (StringUtils.isEmpty(photoPath)) {
                                setFaceTipVisible(true);
                            } else {
                                setFaceTipVisible(false);
                            }
                        } else {
                            setFaceTipVisible(true);
                            CommonUtils.putString(context, "face_result_photo", "");
                        }
                    } else {
                        setFaceTipVisible(true);
                        CommonUtils.putString(context, "face_result_photo", "");

                    }
                } else {
                    setFaceTipVisible(true);
                    CommonUtils.putString(context, "face_result_photo", "");
                }
            }
        }
    }

    /**
     * Dismisses the HUD that collectDynamic showed and reports success only on code 10000.
     */
    private class CollectDynamicCallback extends CommonCallBack<AppData> {

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            progressHud.dismiss();
            CommonUtils.showShortToast(context, "收藏失败");
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            progressHud.dismiss();
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(context, "收藏成功");
                    } else {
                        //失败
                        CommonUtils.showShortToast(context, "收藏失败");
                    }
                }
            }
        }
    }

    /**
     * 收藏动态
     *
     * @param dynamicId
     */

    private void collectDynamic(int dynamicId) {
        progressHud.show();
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("parentId", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        retrofit.create(ParentApi.class).collectFacePic(params).enqueue(new CollectDynamicCallback());
    }

    /**
     * Carries the tapped flower view and adapter position so the reply can restyle that row and
     * update the matching post.
     */
    private class SendFlowerCallback extends CommonCallBack<AppData> {
        private TextView flowerView;
        private int position;

        public SendFlowerCallback(TextView flowerView, int position) {
            this.flowerView = flowerView;
            this.position = position;
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            flowerSendAllowed = true;
            CommonUtils.showShortToast(context, "赠送小红花失败");
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    String result = data.getResult();
                    if (data.getRtnCode() == 10000) {
                        // The red flower drawable needs explicit bounds because
                        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing
                        // without them.
                        Drawable drawable = context.getResources().getDrawable(R.drawable.dynamic_flower_red_btn);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        flowerView.setCompoundDrawables(drawable, null, null, null);
                        // Disabling the view blocks a second flower on the same row until the
                        // adapter rebinds it.
                        flowerView.setEnabled(false);
                        playFlowerAnimation(flowerView);
                        //在sender后面叠加送花人
                        addFlowerSender(position);
                        CommonUtils.showShortToast(context, "免费送花成功，谢谢您的鼓励！");
                    } else {
                        //失败
                        CommonUtils.showShortToast(context, result);
                    }
                }
            }
            // Runs after any response, including a null one, so sending is unblocked again.
            flowerSendAllowed = true;
        }
    }

    /**
     * 上传红花成功给当前item添加送花人
     *
     * @param position
     */
    private void addFlowerSender(int position) {

        // The adapter position is one ahead of the data index here, so position 3 updates data
        // item 2. The post is marked as sent and a new sender list is built from the old one.
        ClassCircleContentBean contentBean = circleAdapter.getData().get(position - 1);
        contentBean.setSend(1);
        // The existing senders are copied into a new list, and the current student's photo is
        // appended at the end.
        List<SendFlowerUsersBean> flowerUserList = new ArrayList<SendFlowerUsersBean>();

        if (contentBean.getSendFlowerUsers() != null && contentBean.getSendFlowerUsers().size() > 0) {
            for (SendFlowerUsersBean flowerUsersBean : contentBean.getSendFlowerUsers()) {
                flowerUserList.add(flowerUsersBean);
            }
        }

        SendFlowerUsersBean flowerUsersBean = new SendFlowerUsersBean();
        flowerUsersBean.setUserPhotoPath(student.getvPhotoPath());
        flowerUserList.add(flowerUsersBean);

        contentBean.setSendFlowerUsers(flowerUserList);
        // The count goes up by one alongside the appended sender, and the adapter redraws the
        // whole list.
        contentBean.setSendFlowerUserNum(contentBean.getSendFlowerUserNum() + 1);
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * 送花动画
     *
     * @param view
     */
    private void playFlowerAnimation(TextView view) {

        // Fades the flower view from full to zero opacity while scaling it to 1.2 times around its
        // centre, both over 400 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(400);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        // false means each animation keeps its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);
    }

    @Override
    public void onHeadClick(ClassCircleContentBean contentBean) {
    }

    /**
     * 分享动态
     */
    @Override
    public void onShareClick(ClassCircleContentBean contentBean) {

        // 分享url
        StringBuilder shareUrl = new StringBuilder();

        // The share base depends on whether Constants.DEBUG_URL contains mobile. If it does, the
        // fixed share-site base is used; otherwise DEBUG_URL_WEB is followed by front/dynamic/.
        String add = "http://www.share-site.example/dynamic/";
        String address = Constants.DEBUG_URL.contains("mobile") ? add : Constants.DEBUG_URL_WEB + "front/dynamic/";
        // The link is the base, the post id, .jhtml and a t parameter holding the current
        // millisecond time; post 42 gives a path ending 42.jhtml?t= followed by the time.
        shareUrl = shareUrl.append(address).append(contentBean.getDynamicid()).append(".jhtml").append("?t=").append(System.currentTimeMillis());

        String title = contentBean.getSender() + "的动态";
        String content = contentBean.getContent();
        // The share picture is the first resource's thumbnail, or Constants.HEAD_DEFAULT_URL for a
        // post with no resources.
        String pic = contentBean.getRes() != null && !contentBean.getRes().isEmpty() && contentBean.getRes().size() > 0 ? contentBean.getRes().get(0).getThumbpath() : Constants.HEAD_DEFAULT_URL;
        // An empty post text is replaced by a fixed invitation sentence so the share card still
        // carries text.
        if (TextUtils.isEmpty(content) || "".equals(content)) {
            content = "我刚在成长家上发布了一条最新动态，大家快来围观吧。";
        }
        // The title is the sender's name followed by a suffix, and the dialog is cancelable by
        // back press or by a tap outside it.
        ShareDialog shareDialog = new ShareDialog(context,shareUrl.toString(),title,content,pic,null,parentInfo, student,1);
        shareDialog.getItems().setCancelable(true).setCanceledOnTouchOutside(true).show();


    }

    @Override
    public void onItemClick(ClassCircleContentBean contentBean) {
    }

    @Override
    public void onCommentClick(ClassCircleContentBean contentBean) {
        // Clearing currentComment makes the next send a top-level comment on this post rather than
        // a reply to a comment picked earlier.
        currentDynamic = contentBean;
        currentComment = null;
        //开启软键盘
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard open, then shows the board, hides the floating button and
        // focuses the text field with a comment hint.
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        inputBoardLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        inputKeyboard.setFocusable(true);
        inputKeyboard.getEt_releasest_status().requestFocus();
        inputKeyboard.getEt_releasest_status().setHint("写评论");
    }

    @Override
    public void onLookAllCommentsClick(boolean lookAllComments, ClassCircleContentBean contentBean) {
        // Records the post and the wanted view mode; loadComments then fetches all comments of
        // that post.
        lookAll = lookAllComments;
        currentDynamic = contentBean;
        loadComments();
    }

    /**
     * Fetches comments for currentDynamic, so it must be set first. Page 0 with size 1000 gets the
     * whole thread in one reply, up to 1000 comments.
     */
    public void loadComments() {
        progressHud.show();
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicid", currentDynamic.getDynamicid());
        params.put("userId", parentInfo.getUsersid());
        params.put("page", 0);
        params.put("size", 1000);
        retrofit.create(ParentApi.class).selectComments(params).enqueue(new CommentsCallback());
    }

    private class CommentsCallback extends CommonCallBack<CommentsData> {

        @Override
        public void onfailure(Call<CommentsData> call, Throwable t) {
            progressHud.dismiss();
        }

        @Override
        public void onresponse(Call<CommentsData> call, Response<CommentsData> response) {
            progressHud.dismiss();
            if (response != null && response.body() != null) {
                CommentsData data = response.body();
                // A failed result leaves the post's existing comments and lookAll state
                // unchanged.
                if (data != null && data.getRtnCode() == 10000 && data.getRtnData() != null) {
                    List<CommentsBean> comments = data.getRtnData();
                    if (comments != null) {
                        // On success the post's comment list and count are replaced by the fetched
                        // ones; for example, 12 comments returned sets the count to 12.
                        currentDynamic.setLookAll(lookAll);
                        currentDynamic.setCommentNum(comments.size());
                        currentDynamic.setComments(comments);
                        circleAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 显示回复输入框
     */
    public void showReplyInput() {
        // Same steps as onCommentClick but keeps currentComment, so the hint shows the comment
        // sender's name and the send becomes a reply.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        inputBoardLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        inputKeyboard.setFocusable(true);
        inputKeyboard.getEt_releasest_status().requestFocus();
        inputKeyboard.getEt_releasest_status().setHint("回复" + currentComment.getSender());
    }

    @Override
    public void onMoreClick(View view, final ClassCircleContentBean contentBean) {
        // Offers one action, deleting the post; choosing it opens a two-button confirm dialog that
        // calls deleteDynamic.
        currentDynamic = contentBean;
        menuItems = new ArrayList<>();
        menuItems.add("删除此动态");
        ActionSheetPopup popup = new ActionSheetPopup(context, menuItems);
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popup.setOnActionSelectListener(new ActionSheetPopup.OnActionSelectListener() {
            @Override
            public void onActionSelected(ArrayList<String> actions, int position) {
                if (position == 0) {
                    dialog = CommonUtils.createTwoButtonDialog(context, null, "确定要删除动态内容？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The dialog is dismissed before the delete request starts.
                            deleteDynamic(contentBean);
                        }
                    }, true, false, false, null, null);
                    dialog.show();
                }
            }
        });
    }

    /**
     * On success removes currentDynamic from the adapter's data by object identity, then redraws
     * the list.
     */
    private class DeleteDynamicCallback extends CommonCallBack<AppData> {
        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "删除失败");
            progressHud.dismiss();
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            progressHud.dismiss();
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // This removes whatever post currentDynamic holds when the reply arrives,
                        // so the field has to still point at the deleted post.
                        circleAdapter.getData().remove(currentDynamic);
                        circleAdapter.notifyDataSetChanged();
                        CommonUtils.showShortToast(context, "删除成功");
                    } else {
                        //失败
                        CommonUtils.showShortToast(context, "删除失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "删除失败");
                }
            }
        }
    }

    /**
     * Sends the post id with the school, class, user and student ids and the fixed type 11; the
     * HUD stays until DeleteDynamicCallback.
     */
    public void deleteDynamic(ClassCircleContentBean contentBean) {
        progressHud.show();
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", contentBean.getDynamicid());
        params.put("schoolid", student.getSchoolID());
        params.put("eduunitid", student.getUnitID());
        params.put("usersid", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        params.put("type", "11");
        retrofit.create(ParentApi.class).deleteDynamic(params).enqueue(new DeleteDynamicCallback());
    }

    /**
     * On success reloads the comments of currentDynamic, which shows the HUD again for that second
     * request.
     */
    private class DeleteCommentCallback extends CommonCallBack<AppData> {
        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "删除失败");
            progressHud.dismiss();
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            progressHud.dismiss();
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        loadComments();
                        CommonUtils.showShortToast(context, "删除成功");
                    } else {
                        //失败
                        CommonUtils.showShortToast(context, "删除失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "删除失败");
                }
            }
        }
    }

    /**
     * Deletes one comment of currentDynamic, passing the fixed version 4.1 with the ids.
     */
    public void deleteComment(CommentsBean contentBean) {
        progressHud.show();
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", currentDynamic.getDynamicid());
        params.put("commentId", contentBean.getCommentid());
        params.put("schoolid", student.getSchoolID());
        params.put("eduunitid", student.getUnitID());
        params.put("usersid", parentInfo.getUsersid());
        params.put("studentId", student.getStudentID());
        params.put("version", "4.1");
        retrofit.create(ParentApi.class).deleteComment(params).enqueue(new DeleteCommentCallback());
    }

    @Override
    public void onCommentItemClick(View view, ClassCircleContentBean contentBean, final CommentsBean comment) {
        currentDynamic = contentBean;
        currentComment = comment;
        // A comment whose sender id equals the user's own id gets a delete menu; any other comment
        // opens the reply input. Both paths first store the post and the comment.
        if (parentInfo.getUsersid().intValue() == comment.getSenderId()) {
            menuItems = new ArrayList<>();
            menuItems.add("删除此评论");
            ActionSheetPopup popup = new ActionSheetPopup(context, menuItems);
            popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            popup.setOnActionSelectListener(new ActionSheetPopup.OnActionSelectListener() {
                @Override
                public void onActionSelected(ArrayList<String> actions, int position) {
                    if (position == 0) {
                        deleteComment(comment);
                    }
                }
            });
        } else {
            showReplyInput();
        }
    }

    @Override
    public void onMediaClick(int page, int totalPage, List<CPhotoBean> cPhotoBeans, int superDynamicId, int currentPos) {
        // Opens the full-size image screen with request code 100 and keeps the row position for
        // onActivityResult.
        currentImagePos = currentPos;
        Intent intent = new Intent(context, ShowGrowUpBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("totalPage", totalPage);
        bundle.putSerializable("cPhotoBeans", (Serializable) cPhotoBeans);
        bundle.putInt("dynamicid", superDynamicId);
        intent.putExtras(bundle);
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onDistinguishClick(ClassCircleContentBean contentBean) {
        // A tap on the recognise action saves the post through collectDynamic.
        collectDynamic(contentBean.getDynamicid());
    }

    /**
     * On failure, page 0 shows the empty view and pins the header. A later page steps pageIndex2
     * back and re-arms load-more, so page 2 failing leaves it at 1 and the next load-more asks for
     * 2 again.
     */
    private class ClassCircleCallback extends CommonCallBack<ClassCircleAndroidData> {
        @Override
        public void onfailure(Call<ClassCircleAndroidData> call, Throwable t) {
            GrowUpDynamicFragment.this.hideLoading();
            Logger.error("请求失败" + t.getMessage());
            if (pageIndex2 == 0) {
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                applyScrollFlags(0);
                listView.refreshComplete();
            } else {
                pageIndex2--;
                listView.loadMoreComplete();
                CommonUtils.showShortToast(context, "加载失败");
            }
        }

        @Override
        public void onresponse(Call<ClassCircleAndroidData> call, Response<ClassCircleAndroidData> response) {
            if (response != null && response.body() != null) {
                ClassCircleAndroidData data = response.body();
                Log.e("DynamicLog", new Gson().toJson(data));
                // The loading view is hidden only once a body has arrived; a reply with a null
                // body leaves the current state untouched.
                GrowUpDynamicFragment.this.hideLoading();
                if (data == null) return;
                if (data.getRtnCode() == 10000) {
                    // Only a non-empty 10000 result reaches onClassCircleLoaded. A 10000 result
                    // with an empty list ends paging on a later page, and on the first page
                    // leaves the current views as they are.
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        listView.setVisibility(View.VISIBLE);
                        if (pageIndex2 == 0) {
                            listView.refreshComplete();
                        }
                        onClassCircleLoaded(data.getRtnData());
                    } else if (pageIndex2 != 0) {
                        listView.setNoMore(true);
                        CommonUtils.showShortToast(context, "数据加载完毕");
                    }
                } else if (data.getRtnCode() == 10002) {
                    //查找不到数据 RtnCode=10002
                    if (pageIndex2 == 0) {
                        // Code 10002 means no data: page 0 shows the empty view, and a later page
                        // ends paging without stepping back.
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        applyScrollFlags(0);
                        listView.refreshComplete();
                    } else {
                        listView.setNoMore(true);
                        CommonUtils.showShortToast(context, "数据加载完毕");
                    }
                } else {
                    //其他错误
                    if (pageIndex2 == 0) {
                        // Any other code is handled like a network failure: empty view on page 0,
                        // page step undone on later pages.
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        applyScrollFlags(0);
                        listView.refreshComplete();
                    } else {
                        pageIndex2--;
                        listView.loadMoreComplete();
                        CommonUtils.showShortToast(context, "加载失败");
                    }
                }
            }
        }
    }

    /**
     * Every reply path clears the keep-show flag and dismisses the HUD that the send button
     * showed.
     */
    private class SendCommentCallback extends CommonCallBack<FinderCollectData> {
        @Override
        public void onfailure(Call<FinderCollectData> call, Throwable t) {
            refreshUserData().setKeepShow(false);

            progressHud.dismiss();
            CommonUtils.showShortToast(context, "发表评论失败");
        }

        @Override
        public void onresponse(Call<FinderCollectData> call, Response<FinderCollectData> response) {
            refreshUserData().setKeepShow(false);

            progressHud.dismiss();
            if (response != null && response.body() != null) {
                FinderCollectData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // A first number above 0 is a reward amount shown in the flower toast, for
                        // example 5 gives a toast with 5; 0, an empty list or null give the plain
                        // success toast.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty() && data.getRtnData().get(0) > 0) {
                            CommonUtils.showFlowerToast(context, "已评论", data.getRtnData().get(0));
                        } else {
                            //没有奖励
                            if (data.getRtnData() == null) {
                                CommonUtils.showShortToast(context, "发表评论成功");
                            } else {
                                CommonUtils.showShortToast(context, "发表评论成功");
                            }
                        }
                        // After success the thread is reloaded, the board is hidden, the button
                        // returns, and the text and image state of the keyboard are reset.
                        loadComments();
                        inputBoardLayout.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);

                        refreshUserData().getEt_releasest_status().setText("");
                        refreshUserData().setDefultImg();
                    } else if(data.getRtnCode() == 10006){
                        // Code 10006 gets its own toast; the board and the typed text stay so the
                        // user can edit and resend.
                        refreshUserData().setKeepShow(false);
                        CommonUtils.showShortToast(context, "您输入的内容包含敏感词，请重新编辑后发送");
                    }else {
                        refreshUserData().setKeepShow(false);
                        //失败
                        CommonUtils.showShortToast(context, "发表评论失败");
                    }
                } else {
                    refreshUserData().setKeepShow(false);
                    CommonUtils.showShortToast(context, "发表评论失败");
                }
            }
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // Reads the trimmed text from the keyboard; the send handler has already checked it for
        // emptiness, length and the euro sign.
        String content = refreshUserData().getEt_releasest_status().getText().toString().trim();
        SendCommentForDynamicBean commentBean = new SendCommentForDynamicBean();

        // Without a selected comment the send is level 1 with comment code 0 and parent id 0,
        // addressed to the post's sender and that sender's student.
        if (currentComment == null) {
            commentBean.setCommentCode("0");
            commentBean.setLevel(1);
            commentBean.setUpCommentID(0);//如果为回复评论则填上一级评论id，否则，上一数据为空
            commentBean.setReceiverid(currentDynamic.getSenderId());
            commentBean.setReceiverStudentId(currentDynamic.getSenderRefId());
        } else {
            // A reply is level 2, inherits the parent's comment code, uses its id as parent, and
            // is addressed to that comment's sender and sender student.
            commentBean.setUpCommentID(currentComment.getCommentid());//如果为回复评论则填上一级评论id，否则，上一数据为空
            commentBean.setCommentCode(currentComment.getCommentCode());
            commentBean.setLevel(2);
            commentBean.setReceiverid(currentComment.getSenderId());
            commentBean.setReceiverStudentId(currentComment.getSenderStudentId());

        }
        commentBean.setPublicStudentId(student.getStudentID());
        commentBean.setDynamicid(currentDynamic.getDynamicid());
        commentBean.setContent(content);//内容
        commentBean.setDynContent(currentDynamic.getContent() );

        // The cover is set only when the post has resources, otherwise it is left unset on the
        // bean.
        if (currentDynamic != null && currentDynamic.getRes() != null && currentDynamic.getRes().size() > 0) {
            commentBean.setDynCover(currentDynamic.getRes().get(0).getThumbpath());
        }
        commentBean.setDynPublisherid(currentDynamic.getSenderId());
        commentBean.setNickName(parentInfo.getNickName());
        commentBean.setPics(null);
        commentBean.setEduunitid(student.getUnitID());
        commentBean.setPublisherid(parentInfo.getUsersid());
        commentBean.setSchoolId(student.getSchoolID());
        retrofit.create(ParentApi.class).replyDynamicComment(commentBean).enqueue(new GrowUpDynamicFragment.SendCommentCallback());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 100 with result 100 and data; the returned photo list replaces the
        // resources of the post saved by onMediaClick.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            List<CPhotoBean> photos = (List<CPhotoBean>) data.getExtras().getSerializable("cPhotoBeans");
            // Uses the same minus-one mapping as addFlowerSender, so a saved position of 4 updates
            // data item 3.
            ClassCircleContentBean itemBean = circleAdapter.getData().get(currentImagePos - 1);
            itemBean.setRes(photos);
            circleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets paging and unregisters the event subscription made in loadUserData, so a
        // destroyed view no longer reacts to refresh events.
        pageIndex2 = 0;
        EventBus.getInstance().unregister("CLASS_CIRCLE_REFRESH", refreshObservable);
    }
}
