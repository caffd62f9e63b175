/*
 * Builds the early-education home tab: a search bar cycling through hot words, a looping banner
 * carousel with dot indicators, a fixed ten-cell category grid, groups of albums filtered by the
 * child's age, and a three-column grid of recommended albums, plus a floating button that reopens
 * the last played audio. Base-class hooks drive setup: initViews binds the views, initData wires
 * the search, pull-to-refresh and play clicks, and loadUserData registers player listeners, reads
 * the age range and starts the network requests. Each request parses its JSON with Gson in a
 * second callback and passes the result to a handle or show method that installs a new adapter.
 * updateAgeRank sets isOlderChild, which showColumns reads to choose column titles, so it must run
 * before loadColumns.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.pager.ListPagerAdapter;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.activity.main.adapter.RecommendAlbumAdapter;
import com.prilavan.k12_p.bean.Albums;
import com.prilavan.k12_p.bean.Banner;
import com.prilavan.k12_p.bean.ColumnBean;
import com.prilavan.k12_p.bean.ColumnsBean;
import com.prilavan.k12_p.bean.EducationBannersBean;
import com.prilavan.k12_p.bean.ListeningListBean;
import com.prilavan.k12_p.bean.ListeningProgramBean;
import com.prilavan.k12_p.bean.PlayRecordBean;
import com.prilavan.k12_p.bean.RecommendProgramBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.ValuesBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.NoScrollGridView;
import com.prilavan.k12_p.component.NoScrollListView;
import com.prilavan.k12_p.component.VpSwipeRefreshLayout;
import com.prilavan.k12_p.component.autoviewpager.AutoScrollViewPager;
import com.prilavan.k12_p.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.prilavan.k12_p.component.xrecycleview.adapter.RecyclerItemClickHelper;
import com.prilavan.k12_p.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.StringUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页-启蒙教育
 */

public class MainEducationFragment extends BaseFragment{
    private LinearLayout searchLayout;
    private ViewFlipper hotWordsFlipper;
    private TextView ageRankText;
    private VpSwipeRefreshLayout refreshLayout;
    private AutoScrollViewPager bannerPager;
    private LinearLayout indicatorLayout;
    private NoScrollGridView columnGrid;
    private NoScrollListView programList;
    private RecyclerView recommendRecycler;
    private FrameLayout playLayout;
    private CircleImageView playCover;
    private ImageView playIcon;

    /**
     * Filtered banner list now on screen; updateIndicator reduces pager positions modulo its size,
     * so showBanners must have set it before any page change is reported.
     */
    private List<Banner> banners;
    /**
     * One dot per banner, in banner order; showBanners rebuilds it on every call, so its length
     * always equals banners.size().
     */
    private ImageView[] indicatorViews;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Built in loadUserData by pairing columnNames[i] with columnIcons[i]; ColumnGridAdapter reads
     * it for its count and cells.
     */
    private List<ColumnBean> columns;
    private ColumnGridAdapter columnGridAdapter;
    /**
     * Set by showHotWords; the search and category clicks serialize whatever it holds at click
     * time, which stays null until the hot-word request succeeds.
     */
    private List<HotWord> hotWords;
    /**
     * Columns whose albums have loaded; showColumns replaces it and each loadColumnPrograms
     * response appends to it, so its order follows the order in which responses arrive, not the
     * server's column order.
     */
    private List<ColumnsBean> columnGroups;
    private ColumnListAdapter listAdapter;
    private RecommendAlbumAdapter recommendAdapter;
    /*字符数组*/
    private String[] columnNames = {"哄睡", "故事", "儿歌", "动画", "国学", "英语", "科普", "育儿", "绘本", "学科"};
    /**
     * Parallel to columnNames: index i of both arrays describes the same grid cell, and the loop
     * in loadUserData reads both with one index, so the two arrays must keep the same length.
     */
    private int[] columnIcons = {R.drawable.parenting_module_sleep, R.drawable.parenting_module_story, R.drawable.parenting_module_song,
            R.drawable.parenting_module_animation, R.drawable.parenting_module_sinology, R.drawable.parenting_module_english, R.drawable.parenting_module_science,
            R.drawable.parenting_module_parenting, R.drawable.parenting_module_picturebook, R.drawable.parenting_module_subject};

    /**
     * True only when updateAgeRank computes an age above 6; showColumns uses it to pick between
     * the two column-title keywords.
     */
    private boolean isOlderChild = false;

    // 播放器相关
    private XmPlayerManager playerManager;
    /**
     * Endless spin for the floating cover, created in initRotateAnimation; the status listener and
     * updateRecordPlay both start this one object.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Together with fromHome, lets only the first tap on the play button in this fragment instance
     * send isFromHome true; every later tap sends false.
     */
    private boolean firstClick = true;
    private boolean fromHome = true;
    // 播放相关监听
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {

        }

        @Override
        public void onPlayStop() {
            // Stop and pause both halt the spin and show the play icon, while onPlayStart does the
            // reverse, so the floating button follows the player's callbacks instead of polling
            // it.
            playCover.clearAnimation();
            playIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPlayStart() {
            // Starts the shared rotateAnimation; loadUserData creates it in initRotateAnimation
            // right after refreshUserData registers this listener.
            playCover.startAnimation(rotateAnimation);
            playIcon.setVisibility(View.GONE);
        }

        @Override
        public void onPlayProgress(int i, int i1) {

        }

        @Override
        public void onPlayPause() {
            playCover.clearAnimation();
            playIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public boolean onError(XmPlayerException e) {
            // A toast appears only when the failure comes with no network connection; other player
            // errors show nothing here.
            if (!NetworkType.isConnectTONetWork(context)) {
                Toast.makeText(context, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public void onBufferProgress(int i) {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

    };

    /**
     * Public no-argument constructor, which Android needs to recreate a fragment; the second
     * constructor passes context and layout id to the base class.
     */
    public MainEducationFragment() {
    }

    public MainEducationFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    // 广告相关监听
    private IXmAdsStatusListener adsStatusListener = new IXmAdsStatusListener() {

        // Every ad callback is empty; this object is only registered in refreshUserData and
        // removed in onDestroy.
        @Override
        public void onStartPlayAds(Advertis advertis, int i) {

        }

        @Override
        public void onStartGetAdsInfo() {

        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {

        }

        @Override
        public void onError(int i, int i1) {

        }

        @Override
        public void onCompletePlayAds() {

        }

        @Override
        public void onAdsStopBuffering() {

        }

        @Override
        public void onAdsStartBuffering() {

        }

    };

    // Banner翻页监听
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // With looping on, position can be far beyond the banner count; updateIndicator maps
            // it back to a dot index.
            updateIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    @Override
    protected void initViews(View rootView) {
        // Runs the base binding first, then looks up every view this fragment uses; initData and
        // loadUserData depend on these fields being non-null.
        super.initViews(rootView);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.fm_main_education_ll_search);
        hotWordsFlipper = (ViewFlipper) rootView.findViewById(R.id.fm_main_education_vf_hotWords);
        ageRankText = (TextView) rootView.findViewById(R.id.fm_main_education_tv_age_rank);
        refreshLayout = (VpSwipeRefreshLayout) rootView.findViewById(R.id.fm_main_education_srl_refresh);
        bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.fm_main_education_asvp_banners);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.fm_main_education_ll_indicate);
        columnGrid = (NoScrollGridView) rootView.findViewById(R.id.fm_main_education_nsgv_column);
        programList = (NoScrollListView) rootView.findViewById(R.id.fm_main_education_nslv_program);
        recommendRecycler = (RecyclerView) rootView.findViewById(R.id.fm_main_education_rv_recommend);
        //设置LayoutManager
        GridLayoutManager manager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                // 禁止垂直滚动
                return false;
            }
        };

        // The three-column manager above returns false from canScrollVertically, so the recommend
        // grid does not scroll on its own.
        recommendRecycler.setLayoutManager(manager);
        playLayout = (FrameLayout) rootView.findViewById(R.id.fm_main_education_fl_play);
        playCover = (CircleImageView) rootView.findViewById(R.id.fm_main_education_civ_play);
        playIcon = (ImageView) rootView.findViewById(R.id.fm_main_education_iv_play);
    }

    @Override
    protected void initData() {
        super.initData();
        //点击事件
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current hot words to SearchWordsActivity as a JSON string under the
                // hotWords extra.
                String jsonHotWords = new Gson().toJson(hotWords);
                Intent searchIntent = new Intent(context, SearchWordsActivity.class);
                searchIntent.putExtra("hotWords", jsonHotWords);
                startActivity(searchIntent);
            }
        });
        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh reloads banners, columns and recommendations only; hot words, age
            // range and the play record are not re-read here.
            @Override
            public void onRefresh() {
                // 重新加载数据
                loadBanners();
                loadColumns();
                loadRecommendAlbums();
                // The spinner is cleared immediately, not when the three asynchronous requests
                // answer.
                refreshLayout.setRefreshing(false);
            }
        });
        //播放
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: firstClick true, so fromHome becomes true and firstClick false.
                // Second and later taps: fromHome false.
                if (firstClick) {
                    fromHome = true;
                    firstClick = false;
                } else {
                    fromHome = false;
                }
                // 启动播放界面
                Intent playIntent = new Intent(context, PlayProgramActivity.class);
                playIntent.putExtra("isFromHome", fromHome);
                startActivity(playIntent);
            }
        });
    }

    @Override
    protected void loadUserData() {
        super.loadUserData();
        // refreshUserData must come before updateRecordPlay, which calls
        // playerManager.isPlaying(), and initRotateAnimation must come before it too, since the
        // animation may be started there.
        refreshUserData();
        initRotateAnimation();
        updateRecordPlay();
        // Runs before loadColumns so isOlderChild is already set when column titles are filtered.
        updateAgeRank();
        loadHotWords();
        loadBanners();
        // Ten cells, one per name/icon pair; rebuilt from the arrays each time user data loads.
        columns = new ArrayList<>();
        for (int i = 0; i < columnNames.length; i++) {
            ColumnBean bean = new ColumnBean();
            bean.setColumnName(columnNames[i]);
            bean.setColumnDrawable(columnIcons[i]);
            columns.add(bean);
        }
        columnGridAdapter = new ColumnGridAdapter();
        columnGrid.setAdapter(columnGridAdapter);
        columnGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped cell index 0-9 in columnNames order; ColumnListActivity
                // receives it along with the hot words as JSON.
                String jsonWords = new Gson().toJson(hotWords);
                Intent columnIntent = new Intent(context, ColumnListActivity.class);
                columnIntent.putExtra("hotWords", jsonWords);
                columnIntent.putExtra("position", position);
                startActivity(columnIntent);
            }
        });
        loadColumns();
        loadRecommendAlbums();
    }

    /*************************
     * 系统方法
     ************************/
    @Override
    public void onResume() {
        // Re-reads the saved play record so the floating button matches playback changed on other
        // screens, and reloads banners; this relies on loadUserData having set playerManager and
        // rotateAnimation.
        super.onResume();
        updateRecordPlay();
        loadBanners();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy before loadUserData ran; otherwise both listeners are
        // detached from the shared player manager.
        if (null != playerManager) {
            playerManager.removePlayerStatusListener(playerStatusListener);
            playerManager.removeAdsStatusListener(adsStatusListener);
        }
        super.onDestroy();
    }

/************************
 * 网络请求
 ************************/
    /**
     * 初始化播放器
     */
    private void refreshUserData() {

        playerManager = XmPlayerManager.getInstance(context);
        // Removing before adding means a repeated loadUserData on this instance does not leave the
        // same listener registered twice.
        playerManager.removePlayerStatusListener(playerStatusListener);
        playerManager.removeAdsStatusListener(adsStatusListener);
        playerManager.addPlayerStatusListener(playerStatusListener);
        playerManager.addAdsStatusListener(adsStatusListener);
        //音频播放队列模式
        playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                // The listener unregisters itself on its first call, so list play mode is applied
                // once per registration, after the player service connects.
                playerManager.removeOnConnectedListerner(this);
                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
            }
        });
    }

    /**
     * 初始化旋转动画
     */
    private void initRotateAnimation() {
        // A full turn around the view's own centre (pivot 0.5 of width and height) every 3000 ms;
        // a repeat count of -1 means it repeats forever.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(-1);
    }

    /**
     * 更新播放记录
     */
    private void updateRecordPlay() {
        // The saved PlayRecordBean decides visibility: no record hides the button; a record shows
        // it and loads its small cover, using the default head image as placeholder and error
        // image.
        PlayRecordBean recordBean = CommonUtils.getObject(context, PlayRecordBean.class);
        if (null != recordBean) {
            playLayout.setVisibility(View.VISIBLE);
            //加载专辑封面小图显示
            String coverUrl = recordBean.getCoverUrlSmall();
            ImageLoader.loadImage(context.getApplicationContext(), playCover, coverUrl, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            // 更新播放状态
            if (playerManager.isPlaying()) {
                playCover.startAnimation(rotateAnimation);
                playIcon.setVisibility(View.GONE);
            } else {
                playCover.clearAnimation();
                playIcon.setVisibility(View.VISIBLE);
            }
        } else {
            playLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新年龄区间
     */
    private void updateAgeRank() {
        // 查询是否有小孩
        boolean isHaveChild = CommonUtils.getBoolean(context, "CFG_IS_HAVE_CHILD", false);
        // The profile is read even without a child, but only the has-child branch uses it.
        student = CommonUtils.getObject(context, StudentBean.class);
        if (isHaveChild) {
            String date = student.getBirthday();
            // An empty birthday falls back to the 3-6 label with isOlderChild false, the same
            // result as having no child.
            if (StringUtils.isEmpty(date)) {
                isOlderChild = false;
                ageRankText.setText("3-6岁");
            } else {
                // The birthday is expected as yyyy-MM-dd; if parsing throws, the stack trace is
                // printed and dt stays null when passed to CommonUtils.getAge.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date dt = null;
                try {
                    dt = sdf.parse(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int age = CommonUtils.getAge(dt);
                // Buckets: up to 2, 3-6, 7-10, and anything 11 or more shows 11-14. Example: age 8
                // shows 7-10 and, being over 6, sets isOlderChild true; age 6 shows 3-6 and sets
                // it false.
                if (age <= 2) {
                    ageRankText.setText("0-2岁");
                } else if (age > 2 && age < 7) {
                    ageRankText.setText("3-6岁");
                } else if (age >= 7 && age < 11) {
                    ageRankText.setText("7-10岁");
                } else {
                    ageRankText.setText("11-14岁");
                }
                if (age > 6) {
                    isOlderChild = true;
                } else {
                    isOlderChild = false;
                }
            }
        } else {
            isOlderChild = false;
            ageRankText.setText("3-6岁");
        }
    }

    /**
     * 更新热词
     */
    private void loadHotWords() {
        // Asks for the top 10 hot words in category 6; errors are ignored, so the flipper stays
        // empty and hotWords stays unset.
        Map<String, String> params = new HashMap<>();
        params.put("top", "10");
        params.put("category_id", "6");
        CommonRequest.getHotWords(params, new IDataCallBack<HotWordList>() {
            @Override
            public void onSuccess(@Nullable HotWordList object) {
                handleHotWords(object);
            }

            public void handleHotWords(@Nullable HotWordList object) {
                // The getActivity() check matters because showHotWords inflates through the
                // activity's layout inflater, and the response can arrive after the fragment is
                // detached.
                if (null != object && null != getActivity()) {
                    showHotWords(object);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * 加载Banner数据
     */
    private void loadBanners() {
        //banner请求
        Map params = new HashMap();
        // Fixed query parameters; the second callback below turns the raw response string into
        // EducationBannersBean with Gson before onSuccess receives it.
        params.put("banner_content_type", "2");
        params.put("scope", "2");
        params.put("is_paid", "0");
        CommonRequest.baseGetRequest(Constants.XMLY_URL + "/operation/banners", params, new IDataCallBack<EducationBannersBean>() {
            @Override
            public void onSuccess(@Nullable EducationBannersBean educationBannersBean) {
                handleBanners(educationBannersBean);
            }

            public void handleBanners(@Nullable EducationBannersBean object) {
                if (null != object) {
                    List<Banner> bannerList = object.getBanners();
                    // A null or empty response leaves the carousel as it was.
                    if (null != bannerList && bannerList.size() > 0) {
                        //过滤标题出含有关键字的banner
                        String key = "家长版#";
                        List<Banner> banners = new ArrayList<Banner>();
                        for (int i = 0; i < bannerList.size(); i++) {
                            Banner banner = bannerList.get(i);
                            // Only banners whose title contains key are kept; if none match,
                            // showBanners is not called and the previous carousel stays.
                            if (banner.getBanner_title().contains(key)) {
                                banners.add(banner);
                            }
                        }
                        if (null != banners && banners.size() > 0) {
                            showBanners(banners);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }, new BaseRequest.IRequestCallBack<EducationBannersBean>() {
            @Override
            public EducationBannersBean success(String aStringResult) {
                return parse(aStringResult);
            }

            public EducationBannersBean parse(String aStringResult) {
                Log.e("Yuwa", aStringResult);
                EducationBannersBean bean = new Gson().fromJson(aStringResult, EducationBannersBean.class);
                return bean;
            }
        });
    }

    /**
     * 显示Banner
     *
     * @param bannerList
     */
    private void showBanners(List<Banner> bannerList) {
        // Replaces the banner list and builds a new adapter each time, so every reload resets the
        // pager.
        banners = bannerList;
        bannerAdapter = new BannerPagerAdapter(context, banners, R.layout.club_sleep_story_viewpager_item);
        // With looping on, the adapter reports Integer.MAX_VALUE pages so the pager can keep
        // moving forward; the adapter and updateIndicator both reduce positions modulo the banner
        // count.
        bannerPager.setAdapter(bannerAdapter.setLooping(true));
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.startAutoScroll();
        bannerPager.setInterval(3000L);
        bannerPager.setOnPageChangeListener(pageChangeListener);
        // Dots are rebuilt from scratch on every call, first one marked selected. Example: 3
        // banners give dots selected, plain, plain at indexes 0, 1, 2.
        indicatorViews = new ImageView[banners.size()];
        indicatorLayout.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            if (i == 0) {
                indicatorViews[i] = createPointView(R.drawable.icon_point_pre_1);
            } else {
                indicatorViews[i] = createPointView(R.drawable.icon_point_1);
            }
            indicatorLayout.addView(indicatorViews[i], i);
        }
        indicatorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示热词
     */
    private void showHotWords(HotWordList wordList) {
        hotWords = wordList.getHotWordList();
        if (null != hotWords && hotWords.size() > 0) {
            for (HotWord hotWord : hotWords) {
                // One inflated text view per hot word is appended to the flipper, which then
                // rotates through them every 5000 ms.
                View flipView = getActivity().getLayoutInflater().inflate(R.layout.item_view_flipper, null);
                ((TextView) flipView.findViewById(R.id.item_view_flipper)).setText(hotWord.getSearchword());
                hotWordsFlipper.addView(flipView);
            }
            hotWordsFlipper.setFlipInterval(5 * 1000);
            hotWordsFlipper.startFlipping();
        }
    }

    /**
     * Inflates one indicator dot with the given image and 8 px side margins (setMargins takes
     * pixels) so neighbouring dots in indicatorLayout are spaced apart.
     */
    public ImageView createPointView(int drawable) {
        ImageView pointView = (ImageView) View.inflate(context, R.layout.club_school_introduce_point, null);
        pointView.setImageResource(drawable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 0, 8, 0);
        pointView.setLayoutParams(params);
        return pointView;
    }

    /**
     * 高亮当前Banner对应的指示点
     */
    private void updateIndicator(int position) {
        // Example: 3 banners at looping position 7 give current = 7 % 3 = 1, so dot 1 is
        // highlighted and dots 0 and 2 are reset.
        int current = position % banners.size();
        indicatorViews[current].setImageResource(R.drawable.icon_point_pre_1);
        for (int i = 0; i < indicatorViews.length; i++) {
            if (i != current) {
                indicatorViews[i].setImageResource(R.drawable.icon_point_1);
            }
        }
    }

    /**
     * 读取列表
     */
    private void loadColumns() {
        // Fetches up to 200 columns in one request; errors and empty lists leave the current album
        // groups as they are.
        Map params = new HashMap();
        params.put("count", "200");
        params.put("content_type", "1");
        CommonRequest.baseGetRequest(Constants.XMLY_URL + "/operation/columns", params, new IDataCallBack<ListeningListBean>() {
            @Override
            public void onSuccess(@Nullable ListeningListBean object) {
                handleColumns(object);
            }

            public void handleColumns(@Nullable ListeningListBean object) {
                if (null != object) {
                    List<ColumnsBean> columnsBeanList = object.getColumns();
                    if (null != columnsBeanList && columnsBeanList.size() > 0) {
                        showColumns(columnsBeanList);
                    }
                }
            }


            @Override
            public void onError(int code, String message) {

            }
        }, new BaseRequest.IRequestCallBack<ListeningListBean>() {
            @Override
            public ListeningListBean success(String aStringResult) {
                return parse(aStringResult);
            }

            public ListeningListBean parse(String aStringResult) {
                ListeningListBean bean = new Gson().fromJson(aStringResult, ListeningListBean.class);
                return bean;
            }
        });
    }

    /**
     * 显示分组列表
     */
    private void showColumns(List<ColumnsBean> columnsBeanList) {
        // columnGroups is replaced before the per-column requests go out, so results from earlier
        // loads are dropped and each reply appends to the new list. Titles without the keyword for
        // the current age group are skipped and never requested.
        columnGroups = new ArrayList<ColumnsBean>();
        for (int i = 0; i < columnsBeanList.size(); i++) {
            ColumnsBean columnsBean = columnsBeanList.get(i);
            String title = columnsBean.getTitle();
            if (isOlderChild) {
                if (title.contains("家长版中小学#")) {
                    loadColumnPrograms(columnsBean);
                }
            } else {
                if (title.contains("家长版幼儿园#")) {
                    loadColumnPrograms(columnsBean);
                }
            }
        }
    }

    /**
     * 再通过column加载专辑
     *
     * @param columnsBean
     */
    private synchronized void loadColumnPrograms(final ColumnsBean columnsBean) {
        // synchronized only covers sending the request; the reply is handled later in the
        // callback, outside that lock. Each call asks for the first page of 6 items of this column
        // in natural order.
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("count", "6");
        map.put("sort_by", "natural");
        map.put("content_type", "1");
        map.put("id", columnsBean.getId() + "");
        CommonRequest.baseGetRequest(Constants.XMLY_URL + "/operation/browse_column_content", map, new IDataCallBack<ListeningProgramBean>() {
            @Override
            public void onSuccess(ListeningProgramBean object) {
                handleProgram(object);
            }
            public void handleProgram(ListeningProgramBean object) {
                Log.e("Yuews", new Gson().toJson(object));
                if (null != object) {
                    List<ValuesBean> valuesBeans = object.getValues();
                    if (null != valuesBeans && valuesBeans.size() > 0) {
                        // Albums are stored on the column, the column is appended, and a new
                        // ColumnListAdapter is installed, so the list redraws with every column
                        // answered so far. Columns that return no values are never added.
                        columnsBean.setValues(valuesBeans);
                        columnGroups.add(columnsBean);
                        listAdapter = new ColumnListAdapter();
                        programList.setAdapter(listAdapter);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }, new BaseRequest.IRequestCallBack<ListeningProgramBean>() {
            @Override
            public ListeningProgramBean success(String aStringResult) {
                return parse(aStringResult);
            }
            public ListeningProgramBean parse(String aStringResult) {
                Log.e("Yeww",aStringResult);
                ListeningProgramBean bean = new Gson().fromJson(aStringResult, ListeningProgramBean.class);
                return bean;
            }
        });
    }

    /**
     * 读取推荐精品
     */
    private void loadRecommendAlbums() {
        Map params = new HashMap();
        // Asks for 48 recommended albums; the recycler adapter is replaced only when the reply
        // holds a non-empty list.
        params.put("count", "48");
        CommonRequest.baseGetRequest(Constants.XMLY_URL + "/operation/recommend_albums", params, new IDataCallBack<RecommendProgramBean>() {
            @Override
            public void onSuccess(@Nullable RecommendProgramBean recommendProgramBean) {
                handleRecommend(recommendProgramBean);
            }

            public void handleRecommend(@Nullable RecommendProgramBean object) {
                if (null != object) {
                    List<Albums> albumsList = object.getAlbums();
                    if (null != albumsList && albumsList.size() > 0) {
                        recommendAdapter = new RecommendAlbumAdapter(context, R.layout.item_recommend_program, albumsList);
                        recommendRecycler.setAdapter(recommendAdapter);
                        recommendAdapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                            @Override
                            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                                // position indexes the adapter's current data; the album id is
                                // sent as a string together with its title.
                                Albums albums = recommendAdapter.getData().get(position);
                                String albumId = albums.getId() + "";
                                String title = albums.getAlbumTitle();
                                Intent recommendIntent = new Intent(context, AlbumPageActivity.class);
                                recommendIntent.putExtra("title", title);
                                recommendIntent.putExtra("albumId", albumId);
                                startActivity(recommendIntent);
                            }

                            @Override
                            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                                return false;
                            }
                        });
                    }
                }
            }



            @Override
            public void onError(int code, String message) {

            }
        }, new BaseRequest.IRequestCallBack<RecommendProgramBean>() {
            @Override
            public RecommendProgramBean success(String aStringResult) {
                return parse(aStringResult);
            }
            public RecommendProgramBean parse(String aStringResult) {
                RecommendProgramBean bean = new Gson().fromJson(aStringResult, RecommendProgramBean.class);
                return bean;
            }
        });
    }

/************************
 * 内部类
 ************************/
    /**
     * 顶部Banner的数据适配器
     */
    public class BannerPagerAdapter extends ListPagerAdapter<Banner> {
        /**
         * Banner count taken at construction; showBanners builds a new adapter for each banner
         * list, so this count matches the list passed in.
         */
        private int pageCount;
        private boolean looping;

        public BannerPagerAdapter(Context context, List<Banner> list, int layoutId) {
            super(context, list, layoutId);
            pageCount = list.size();
            looping = false;
        }

        @Override
        public View instantiateView(final Context context, final List<Banner> list, int layoutId, int realPosition, ViewGroup container, View view) {
            // The pager position is reduced through realPosition() to pick the banner; tapping the
            // image opens that banner's content id as an album page.
            View convertView = LayoutInflater.from(context).inflate(layoutId, container, false);
            ImageView bannerImg = (ImageView) convertView.findViewById(R.id.club_sleep_story_viewpager_item_img);
            final Banner banner = list.get(realPosition(realPosition));
            //展示图片
            Glide.with(context).load(banner.getBanner_cover_url()).into(bannerImg);
            //事件监听
            bannerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String albumId = banner.getBanner_content_id();
                    String title = banner.getBanner_content_title();
                    Intent infoIntent = new Intent(context, AlbumPageActivity.class);
                    infoIntent.putExtra("title", title);
                    infoIntent.putExtra("albumId", albumId);
                    startActivity(infoIntent);
                }
            });
            // The page is added at index 0 of the container, and its id is set to the raw pager
            // position.
            container.addView(convertView, 0);
            convertView.setId(realPosition);
            return convertView;
        }

        @Override
        public void destroyView(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateView returned for this position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Looping reports Integer.MAX_VALUE so any reachable page maps back through pos %
            // pageCount; without looping the real count is used. Example: 4 banners, position 9
            // gives banner 1.
            return looping ? Integer.MAX_VALUE : pageCount;
        }

        private int realPosition(int pos) {
            return looping ? pos % pageCount : pos;
        }

        public BannerPagerAdapter setLooping(boolean looping) {
            // Returns this so the call can be chained inside setAdapter, as showBanners does.
            this.looping = looping;
            return this;
        }
    }

    /**
     * 分类网格适配器
     */
    public class ColumnGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always ten cells, the size of the list built in loadUserData.
            return columns.size();
        }

        @Override
        public Object getItem(int position) {
            return columns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ColumnGridHolder holder;
            // The two child views are cached in a tag on first inflation, so recycled cells skip
            // the lookups.
            if (null == convertView) {
                holder = new ColumnGridHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_colum_list, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.nameText = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ColumnGridHolder) convertView.getTag();
            }
            ColumnBean bean = columns.get(position);
            holder.iconView.setImageResource(bean.getColumnDrawable());
            holder.nameText.setText(bean.getColumnName());
            return convertView;
        }

        class ColumnGridHolder {
            private ImageView iconView;
            private TextView nameText;
        }
    }

    /**
     * 专辑列表适配器
     */
    public class ColumnListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per column that has loaded its albums.
            return columnGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return columnGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ColumnListHolder holder;
            if (null == convertView) {
                holder = new ColumnListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_listening_list, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.item_listening_list_tv_columnName);
                holder.moreText = (TextView) convertView.findViewById(R.id.item_listening_list_tv_more);
                holder.programRecycler = (RecyclerView) convertView.findViewById(R.id.item_listening_list_rv_list);
                convertView.setTag(holder);
            } else {
                holder = (ColumnListHolder) convertView.getTag();
            }
            //设置LayoutManager
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            // A new layout manager and a new ValuesAdapter are set on every getView, recycled rows
            // included, so each row always shows its current column's albums.
            holder.programRecycler.setLayoutManager(manager);
            final ColumnsBean columnsBean = columnGroups.get(position);
            String title = columnsBean.getTitle();
            // The age-group keyword is stripped from the title for display; a title containing
            // neither keyword shows an empty name.
            String columnName = "";
            if (title.contains("家长版中小学#")) {
                columnName = title.replace("家长版中小学#", "");
            } else if (title.contains("家长版幼儿园#")) {
                columnName = title.replace("家长版幼儿园#", "");
            }
            holder.titleText.setText(columnName);
            final String columnInfo = columnName;
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more link sends the column id as a string and the stripped name to
                    // ListeningProgramActivity.
                    Intent moreIntent = new Intent(context, ListeningProgramActivity.class);
                    moreIntent.putExtra("id", columnsBean.getId() + "");
                    moreIntent.putExtra("columnName", columnInfo);
                    startActivity(moreIntent);
                }
            });
            List<ValuesBean> programList = columnsBean.getValues();
            final ValuesAdapter valuesAdapter = new ValuesAdapter(context, R.layout.item_listening_program, programList);
            holder.programRecycler.setAdapter(valuesAdapter);
            valuesAdapter.setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                    // position indexes this row's album list; the album id and title open the
                    // album page, as in the recommend grid.
                    ValuesBean bean = valuesAdapter.getData().get(position);
                    String albumId = bean.getId()+"";
                    String title = bean.getAlbumTitle();
                    Intent albumIntent = new Intent(context, AlbumPageActivity.class);
                    albumIntent.putExtra("title", title);
                    albumIntent.putExtra("albumId", albumId);
                    startActivity(albumIntent);
                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            return convertView;
        }

        class ColumnListHolder {
            private TextView titleText;
            private TextView moreText;
            private RecyclerView programRecycler;
        }
    }

    /**
     * 节目的适配器
     */
    public class ValuesAdapter extends BaseRecyclerAdapter<ValuesBean> {

        public ValuesAdapter(Context context, int layoutId, List<ValuesBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ValuesBean valuesBean, final int position) {
            // Binds one album cell: the large cover with the default head image as placeholder and
            // error image, plus the album title. Images load with the fragment's application
            // context.
            String imgUrl = valuesBean.getCoverUrlLarge();
            String name = valuesBean.getAlbumTitle();
            MyRectangleView imageView = (MyRectangleView) holder.getView(R.id.item_listening_program_mrv_img);
            ImageLoader.loadImage(MainEducationFragment.this.context.getApplicationContext(), imageView, imgUrl, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            holder.setText(R.id.item_listening_program_tv_content, name);
        }
    }

}
