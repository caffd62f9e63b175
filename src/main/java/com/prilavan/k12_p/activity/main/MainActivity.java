/*
 * Runs the app's main screen: a bottom bar of five tabs over a five-page pager, plus push
 * registration, audio player setup, and a double-back exit. Startup reads intent extras, starts
 * the player, registers push alias and tags, sends any stored monitor charge, and builds the
 * pages. Page 0 is health and page 1 is school dynamic, or placeholders when stored flags say
 * there is no child or no open business; page 2 is mine, and pages 3 and 4 are grow-up and
 * education. Tab clicks, handler messages and startup all set currentTab and then call switchTab,
 * which repaints the bar and moves the pager. Choosing another student rebuilds the pages in
 * place.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.tabs.TitledFragmentAdapter;
import com.prilavan.k12_p.activity.base.BaseActivity;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.common.Update;
import com.prilavan.k12_p.component.BadgeView;
import com.prilavan.k12_p.component.NoScrollViewPager;
import com.prilavan.k12_p.db.UploadRecordDao;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.MusicPlayerManager;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.PrefUtil;
import com.prilavan.k12_p.util.StatusBarUtil;
import com.prilavan.k12_p.util.StringUtils;
import com.prilavan.k12_p.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 主页
 */
public class MainActivity extends BaseBussActivity implements TagAliasCallback, BaseFragment.FragmentCallBack,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Shared music player state. onDestroy cancels its notification and stops it.
     */
    private MusicPlayerManager appStateManager = MusicPlayerManager.getInstance();
    /**
     * Bottom tab bar. It is static, so it can be reached through the class without a reference to
     * the activity; initViews assigns it.
     */
    public static LinearLayout bottomLayout;

    /**
     * Pager pages in display order. initFragments and reloadFragments clear and refill the list,
     * and the adapter is handed this same list.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Two separate no-child placeholders fill pages 0 and 1 when there is no child, because one
     * fragment instance cannot sit on two pages.
     */
    private EmptyNoChildFragment firstEmptyFragment;
    private EmptyNoChildFragment secondEmptyFragment;
    private EmptyNoOpenBussinessFragment emptyBusinessFragment;

    private MainHealthFragment healthFragment;
    private MainSchoolDymnicFragment schoolDynamicFragment;
    private MainMineFragment mineFragment;

    private TitledFragmentAdapter pagerAdapter;

    private NoScrollViewPager viewPager;

    private int pendingTabA = 0;
    private int pendingTabB = 0;
    /**
     * Pager index of the shown page, 0 to 4. It defaults to page 1 and is overwritten by the
     * "currentitem" extra in initIntentData.
     */
    private int currentTab = 1;
    private int subTab;
    /**
     * Value of the "type" extra. A value of 1 forces page 1 and routes the push source in
     * openTargetPage.
     */
    private int launchType;
    private boolean unusedFlag = false;
    /**
     * Push routing data from the "source", "msgUser" and "target" extras, read by openTargetPage.
     */
    private String sourceType = null;
    private String msgUserId = null;
    private String targetId = null;
    private BadgeView badgeView;

    private Update updater = Update.getInstance();
    private UploadRecordDao studentRepository;

    private boolean unusedFlagB = false;
    /**
     * Whether pages 0 and 1 hold real content. onActivityResult checks these flags before it calls
     * into schoolDynamicFragment.
     */
    private boolean hasChild = false;
    private boolean isFromOpen = false;
    private boolean openBusiness = false;

    private LinearLayout masterTab, dynamicTab, mallTab, mineTab, contactTab;
    private TextView masterDesc, dynamicDesc, mallDesc, mineDesc, contactDesc;
    private ImageView masterIcon, dynamicIcon, mallIcon, mineIcon, contactIcon;
    /**
     * 处理tab切换
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        // Each tab sets currentTab and lets switchTab do the repaint and page move. The mine tab
        // alone colours the status bar with main_color; the other tabs use white.
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.main_contact:

                    // Tab views map to pager pages: main_contact is page 0, main_master page 1,
                    // main_mine page 2, main_dynamic page 3, main_mall page 4.
                    currentTab = 0;
                    switchTab();
                    StatusBarUtil.setStatusBarColor(activity, R.color.white);
                    break;

                case R.id.main_master:
                    currentTab = 1;
                    switchTab();
                    StatusBarUtil.setStatusBarColor(activity, R.color.white);
                    break;

                case R.id.main_mine:

                    currentTab = 2;
                    switchTab();
                    StatusBarUtil.setStatusBarColor(activity, R.color.main_color);
                    break;

                case R.id.main_dynamic:
                    currentTab = 3;
                    switchTab();
                    StatusBarUtil.setStatusBarColor(activity, R.color.white);
                    break;

                case R.id.main_mall:
                    currentTab = 4;
                    switchTab();
                    StatusBarUtil.setStatusBarColor(activity, R.color.white);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Inflates the main layout with the title bar and data toast hidden. It also sets activity to
     * this, which the other methods use as their context.
     */
    @Override
    public void initLayout() {

        super.initLayout();
        setContentView(R.layout.main);
        setTitleVisible(false);
        activity = this;
        setDataToastVisible(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up the tab bar, its five icons and labels, and the pager. initIntentData draws tabs
     * and builds the pager with these views, so this lookup must run before it.
     */
    @Override
    public void initViews() {

        super.initViews();
        bottomLayout = (LinearLayout) findViewById(R.id.main_ll_bottom);
        masterTab = (LinearLayout) findViewById(R.id.main_master);
        contactTab = (LinearLayout) findViewById(R.id.main_contact);
        dynamicTab = (LinearLayout) findViewById(R.id.main_dynamic);
        mallTab = (LinearLayout) findViewById(R.id.main_mall);
        mineTab = (LinearLayout) findViewById(R.id.main_mine);

        masterDesc = (TextView) findViewById(R.id.main_desc_master);
        contactDesc = (TextView) findViewById(R.id.main_desc_contact);
        dynamicDesc = (TextView) findViewById(R.id.main_desc_dynamic);
        mallDesc = (TextView) findViewById(R.id.main_desc_mall);
        mineDesc = (TextView) findViewById(R.id.main_desc_mine);

        masterIcon = (ImageView) findViewById(R.id.iv_main_desc_master);
        contactIcon = (ImageView) findViewById(R.id.iv_main_desc_contact);
        dynamicIcon = (ImageView) findViewById(R.id.iv_main_desc_dynamic);
        mallIcon = (ImageView) findViewById(R.id.main_desc_mall_img);
        mineIcon = (ImageView) findViewById(R.id.iv_main_desc_mine);

        viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
    }

    /**
     * Reports the resume to Umeng analytics. onPause reports the matching pause.
     */
    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean usesTouchHelper() {

        return false;
    }

    private MainHandler handler;

    /**
     * Sets up the screen from the intent and stored data. The player starts first, so
     * playerManager exists before anything can release it. The extras are read before
     * initFragments, which uses currentTab and launchType. The back-press flags are static, so
     * they are reset here and a new instance does not inherit an armed exit.
     */
    @Override
    public void initIntentData() {

        super.initIntentData();
        initPlayer();
        currentTab = getIntent().getIntExtra("currentitem", 1);
        launchType = getIntent().getIntExtra("type", 0);
        sourceType = getIntent().getStringExtra("source");
        msgUserId = getIntent().getStringExtra("msgUser");
        targetId = getIntent().getStringExtra("target");

        badgeView = new BadgeView(activity);

        fragments = new ArrayList<>();

        handler = new MainHandler();
        backPressed = false;
        exitTimeoutExpired = false;

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.android.broadcast.RECEIVER_ACTION");

        // Push is resumed and the alias and tags are registered for the current student. The
        // result comes back through gotResult.
        JPushInterface.resumePush(this);
        subscribePush(studentId);

        studentRepository = new UploadRecordDao(this);
        // The upload records are prepared only for a real student, meaning a non-null student and
        // a studentId other than -1.
        if (student != null && studentId != -1) {
            new UploadRecordDao(activity).initForStudent(student.getStudentID());
        }

        // Saves the current student's id and photo path as the last used values. onActivityResult
        // saves them again whenever the user picks another student.
        CommonUtils.putInt(activity, "CFG_LASTSTUID", studentId);
        CommonUtils.putString(activity, "CFG_LASTHEAD", student.getvPhotoPath());

        // Stores the first launch date once as "yyyy-MM-dd". The flag makes later launches skip
        // this, so the stored date keeps its first value.
        boolean isK = PrefUtil.getBoolean(this, "first_install_K_TIME_FLAG");
        if (!isK) {
            PrefUtil.putString(this, "first_install_K_TIME", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
            PrefUtil.putBoolean(this, "first_install_K_TIME_FLAG", true);
        }
        Logger.error("送的小红花数量： " + student.getLoginFlowerNum());

        // 设置tab
        setTabResources(R.drawable.tab_clear_line, R.drawable.tab_home_solid,
                R.drawable.tab_my_line, R.color.green_3, R.color.black_1, R.color.black_1);
        // The home icons are painted before the pager exists. switchTab repaints only when the
        // pager is not already on the requested page, so initFragments paints that page itself
        // when the pager already shows it.
        initFragments();

        isFromOpen = CommonUtils.getBoolean(activity, "is_from_open", false);
        if (isFromOpen) {
        }
        // Runs last, after the pages exist. It only sends a request, and the callback is handled
        // later.
        reportMonitorCharge();
    }

    /**
     * 监控上报扣费
     */
    private void reportMonitorCharge() {

        int userId = PrefUtil.getInt(activity,
                "MY_MONITOR_CHOICE_USERID");
        int time = PrefUtil.getInt(activity,
                "MY_MONITOR_CHOICE_TIME");

        if (userId > 0 && time > 0) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("userID",
                    PrefUtil.getInt(activity, "MY_MONITOR_CHOICE_USERID"));
            params.put("studentId",
                    PrefUtil.getString(activity, "MY_MONITOR_CHOICE_STUDENT"));
            params.put("cameraId",
                    PrefUtil.getString(activity, "MY_MONITOR_CHOICE_CAMERA"));
            params.put("beginTime",
                    PrefUtil.getString(activity, "MY_MONITOR_CHOICE_BEGINTIME"));
            params.put("time",
                    PrefUtil.getInt(activity, "MY_MONITOR_CHOICE_TIME"));
            apiClient.create(AccountApi.class).
                    lookCameraAccount(params).enqueue(new MonitorChargeCallback());
        }
    }

    /**
     * Handles the charge reply. A null response or body is ignored. Return code 10000 counts as
     * success; any other code, or a network failure, is only logged.
     */
    private class MonitorChargeCallback extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {

            if (response == null || response.body() == null) {
                return;
            }
            switch (response.body().getRtnCode()) {
                case 10000:
                    PrefUtil.putInt(activity,
                            "MY_MONITOR_CHOICE_TIME", 0);
                    Logger.error("监控扣费成功！");
                    break;

                default:
                    Logger.error("监控扣费失败！");
                    break;
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            Logger.error("监控扣费失败，请重试！");

        }
    }

    /**
     * Builds the five pages from the stored child and business flags, installs a new adapter, and
     * selects currentTab. Example: the extra "currentitem" is 1 and the pager sits on page 0.
     * Neither paint branch matches, so switchTab's case 1 paints the master tab and moves the
     * pager to page 1. With currentTab 0 and the pager already on page 0, the first branch paints
     * the contact tab, and switchTab then changes nothing.
     */
    private void initFragments() {

        hasChild = CommonUtils.getBoolean(activity, "CFG_IS_HAVE_CHILD", false);
        openBusiness = CommonUtils.getBoolean(activity, "CFG_IS_OPEN_BUSINESS", false);

        firstEmptyFragment = new EmptyNoChildFragment(activity,
                R.layout.fragment_no_child_empty);
        secondEmptyFragment = new EmptyNoChildFragment(activity,
                R.layout.fragment_no_child_empty);

        emptyBusinessFragment = new EmptyNoOpenBussinessFragment(activity, R.layout.fragment_no_open_bussiness_empty);

        healthFragment = new MainHealthFragment(activity, R.layout.fm_main_health);
        schoolDynamicFragment = new MainSchoolDymnicFragment(activity, R.layout.fm_main_school_dynamic);
        mineFragment = new MainMineFragment(activity, R.layout.fm_main_mine);

        // Page 0 is health or a no-child placeholder, page 1 is school dynamic, the no-business
        // placeholder or a no-child placeholder, page 2 is mine, pages 3 and 4 grow-up and
        // education.
        fragments.clear();
        if (hasChild) {

            fragments.add(healthFragment);
            if (openBusiness) {
                fragments.add(schoolDynamicFragment);
            } else {
                fragments.add(emptyBusinessFragment);
            }
        } else {
            fragments.add(firstEmptyFragment);
            fragments.add(secondEmptyFragment);
        }
        fragments.add(mineFragment);
        ArrayList<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        addGrowUpAndEducationPages(list);
        // Titles "1" to "5" line up one to one with the five fragments. addGrowUpAndEducationPages
        // keeps both lists the same length.
        pagerAdapter = new TitledFragmentAdapter(fragments, activity, getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        // Pages within 3 of the shown one stay alive while switching.
        viewPager.setOffscreenPageLimit(3);
        // A push launch always lands on page 1 before its target screen opens, whatever
        // "currentitem" said.
        if (launchType == 1) {
            currentTab = 1;
            viewPager.setCurrentItem(1);
            openTargetPage();
        }
        // switchTab skips pages the pager already shows, so those are painted here.
        if (viewPager.getCurrentItem() == currentTab && currentTab == 0) {
            setTabResources(R.drawable.tab_clear_solid, R.drawable.tab_home_line,
                    R.drawable.tab_my_line, R.color.green_3, R.color.black_1, R.color.black_1);
        } else if (viewPager.getCurrentItem() == currentTab && currentTab == 1) {
            setTabResources(R.drawable.tab_clear_line, R.drawable.tab_home_solid,
                    R.drawable.tab_my_line, R.color.black_1, R.color.green_3, R.color.black_1);
        }
        // The final setCurrentItem keeps the pager on currentTab even when switchTab skipped the
        // move.
        switchTab();
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Appends pages 3 and 4 and their titles together, so fragments and titles stay paired. It
     * must run after the first three pages are added.
     */
    private void addGrowUpAndEducationPages(ArrayList<String> titles) {
        fragments.add(new MainGrowUpFragment(activity, R.layout.fm_main_grow_up));
        fragments.add(new MainEducationFragment(activity, R.layout.fm_main_education));
        titles.add("4");
        titles.add("5");
    }

    /**
     * 根据推送来源打开对应页面
     */
    private void openTargetPage() {

        // Sources "2", "3", "5" and "13" pass msgUser as "dynamicid" to ShowGrowUpBigImgActivity,
        // and "8" passes target as "childId". "12", "121", "7" and any other value open nothing.
        if (!StringUtils.isEmpty(sourceType)) {
            switch (sourceType) {
                // Source "2" starts the activity without FLAG_ACTIVITY_NEW_TASK, unlike sources
                // "3", "5" and "13".
                case "2":
                    if (!StringUtils.isEmpty(msgUserId)) {
                        Intent intent = new Intent(activity, ShowGrowUpBigImgActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("dynamicid", StringUtils.isEmpty(msgUserId) ? 0 : Integer.parseInt(msgUserId));
                        intent.putExtras(b);
                        activity.startActivity(intent);
                    }
                    break;
                case "3":
                    if (!StringUtils.isEmpty(msgUserId)) {
                        Intent intent = new Intent(activity, ShowGrowUpBigImgActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("dynamicid", StringUtils.isEmpty(msgUserId) ? 0 : Integer.parseInt(msgUserId));
                        intent.putExtras(b);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    break;
                case "5":
                    if (!StringUtils.isEmpty(msgUserId)) {
                        Intent intent = new Intent(activity, ShowGrowUpBigImgActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("dynamicid", StringUtils.isEmpty(msgUserId) ? 0 : Integer.parseInt(msgUserId));
                        intent.putExtras(b);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    break;
                case "8":
                    if (!StringUtils.isEmpty(targetId)) {
                        // No screen reads "childId": the push brings this page to the front.
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("childId", Integer.parseInt(targetId));
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running MainActivity to the
                        // front instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                    }
                    break;
                case "12":
                    if (StringUtils.isEmpty(msgUserId)) {
                    }
                    break;
                case "121":
                    if (StringUtils.isEmpty(msgUserId)) {
                    }
                    break;
                case "13":
                    if (!StringUtils.isEmpty(msgUserId)) {
                        Intent intent = new Intent(activity, ShowGrowUpBigImgActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("dynamicid", StringUtils.isEmpty(msgUserId) ? 0 : Integer.parseInt(msgUserId));
                        intent.putExtras(b);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    break;
                case "7":
                default:
                    break;
            }
        }


    }

    @Override
    public void bindListeners() {

        super.bindListeners();
        contactTab.setOnClickListener(tabClickListener);
        masterTab.setOnClickListener(tabClickListener);
        mineTab.setOnClickListener(tabClickListener);
        dynamicTab.setOnClickListener(tabClickListener);
        mallTab.setOnClickListener(tabClickListener);

    }

    /**
     * 设置tab的背景图片、字体颜色
     */
    private void switchTab() {

        switch (currentTab) {

            case 0:
                if (viewPager.getCurrentItem() != 0) {
                    badgeView.setVisibility(View.GONE);
                    setTabResources(R.drawable.tab_clear_solid, R.drawable.tab_home_line,
                            R.drawable.tab_my_line, R.color.green_3, R.color.black_1,
                            R.color.black_1);
                    viewPager.setCurrentItem(0, false);
                }
                break;

            case 1:
                if (viewPager.getCurrentItem() != 1) {

                    badgeView.setVisibility(View.GONE);
                    setTabResources(R.drawable.tab_clear_line, R.drawable.tab_home_solid,
                            R.drawable.tab_my_line, R.color.black_1, R.color.green_3,
                            R.color.black_1);
                    viewPager.setCurrentItem(1, false);
                }
                break;

            case 2:
                if (viewPager.getCurrentItem() != 2) {
                    setTabResources(R.drawable.tab_clear_line, R.drawable.tab_home_line,
                            R.drawable.tab_my_solid, R.color.black_1, R.color.black_1,
                            R.color.green_3);
                    viewPager.setCurrentItem(2, false);
                }
                break;

            case 3:
            case 4:
                if (viewPager.getCurrentItem() != currentTab) {
                    badgeView.setVisibility(View.GONE);
                    setTabResources(R.drawable.tab_clear_line, R.drawable.tab_home_line,
                            R.drawable.tab_my_line, R.color.black_1, R.color.black_1,
                            R.color.black_1);
                    viewPager.setCurrentItem(currentTab, false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The arguments go in pager order: the contact tab (page 0), then the master tab (page 1),
     * then the mine tab (page 2), icons first and then colour resources. The dynamic and mall
     * tabs (pages 3 and 4) are painted from currentTab.
     */
    private void setTabResources(int tabA ,int tabB,int tabC,int tabAColor,int tabBColor,int tabCColor) {

        contactIcon.setImageResource(tabA);
        contactDesc.setTextColor(getResources().getColor(tabAColor));

        masterIcon.setImageResource(tabB);
        masterDesc.setTextColor(getResources().getColor(tabBColor));
        mineIcon.setImageResource(tabC);
        mineDesc.setTextColor(getResources().getColor(tabCColor));
        dynamicIcon.setImageResource(currentTab == 3 ? R.drawable.tab_dynamic_solid : R.drawable.tab_dynamic_line);
        dynamicDesc.setTextColor(getResources().getColor(currentTab == 3 ? R.color.green_3 : R.color.black_1));
        mallIcon.setImageResource(currentTab == 4 ? R.drawable.tab_mall_solid : R.drawable.tab_mall_line);
        mallDesc.setTextColor(getResources().getColor(currentTab == 4 ? R.color.green_3 : R.color.black_1));
    }


    /**
     * Shuts down playback when the activity is destroyed. It clears the countdown and saves the
     * current track index as "play_position". It removes the status listener before releasing the
     * player and the network resources.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        appStateManager.cancelNotification();
        appStateManager.stop();

        CommonUtils.putLong(activity, "play_count_down", 0L);

        // playerManager is null only if initPlayer never ran, so the save and the listener removal
        // are guarded.
        if (playerManager != null) {
            CommonUtils.putInt(MainApplication.getAppContext(), "play_position",
                    playerManager.getCurrentIndex());
            playerManager.removePlayerStatusListener(playerStatusListener);
        }
        // 释放我们的播放器
        XmPlayerManager.release();
        // 释放network使用到的一些资源
        CommonRequest.release();
    }

    /**
     * Registers this device for push by student and parent. Example: studentId 57 with parent user
     * id 9 gives the alias "studentId_57_9" and the tag "studentId_9". The class and school tags
     * come from student's unit and school ids, and UserType_2 is always added. A null
     * attended-user list adds no follow tags. The set removes duplicates.
     */
    public void subscribePush(int id) {

        Set<String> tags = new HashSet<String>();
        tags.add("classId_" + student.getUnitID());
        tags.add("schoolId_" + student.getSchoolID());
        tags.add("UserType_2");
        tags.add("studentId_" + parentInfo.getUsersid());

        /* 关注的用户 */
        if (student.getAttUserIds() != null) {
            for (Integer uid : student.getAttUserIds()) {
                tags.add("follow_" + uid);
            }
        }
        setAliasAndTags("studentId_" + id + "_" + parentInfo.getUsersid(), tags);
    }

    /**
     * JPush reports the outcome to gotResult on this activity.
     */
    private void setAliasAndTags(String alias, Set<String> tags) {

        Logger.error("jjjjjjjjjjjjjjjjjjjjjjush:" + alias + tags);
        JPushInterface.setAliasAndTags(activity, alias, tags, this);
    }

    /**
     * Handles the result of a registration. Code 0 is success. For 6002, the timeout, it sends the
     * same alias and tags again right away if a network is present and only logs if there is none.
     * Any other code is only logged.
     */
    @Override
    public void gotResult(int code, String alias, Set<String> tag) {

        switch (code) {

            case 0:
                String logs = "Set tag and alias success";
                Logger.error("JPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPush: " + logs);

                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Logger.error("JPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPush: " + logs);
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Logger.error("JPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPush: No network");
                    break;
                }
                JPushInterface.setAliasAndTags(activity, alias, tag, this);
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Logger.error("JPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPushJPush: " + logs);
        }
    }

    /**
     * Handles results from child screens. Request 1000 with RESULT_OK and "isChoose" true means
     * another student was chosen: the stored student is reloaded, push is registered again, the
     * last-used values are saved, and the pages are rebuilt. Requests 2000 and 3000 refresh the
     * pages in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

            if (data != null && data.getExtras().getBoolean("isChoose")) {
                student = CommonUtils.getObject(activity, StudentBean.class);
                studentId = student.getStudentID();
                subscribePush(studentId);
                CommonUtils.putInt(activity, "CFG_LASTSTUID", studentId);
                CommonUtils.putString(activity, "CFG_LASTHEAD", student.getvPhotoPath());
                reloadFragments();
            }
        } else if (requestCode == 2000) {

            // schoolDynamicFragment is in the pager only when both flags are true, so it is
            // refreshed only then.
            if (hasChild && openBusiness) {
                schoolDynamicFragment.refreshUserData();
            }

            mineFragment.reloadData();

        } else if (requestCode == 3000) {

            if (hasChild && openBusiness) {
                schoolDynamicFragment.refreshUserData();
            }
            mineFragment.reloadData();
        }
    }

    /**
     * Rebuilds the pages after a student change and keeps currentTab. The business flag is read
     * again from storage. Each page fragment except the no-child placeholders is created again,
     * and a new adapter replaces the old one.
     */
    private void reloadFragments() {

        // Always builds the pages for a student who exists, so page 0 is always health here.
        // hasChild is set to match.
        hasChild = true;
        openBusiness = CommonUtils.getBoolean(activity, "CFG_IS_OPEN_BUSINESS", false);
        emptyBusinessFragment = new EmptyNoOpenBussinessFragment(activity, R.layout.fragment_no_open_bussiness_empty);
        healthFragment = new MainHealthFragment(activity, R.layout.fm_main_health);
        schoolDynamicFragment = new MainSchoolDymnicFragment(activity, R.layout.fm_main_school_dynamic);
        mineFragment = new MainMineFragment(activity, R.layout.fm_main_mine);

        fragments.clear();

        fragments.add(healthFragment);
        if (openBusiness) {
            fragments.add(schoolDynamicFragment);
        } else {
            fragments.add(emptyBusinessFragment);
        }

        fragments.add(mineFragment);
        ArrayList<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        addGrowUpAndEducationPages(list);
        pagerAdapter = new TitledFragmentAdapter(fragments, activity, getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        // If the pager is already on currentTab, switchTab skips the repaint and the bar keeps its
        // colours.
        switchTab();
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Only errors are acted on. When playback fails with no network connection, a toast tells the
     * user why playback stopped. The other callbacks are empty.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public void onPlayPause() {
        }

        @Override
        public boolean onError(XmPlayerException exception) {

            if (!NetworkType.isConnectTONetWork(activity)) {
                Toast.makeText(activity, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public void onBufferProgress(int position) {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferingStart() {

        }
    };
    /**
     * Gets the shared Ximalaya player and attaches the status listener. onDestroy and the exit
     * path remove that listener again before release.
     */
    private void initPlayer() {

        // 初始化播放器
        playerManager = XmPlayerManager.getInstance(activity);
        // 添加播放器状态的监听器
        playerManager.addPlayerStatusListener(playerStatusListener);
    }

    private XmPlayerManager playerManager;

    public void refresh() {
    }

    /**
     * Lets other code switch tabs by message. 111 selects page 2 and 112 selects page 0. 113 to
     * 116 select page 1 and set subTab to 1 to 4 in that order. Other values do nothing.
     */
    public class MainHandler extends Handler {

        /**
         * The constructor is private, so only this activity creates the handler; other code gets
         * it through getHandler. A no-argument Handler binds to the looper of the thread that
         * constructs it.
         */
        private MainHandler() {

        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what != 1) {
                if (msg.what == 1) {
                    refresh();
                } else if (msg.what == 2) {
                } else if (msg.what == 3) {
                } else if (msg.what == 10) {
                } else if (msg.what == 11) {
                } else if (msg.what == 111) {
                    currentTab = 2;
                    switchTab();
                } else if (msg.what == 112) {
                    currentTab = 0;
                    switchTab();
                } else if (msg.what == 113) {
                    currentTab = 1;
                    subTab = 1;
                    switchTab();
                } else if (msg.what == 114) {
                    currentTab = 1;
                    subTab = 2;
                    switchTab();
                } else if (msg.what == 115) {
                    currentTab = 1;
                    subTab = 3;
                    switchTab();
                } else if (msg.what == 116) {
                    currentTab = 1;
                    subTab = 4;
                    switchTab();
                }
            }
        }
    }

    /**
     * Returns the handler built in initIntentData. Before that it returns null.
     */
    public MainHandler getHandler() {

        return handler;
    }

    /**
     * One Timer runs the two-second window for the exit. exitTask starts as a ready task and is
     * replaced after it has run.
     */
    Timer exitTimer = new Timer();
    TimerTask exitTask = new TimerTask() {

        @Override
        public void run() {

            exitTimeoutExpired = true;
            backPressed = false;
        }
    };
    /**
     * Static, so the state is shared across instances; initIntentData clears both flags.
     */
    private static Boolean backPressed = false;
    private static Boolean exitTimeoutExpired = false;

    /**
     * Makes a fresh task with the same body, because a TimerTask that has already run cannot be
     * scheduled again.
     */
    private TimerTask newExitTask() {

        return new TimerTask() {

            @Override
            public void run() {

                exitTimeoutExpired = true;
                backPressed = false;
            }
        };
    }

    /**
     * The first back press shows the exit toast and arms a two-second window. A second press
     * inside it exits: it saves the player state, releases the player and network, stops
     * TaskService, and finishes this activity and every activity TaskService tracks. Example: a
     * press at 0 s arms the window and the task clears it at 2 s. A press at 3 s arms a new window
     * with a new task. Other keys are only passed through as false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backPressed) {
                backPressed = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // A TimerTask can be scheduled only once, and scheduling it again throws
                // IllegalStateException. Once the task has run a fresh one takes its place.
                if (exitTimeoutExpired) {
                    exitTask = newExitTask();
                    exitTimeoutExpired = false;
                }
                // The timer task clears backPressed after 2000 ms, which closes the exit window.
                exitTimer.schedule(exitTask, 2000L);
            } else {
                // Does the same cleanup as onDestroy before exiting, so the playback state is
                // saved even when the process ends soon after.
                CommonUtils.putLong(activity, "play_count_down", 0L);

                if (playerManager != null) {
                    CommonUtils.putInt(MainApplication.getAppContext(), "play_position",
                            playerManager.getCurrentIndex());
                    playerManager.removePlayerStatusListener(playerStatusListener);
                }
                // 释放我们的播放器
                XmPlayerManager.release();
                // 释放network使用到的一些资源
                CommonRequest.release();

                Intent intent = new Intent(activity, TaskService.class);
                activity.stopService(intent);
                activity.finish();

                for (BaseActivity activity : TaskService.getActivities()) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
                app.finishActivity();
            }
        }
        return false;
    }

    // 表情点击: 班级圈评论框
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input((EditText) findViewById(R.id.et_releasest_status), emojicon);
    }

    // 表情删除
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace((EditText) findViewById(R.id.et_releasest_status));
    }
}
