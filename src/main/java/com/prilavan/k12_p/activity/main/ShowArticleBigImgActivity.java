/*
 * Shows one production full screen and drives everything around it. requestArticleDetail fetches
 * the production, and showArticleDetail either fills a swipeable photo pager or starts a single
 * inline video, recording the choice in mediaMode. Every later handler reads mediaMode to pick
 * between photo and video state. Collect, vote, like, delete and send actions post through
 * ParentApi, and the on-screen icons and counts change only inside their callbacks. Comments load
 * 15 per page, with commentPage shared by loadComments, the refresh and load-more callbacks, and
 * showComments. Video setup runs through playVideo and adjustVideoLayout, and the playback
 * position is kept across pause and state saves.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.ArticlePhotoAdapter;
import com.prilavan.k12_p.activity.main.adapter.ArticleVideoAdapter;
import com.prilavan.k12_p.activity.main.adapter.ArticleVoteAdapter;
import com.prilavan.k12_p.activity.main.adapter.TopicCommentAdapter;
import com.prilavan.k12_p.api.ParentApi;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.articlecomment.SendTopicCommentForDynamicBean;
import com.prilavan.k12_p.bean.articlecomment.TopicCommentAndroidBean;
import com.prilavan.k12_p.bean.articlecomment.TopicCommentAndroidData;
import com.prilavan.k12_p.bean.articledetail.ArticleDetailBean;
import com.prilavan.k12_p.bean.articledetail.ArticleDetailData;
import com.prilavan.k12_p.bean.articledetail.ArticlePhotoBean;
import com.prilavan.k12_p.bean.articledetail.ArticleVideoBean;
import com.prilavan.k12_p.bean.articledetail.ArticleVoteBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.DownloadAPI;
import com.prilavan.k12_p.component.ActionSheetPopup;
import com.prilavan.k12_p.component.CircleImageView;
import com.prilavan.k12_p.component.DescriptionPopup;
import com.prilavan.k12_p.component.WatermarkUtil;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.component.functionboard.CommentDownKeyboard;
import com.prilavan.k12_p.component.xrecycleview.XRecyclerView;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.FileUtil;
import com.prilavan.k12_p.util.ImageLoader;
import com.prilavan.k12_p.util.ResourceUtils;
import com.prilavan.k12_p.util.StatusBarUtil;
import com.prilavan.k12_p.util.StringUtils;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ShowArticleBigImgActivity extends BaseBussActivity implements View.OnClickListener,
        TopicCommentAdapter.OnCommentActionListener, XRecyclerView.OnLoadMoreListener,
        UniversalVideoView.VideoViewCallback, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private ViewPager viewPager;
    private ImageView backImage;
    private TextView numberText;
    private ImageView moreImage;
    private ImageView collectImage;
    private LinearLayout voteLayout;
    private ImageView voteImage;
    private TextView voteNumText;
    private CircleImageView headImage;
    private TextView nameText;
    private TextView describeText;
    private LinearLayout commentLayout;
    private TextView commentNumText;
    private RelativeLayout popWindowLayout;
    private RecyclerView voteListView;
    private TextView voteCountText;
    private ImageView closeImage;
    private TextView commentCountText;
    private XRecyclerView commentListView;
    private LinearLayout noDataLayout;
    private LinearLayout inputCommentLayout;
    // 评论输入
    private CommentDownKeyboard commentKeyboard;
    /**
     * Holds the comment keyboard. It is made visible when typing starts from the input bar or a
     * reply, and hidden again by a touch above the keyboard or after a comment is sent.
     */
    private RelativeLayout inputBoardLayout;
    // 视频播放
    private RelativeLayout playLayout;
    private ImageView videoBackImage;
    private View videoPanel;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    /**
     * Filled from the player in onPause and carried through onSaveInstanceState and
     * onRestoreInstanceState. Within this class it is only stored and restored.
     */
    private int seekPosition;
    /**
     * Written by adjustVideoLayout as the panel width times 405/720, while the panel's layout
     * params themselves stay MATCH_PARENT.
     */
    private int videoHeight;
    /**
     * Last value reported by onScaleChange.
     */
    private boolean fullScreen;
    /**
     * Set by playVideo and read later by the runnable that adjustVideoLayout posts, so playVideo
     * has to assign it before that runnable runs.
     */
    private String videoUrl;
    private KProgressHUD progressHud; // 发送评论提示框

    private ArticlePhotoAdapter photoAdapter;
    private ArticleVideoAdapter videoAdapter;
    private ArticleVoteAdapter voteAdapter;
    /**
     * First element of the detail response, and null until ArticleDetailCallBack delivers data.
     * voteArticle checks it for null, but likeComment, deleteComment's menu and sendComment
     * dereference it directly.
     */
    private ArticleDetailBean articleDetail;

    /**
     * Server photo list, indexed by pager position while mediaMode is 1. The collect callbacks
     * replace entries in place.
     */
    private List<ArticlePhotoBean> photoList;
    /**
     * Server video list, indexed by pager position while mediaMode is 2.
     */
    private List<ArticleVideoBean> videoList;
    /**
     * Full voter list from the detail response. Its size drives voteCountText, and
     * VoteArticleCallBack appends to it after a successful vote.
     */
    private List<ArticleVoteBean> voteList;
    private List<ArticleVoteBean> displayedVoteList; // 展示的投票人列表

    /**
     * Item under the pager, kept in step by onPageSelected and by showArticleDetail. The collect
     * callbacks set its usertype.
     */
    private ArticlePhotoBean currentPhoto;
    private ArticleVideoBean currentVideo;

    private String userPhotoPath = "";
    /**
     * Description text passed in by the caller. It is shown truncated in describeText and in full
     * in DescriptionPopup.
     */
    private String dynamicInfo = "";
    private int topicId; // 话题id
    private int productionId; // 作品id
    private int usersId; // 用户id
    /**
     * Defaults to 1 when the extra is missing. Values 3 and 4 add one extra parameter to both the
     * detail request and the comment request.
     */
    private int articleType = 1; // 文章类型
    /**
     * 1 means the photo pager and 2 means video. showArticleDetail checks photos first and video
     * second, so a production carrying both ends in video mode. collect also sends this value as
     * its type parameter.
     */
    private int mediaMode = 1;      // 默认是显示图片
    /**
     * Pager position. It is 0 on first load and is used by the collect callbacks to put the
     * updated item back in place.
     */
    private int currentIndex = 0;
    /**
     * Zero-based comment page. Page 0 means a fresh load that rebuilds the list, and higher pages
     * append.
     */
    private int commentPage = 0; // 加载评论页码
    private int photoTotal = 0; // 图片总数
    private int usertype; // 0:没有收藏，1:已收藏
    private TopicCommentAndroidBean replyComment; // 回复的评论
    private TopicCommentAdapter commentAdapter;
    private boolean keyboardShowable = true;
    private boolean commentsVisible = true;
    /**
     * Guards deleteComment so that only one delete request runs at a time. It is true when none is
     * pending, set false when a request goes out, and set back to true by DeleteCommentCallBack on
     * response or failure.
     */
    private boolean likeInProgress = true;
    private ArrayList<String> replyOptions; // 回复评论的选项

    /**
     * Copied from the detail's vote field. The shown code does not read it again.
     */
    private int voteState;
    /**
     * Vote total from the detail. VoteArticleCallBack shows this plus one without changing the
     * field.
     */
    private int voteCount;
    /**
     * Comment total at load time. Later changes go through articleDetail.setPls instead.
     */
    private int commentCount;


    // 保存图片的Handler，以提示操作成功与否
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CommonUtils.showShortToast(activity, "");
            } else if (msg.what == 2) {
                CommonUtils.showShortToast(activity, "");
            }
        }

    };



    /**
     * Keeps currentIndex, the counter, the current item and the collect icon in step with swipes.
     * Example: selecting position 2 of 5 photos shows "3/5" and loads photoList.get(2).
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            // In photo mode the position indexes photoList; otherwise it indexes videoList and the
            // counter is hidden.
            if (mediaMode == 1) {
                numberText.setVisibility(View.VISIBLE);
                numberText.setText((position + 1) + "/" + photoTotal);
                currentPhoto = photoList.get(position);
                usertype = currentPhoto.getUsertype();
            } else {
                numberText.setVisibility(View.GONE);
                currentVideo = videoList.get(position);
                usertype = currentVideo.getUsertype();
            }

            // usertype 1 marks a collected item and shows the yellow icon; any other value shows
            // white.
            if (usertype == 1) {
                collectImage.setImageResource(R.drawable.hs_preview_collect_yellow);
            } else {
                collectImage.setImageResource(R.drawable.hs_preview_collect_white);
            }

        }
    };

    /**
     * Gives sendCommentFromInput and the comment callbacks access to the edit text and keep-show
     * state.
     */
    public CommentDownKeyboard getCommentKeyboard() {
        return commentKeyboard;
    }

    /**
     * Switches to full screen before setContentView so the window flags are applied to the layout
     * being inflated.
     */
    @Override
    public void initLayout() {
        // 设置全屏
        StatusBarUtil.setFullScreen(this);
        setContentView(R.layout.activity_show_article_big_img);
        activity = this;
        setTitleVisible(false);
        setDataToastVisible(false);
    }

    /**
     * Resolves every view this class uses. It has to run before bindListeners and initIntentData,
     * which dereference these fields without null checks.
     */
    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarColor(activity, R.color.black);
        progressHud = CommonUtils.createProgressHud(activity, "");
        viewPager = (ViewPager) findViewById(R.id.show_article_big_img_cvp_img);
        backImage = (ImageView) findViewById(R.id.show_article_big_img_iv_back);
        numberText = (TextView) findViewById(R.id.show_article_big_img_tv_num);
        moreImage = (ImageView) findViewById(R.id.show_article_big_img_iv_more);
        collectImage = (ImageView) findViewById(R.id.show_article_big_img_iv_collect);
        voteLayout = (LinearLayout) findViewById(R.id.show_article_big_img_ll_vote);
        voteImage = (ImageView) findViewById(R.id.show_article_big_img_iv_vote);
        voteNumText = (TextView) findViewById(R.id.show_article_big_img_tv_vote_num);
        headImage = (CircleImageView) findViewById(R.id.show_article_big_img_civ_headImg);
        nameText = (TextView) findViewById(R.id.show_article_big_img_tv_name);
        describeText = (TextView) findViewById(R.id.show_article_big_img_tv_describe);
        commentLayout = (LinearLayout) findViewById(R.id.show_article_big_img_ll_comment);
        commentNumText = (TextView) findViewById(R.id.show_article_big_img_tv_commentNum);
        playLayout = (RelativeLayout) findViewById(R.id.show_article_big_img_rl_play);
        videoBackImage = (ImageView) findViewById(R.id.club_sub_common_photo_pageview_back);
        // The common video layout carries its own back button, which this screen hides and
        // replaces with backImage.
        videoBackImage.setVisibility(View.GONE);
        videoPanel = findViewById(R.id.common_video_panel);
        videoView = (UniversalVideoView) findViewById(R.id.common_video_view);
        mediaController = (UniversalMediaController) findViewById(R.id.common_video_controller);
        popWindowLayout = (RelativeLayout) findViewById(R.id.comment_rl_popWindow);
        commentKeyboard = (CommentDownKeyboard) findViewById(R.id.input_operate_board);
        inputBoardLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
        voteListView = (RecyclerView) findViewById(R.id.comment_list_rv_vote_list);
        voteCountText = (TextView) findViewById(R.id.comment_list_tv_vote_num);
        closeImage = (ImageView) findViewById(R.id.comment_list_iv_close);
        commentCountText = (TextView) findViewById(R.id.comment_list_tv_commentNum);
        commentListView = (XRecyclerView) findViewById(R.id.comment_list_xrv_commentList);
        // The comment list scrolls vertically. Its load-more listener is this activity, so paging
        // goes through onRefresh and onLoadMore.
        commentListView.setLayoutManager(new LinearLayoutManager(activity));
        commentListView.setOnLoadMoreListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.comment_list_ll_noData);
        inputCommentLayout = (LinearLayout) findViewById(R.id.comment_list_ll_inputComment);
    }

    /**
     * Wires every interactive view. The menu and the collect button share one rule: usertype is
     * re-read from the current item on each tap and decides whether the request collects or
     * removes.
     */
    @Override
    public void bindListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Opens an action sheet whose entry 0 saves to the phone and whose entry 1 toggles the
        // album state. The label of entry 1 follows usertype.
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In photo mode, taps before the first photo is known are ignored. Video mode has
                // no matching guard.
                if (mediaMode == 1 && currentPhoto == null) {
                    return;
                }
                // Closes the comment panel first so it does not cover the sheet.
                popWindowLayout.setVisibility(View.GONE);
                ArrayList<String> operateList = new ArrayList<>();
                operateList.add("");
                if (mediaMode == 1) {
                    // usertype is refreshed here because it picks both the label and, inside the
                    // selection callback, whether collect or cancelCollect runs.
                    usertype = currentPhoto.getUsertype();
                    if (usertype == 1) {
                        operateList.add("时光相册移除");
                    } else {
                        operateList.add("收藏到时光相册");
                    }
                } else {
                    usertype = currentVideo.getUsertype();
                    if (usertype == 1) {
                        operateList.add("时光相册移除");
                    } else {
                        operateList.add("收藏到时光相册");
                    }
                }
                ActionSheetPopup sheetPopup = new ActionSheetPopup(activity, operateList);
                sheetPopup.showAtLocation(viewPager, Gravity.BOTTOM, 0, 0);
                sheetPopup.setOnActionSelectListener(new ActionSheetPopup.OnActionSelectListener() {
                    @Override
                    public void onActionSelected(ArrayList<String> actionList, int selectedAction) {
                        // Index 0 is the save entry. Any other index takes the collection branch.
                        if (selectedAction == 0) {
                            // 保存到手机
                            if (mediaMode == 1) {
                                saveImage();
                            } else {
                                // 下载视频
                                String fileName = Constants.PATH_VIDEO + FileUtil.getFileName(currentVideo.getPath());
                                if (!fileName.contains("")) {
                                    fileName += "";
                                }
                                saveVideo(currentVideo, fileName);
                            }
                        } else {
                            if (mediaMode == 1) {
                                if (usertype == 1) {
                                    // 从时光相册移除
                                    cancelCollect(currentPhoto.getPhotoid());
                                } else {
                                    // 收藏到时光相册
                                    collect(currentPhoto.getPhotoid());
                                }
                            } else {
                                if (usertype == 1) {
                                    // 从时光相册移除
                                    cancelCollect(currentVideo.getVideoid());
                                } else {
                                    // 收藏到时光相册
                                    collect(currentVideo.getVideoid());
                                }
                            }
                        }
                    }
                });
            }
        });
        // 打开评论列表
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出评论页面
                TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                        0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(1000);
                // Posting with a delay of 0 queues the show and animation on the message loop, so
                // they run after the current click handling returns.
                popWindowLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popWindowLayout.setVisibility(View.VISIBLE);
                        popWindowLayout.startAnimation(animation);
                    }
                }, 0);
                // Resets to page 0 and drops the adapter, so showComments rebuilds the list from
                // the first page each time the panel opens.
                commentPage = 0;
                commentAdapter = null;
                loadComments();

            }
        });
        // 收藏
        collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaMode == 1 && currentPhoto == null) {
                    return;
                }
                if (mediaMode == 1) {
                    usertype = currentPhoto.getUsertype();
                    if (usertype == 1) {
                        // 从时光相册移除
                        cancelCollect(currentPhoto.getPhotoid());
                    } else {
                        // 收藏到时光相册
                        collect(currentPhoto.getPhotoid());
                    }
                } else {
                    usertype = currentVideo.getUsertype();
                    if (usertype == 1) {
                        // 从时光相册移除
                        cancelCollect(currentVideo.getVideoid());
                    } else {
                        // 收藏到时光相册
                        collect(currentVideo.getVideoid());
                    }
                }
            }
        });
        // 投票
        voteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voteArticle ignores the tap on its own if the detail has not loaded or a vote is
                // already recorded.
                voteArticle();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, unlike onBackPressed.
                finish();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindowLayout.setVisibility(View.GONE); // 关闭评论列表
            }
        });
        describeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the full dynamicInfo text passed in by the caller.
                DescriptionPopup descPopup = new DescriptionPopup(activity, dynamicInfo);
                descPopup.showAtLocation(describeText, Gravity.BOTTOM, 0, 0);
            }
        });
        inputCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出输入框, 输入评论
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                inputBoardLayout.setVisibility(View.VISIBLE);
                commentKeyboard.setFocusable(true);
                commentKeyboard.getEt_releasest_status().requestFocus();
                commentKeyboard.getEt_releasest_status().setHint("");
            }
        });
        commentKeyboard.setBtnSendOnclickListener(new CommentDownKeyboard.BtnSendOnclickListener() {
            @Override
            public void sendMessage() {
                // Keep-show is set before validation so the board stays open whether the text is
                // rejected or sent. onCommentSent and onCommentFailed switch it off.
                commentKeyboard.setKeepShow(true);
                // The trimmed text is checked in order: empty, then longer than 300 characters,
                // then a content check. Each failure shows a toast and leaves the text in place
                // for editing.
                if (StringUtils.isEmpty(commentKeyboard
                        .getEt_releasest_status().getText().toString().trim())) {
                    CommonUtils.showShortToast(activity, "");
                } else if (commentKeyboard
                        .getEt_releasest_status().getText().toString().trim()
                        .length() > 300) {
                    CommonUtils.showShortToast(activity, "");
                } else if (commentKeyboard
                        .getEt_releasest_status().getText().toString().trim()
                        .contains("")) {
                    CommonUtils.showShortToast(activity, "");
                } else {
                    // 发送评论到服务器
                    progressHud.show();
                    sendCommentFromInput();
                }
            }

            @Override
            public void OperateImgOnclick() {
                commentKeyboard.setKeepShow(true);
            }
        });
        // Closes the board when the touch lands above the keyboard area. The threshold is the
        // screen height minus the keyboard height minus CommonUtils.dip2px(activity, 50). Example:
        // with a 1920 screen, a 700 keyboard and 150 from dip2px, the threshold is 1070. A touch
        // at rawY 900 closes the board; one at 1200 does not.
        inputBoardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击输入框之外的区域时收起键盘
                int touchY = ResourceUtils
                        .getScreenHeight(activity)
                        - commentKeyboard.getKeyboardhight()
                        - CommonUtils.dip2px(activity,
                        50.0F);
                if (event.getRawY() < touchY) {
                    inputBoardLayout.setVisibility(View.GONE);
                    commentKeyboard.hideKeyboard(activity);
                }
                // Returning false does not consume the event, so the layout's normal touch
                // handling still runs.
                return false;
            }
        });

    }

    @Override
    public void initIntentData() {
        // Horizontal row of voter avatars with vertical scrolling turned off, so it does not
        // compete with the panel's vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        voteListView.setLayoutManager(layoutManager);
        // The extras are read before requestArticleDetail because productionId goes into that
        // request. A missing productionId becomes 0.
        userPhotoPath = getIntent().getStringExtra("userphotoPath");
        dynamicInfo = getIntent().getStringExtra("dnamicInfo");
        topicId = getIntent().getIntExtra("topicId", 0);
        productionId = getIntent().getIntExtra("productionId", 0);
        usersId = getIntent().getIntExtra("usersId", 0);
        articleType = getIntent().getIntExtra("type", 1);
        requestArticleDetail();
    }

    /**
     * 加载文章详情数据
     */
    public void requestArticleDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", student.getStudentID());
        params.put("productionId", productionId);
        params.put("usersId", parentInfo.getUsersid());
        if (articleType == 3 || articleType == 4) {
            params.put("", "1");
        }
        apiClient.create(ParentApi.class).selectTopicProductionDetail(params).enqueue(new ArticleDetailCallBack());
    }

    /**
     * 显示文章详情数据
     */
    private void showArticleDetail(List<ArticleDetailBean> data) {
        if (data != null && data.size() > 0) {
            articleDetail = data.get(0);
            if (articleDetail != null) {
                // 图片列表、视频列表
                photoList = articleDetail.getPhotoList();
                if (photoList != null && photoList.size() > 0) {
                    // 图片列表数据
                    mediaMode = 1;
                    //显示图片
                    numberText.setVisibility(View.VISIBLE);
                    photoTotal = photoList.size();
                    numberText.setText("1/" + photoTotal);
                    photoAdapter = new ArticlePhotoAdapter(activity, photoList, R.layout.item_article_big_img);
                    photoAdapter.setListener(new ArticlePhotoAdapter.PhotoTapListener() {
                        @Override
                        public void onPhotoTap() {
                            finish();
                        }
                    });
                    viewPager.setAdapter(photoAdapter);
                    // currentIndex is 0 on first load, so this opens the first photo.
                    viewPager.setCurrentItem(currentIndex);

                    // Read directly so the collect icon is correct before any swipe fires
                    // onPageSelected.
                    currentPhoto = photoList.get(currentIndex);
                    if (currentPhoto != null) {
                        if (currentPhoto.getUsertype() == 1) {
                            collectImage.setImageResource(R.drawable.hs_preview_collect_yellow);
                        } else {
                            collectImage.setImageResource(R.drawable.hs_preview_collect_white);
                        }
                    }
                }
                videoList = articleDetail.getVidioList();
                if (videoList != null && videoList.size() > 0) {
                    // 视频列表
                    mediaMode = 2;
                    // 隐藏索引
                    numberText.setVisibility(View.GONE);
                    // The video adapter is still set on the pager, which is then hidden, so only
                    // currentVideo and the player are visible.
                    videoAdapter = new ArticleVideoAdapter(activity, videoList, R.layout.item_video_big_img);
                    viewPager.setAdapter(videoAdapter);
                    viewPager.setCurrentItem(currentIndex);
                    currentVideo = videoList.get(currentIndex);
                    viewPager.setVisibility(View.GONE);
                    playLayout.setVisibility(View.VISIBLE);
                    // playVideo is called with networkWarning true, so the mobile-data toast check
                    // runs before setup.
                    playVideo(Uri.parse(currentVideo.getPath()), true);
                    videoView.start();
                    if (currentVideo != null) {
                        if (currentVideo.getUsertype() == 1) {
                            collectImage.setImageResource(R.drawable.hs_preview_collect_yellow);
                        } else {
                            collectImage.setImageResource(R.drawable.hs_preview_collect_white);
                        }
                    }
                }
                voteList = articleDetail.getVoteList();
                // The counter shows the full total, while the avatar row is capped at five.
                // Example: 8 voters give "8" and the first 5 avatars.
                if (voteList != null && voteList.size() > 0) {
                    voteCountText.setText(voteList.size() + "");
                    displayedVoteList = new ArrayList<>();
                    if (voteList.size() > 5) {
                        // 只显示前五个
                        for (int i = 0; i < 5; i++) {
                            ArticleVoteBean voteBean = voteList.get(i);
                            displayedVoteList.add(voteBean);
                        }
                    } else {
                        displayedVoteList.addAll(voteList);
                    }
                    voteAdapter = new ArticleVoteAdapter(activity, R.layout.item_give_likes, displayedVoteList);
                    voteListView.setAdapter(voteAdapter);
                }

                // 是否已投票
                if (articleDetail.getIsTp() == 1) {
                    voteImage.setImageResource(R.drawable.hs_preview_like_red);
                } else {
                    voteImage.setImageResource(R.drawable.hs_preview_like_white);
                }
                voteState = articleDetail.getVote();
                // 投票数
                voteCount = articleDetail.getVotes();
                voteNumText.setText(voteCount + "");
                ImageLoader.loadImage(activity, headImage, userPhotoPath, R.drawable.default_avatar, R.drawable.default_avatar);
                nameText.setText(articleDetail.getNickName());
                describeText.setText(dynamicInfo);
                // Written to both the bar counter and the panel header.
                commentCount = articleDetail.getPls();
                commentNumText.setText(commentCount + "");
                commentCountText.setText(commentCount + "");
            }
        }

    }

    /**
     * The download runs on a new thread because it is network I/O. The result goes back through
     * messageHandler, since toasts need the UI thread.
     */
    private void saveImage() {
        // 保存图片到手机
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mediaMode picks the source URL. The current item is read when the thread runs,
                // not when the menu was tapped.
                Bitmap target = CommonUtils.downloadBitmap(mediaMode == 1 ? currentPhoto.getPath() : currentVideo.getPath());
                Message message = new Message();
                if (target != null) {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo_watermark);
                    // 水印文字
                    String text = "" + student.getSchoolName();
                    int textColor = getResources().getColor(R.color.green_1);
                    // Draws the logo bitmap and the school-name text onto the downloaded image
                    // with the given size, colour and offsets, then saves the result.
                    Bitmap newBitmap = WatermarkUtil.addWatermark(activity, logoBitmap, target, text, 13, textColor, 15, 15);
                    // 保存文件到手机中
                    AppUtil.saveBitmap(activity, newBitmap);
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                messageHandler.sendMessage(message);
            }
        }).start();
    }


    /**
     * 保存视频到手机
     */
    private void saveVideo(ArticleVideoBean video, String fileName) {
        String url = video.getPath();
        String path = StringUtils.getBaseUrl(url);
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        DownloadAPI api = new DownloadAPI(path, null);
        api.downloadFile(url, file, new io.reactivex.Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(Object value) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CommonUtils.showShortToast(activity, "");
            }

            @Override
            public void onComplete() {
                CommonUtils.showShortToast(activity, "");
            }
        });
    }

    /**
     * mediaMode goes out as type, so the server receives 1 for a photo and 2 for a video.
     * CollectCallBack marks the current item collected when the call succeeds.
     */
    private void collect(int photoId) {
        // 收藏到时光相册
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", student.getStudentID());
        params.put("parentId", parentInfo.getUsersid());
        params.put("pvid", photoId);
        params.put("type", mediaMode);
        apiClient.create(ParentApi.class).addClassPhotoCollect(params).enqueue(new CollectCallBack());
    }

    /**
     * Sends the item id plus the student id. CancelCollectCallBack marks the current item
     * uncollected when the call succeeds.
     */
    private void cancelCollect(int photoId) {
        Map<String, Object> params = new HashMap<>();
        params.put("", photoId);
        params.put("studentId", student.getStudentID());
        apiClient.create(ParentApi.class).deleteCollectById(params).enqueue(new CancelCollectCallBack());
    }

    /**
     * 获取评论列表
     */
    public void loadComments() {
        Map<String, Object> params = new HashMap<>();
        params.put("productionId", productionId);
        params.put("topicId", topicId);
        params.put("userId", parentInfo.getUsersid());
        params.put("page", commentPage);
        params.put("size", 15);
        if (articleType == 3 || articleType == 4) {
            params.put("", "1");
        }
        apiClient.create(ParentApi.class).getProductionComments(params).enqueue(new CommentListCallBack());
    }

    /**
     * 加载评论出错
     */
    public void showCommentsError() {
        if (commentPage == 0) {
            commentListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            commentListView.refreshComplete();
        } else {
            CommonUtils.showShortToast(activity, "");
        }
    }

    /**
     * 显示评论列表
     */
    public void showComments(List<TopicCommentAndroidBean> comments) {
        if (commentPage == 0) {
            commentListView.refreshComplete();
            commentAdapter = null;
            if (comments != null && comments.size() > 0) {
                commentListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                if (commentAdapter == null) {
                    commentAdapter = new TopicCommentAdapter(activity, R.layout.item_topic_circle_comment, 2, comments);
                    commentListView.setAdapter(commentAdapter);
                } else {
                    commentAdapter.clearData();
                    commentAdapter.addData(comments);
                    commentAdapter.notifyDataSetChanged();
                    commentListView.refreshComplete();
                }
                // Example: 12 comments on the first page is less than a full page of 15, so
                // load-more is switched off.
                if (comments.size() < 15) {
                    // 没有更多了
                    commentListView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "");
                }
            } else {
                if (commentPage == 0) {
                    commentListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    commentListView.refreshComplete();
                } else {
                    CommonUtils.showShortToast(activity, "");
                }
            }
        } else {
            // 加载更多
            if (comments != null && comments.size() > 0) {
                // Example: a page of exactly 15 keeps load-more enabled, while 14 ends it.
                if (comments.size() >= 15) {
                    // 允许加载更多
                    commentListView.loadMoreComplete();
                } else {
                    // 没有更多了
                    commentListView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "");
                }
                commentAdapter.addData(comments);
                commentAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "");
            }
        }
        commentAdapter.setOnCommentActionListener(this);
    }

    /**
     * Called for the 10002 reply on page 0. It shows the empty-state layout; on later pages it
     * ends paging.
     */
    public void showNoComments() {
        if (commentPage == 0) {
            commentListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            commentListView.refreshComplete();
        } else {
            // 没有更多了
            commentListView.setNoMore(true);
            CommonUtils.showShortToast(activity, "");
        }
    }

    /**
     * Stops further load-more requests after a 10002 reply on a page above 0.
     */
    public void showLoadMoreError() {
        commentListView.setNoMore(true);
        CommonUtils.showShortToast(activity, "");
    }

    @Override
    public void onLikeClick(TopicCommentAndroidBean comment, TextView likeText, ImageView likeIcon) {
        likeComment(comment, likeText, likeIcon);
    }

    /**
     * The option list depends on whether the current parent wrote the comment, and the ending of
     * the chosen label picks reply or delete. The topic id is passed to deleteComment, which gives
     * it to DeleteCommentCallBack as its position value.
     */
    @Override
    public void onCommentRootClick(TopicCommentAndroidBean comment) {
        // Avoids showing a popup on an activity that is already finishing.
        if (!isFinishing()) {
            replyOptions = new ArrayList<>();
            if (parentInfo.getUsersid().intValue() == comment.getSenderId()) {
                replyOptions.add("");
            } else {
                replyOptions.add("");
            }
            ActionSheetPopup operateMenu = new ActionSheetPopup(activity, replyOptions);
            operateMenu.showAtLocation(commentLayout, Gravity.BOTTOM, 0, 0);
            operateMenu.setOnActionSelectListener(new ActionSheetPopup.OnActionSelectListener() {
                @Override
                public void onActionSelected(ArrayList<String> actionList, int selectedAction) {
                    if (actionList.get(selectedAction).endsWith("")) {
                        // 回复
                        replyToComment(comment);
                    } else if (actionList.get(selectedAction).endsWith("")) {
                        // 删除
                        deleteComment(comment, articleDetail.getTopicId());
                    }
                }
            });
        }
    }

    /**
     * 回复评论
     */
    public void replyToComment(TopicCommentAndroidBean comment) {
        replyComment = comment;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        inputBoardLayout.setVisibility(View.VISIBLE);
        commentKeyboard.setFocusable(true);
        commentKeyboard.getEt_releasest_status().requestFocus();
        commentKeyboard.getEt_releasest_status().setHint("" + replyComment.getSender());
    }

    // 表情点击
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentKeyboard.getEt_releasest_status(), emojicon);
    }

    // 表情删除
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentKeyboard.getEt_releasest_status());
    }

    /**
     * 投票
     */
    public void voteArticle() {
        if (articleDetail == null || articleDetail.getIsTp() == 1) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("productionId", productionId);
        params.put("userId", parentInfo.getUsersid());
        // The display name is the student name followed directly by the relation name.
        params.put("userName", student.getStudentName() + student.getRelationName());
        if (!StringUtils.isEmpty(parentInfo.getPhotopath())) {
            params.put("userPhoto", parentInfo.getPhotopath());
        }
        params.put("voteSource", 1);
        params.put("voteType", 1);
        params.put("schoolId", student.getSchoolID());
        params.put("commentId", 0);
        params.put("productionUserId", usersId);
        params.put("themeContent", articleDetail.getDnamicInfo());
        params.put("publisherStuId", student.getStudentID());
        String themeCover = "";
        if (articleDetail.getPhotoList() != null && articleDetail.getPhotoList().size() > 0) {
            themeCover = articleDetail.getPhotoList().get(0).getPath();
        } else if (articleDetail.getVidioList() != null && articleDetail.getVidioList().size() > 0) {
            themeCover = articleDetail.getVidioList().get(0).getThumbpath();
        }
        if (!StringUtils.isEmpty(themeCover)) {
            params.put("themeCover", themeCover);
        }
        apiClient.create(ParentApi.class).saveProductionVotes(params).enqueue(new VoteArticleCallBack(articleDetail));
    }

    /**
     * 点赞评论
     */
    public void likeComment(TopicCommentAndroidBean comment, TextView likeText, ImageView likeImage) {
        if (comment.getIsvote() == 1) {
            // 已点赞，不处理
            return;
        }
        // 点赞评论报文
        Map<String, Object> params = new HashMap<>();
        params.put("productionId", articleDetail.getProductionID());
        params.put("userId", parentInfo.getUsersid());
        params.put("userName", student.getStudentName() + student.getRelationName());
        if (!StringUtils.isEmpty(parentInfo.getPhotopath())) {
            params.put("userPhoto", parentInfo.getPhotopath());
        }
        params.put("voteSource", 1);
        params.put("voteType", 2);
        params.put("schoolId", student.getSchoolID());
        params.put("commentId", comment.getCommentId());
        params.put("productionUserId", comment.getSenderId());
        params.put("themeContent", comment.getContent());
        params.put("publisherStuId", student.getStudentID());
        apiClient.create(ParentApi.class).saveProductionVotes(params).enqueue(new LikeCommentCallBack(comment, likeText, likeImage));
    }

    /**
     * 删除评论
     */
    public void deleteComment(TopicCommentAndroidBean comment, int topicid) {
        if (likeInProgress) {
            likeInProgress = false;
        } else {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("commmentId", "" + comment.getCommentId());
        apiClient.create(ParentApi.class).deleteComment(params).enqueue(new DeleteCommentCallBack(2, topicid));
    }

    /**
     * 发送评论
     */
    public void sendComment(ArticleDetailBean article, TopicCommentAndroidBean replyComment,
                            String commentText, boolean isArticleComment) {
        SendTopicCommentForDynamicBean sendCommentData = new SendTopicCommentForDynamicBean();
        if (isArticleComment) {
            sendCommentData.setLevel(1); // 一级评论
            sendCommentData.setUpCommentId(0);
            sendCommentData.setReceiverId(article.getUserID());
        } else {
            sendCommentData.setReceiverId(replyComment.getSenderId());
            sendCommentData.setCommentCode(replyComment.getCommentCode());
            sendCommentData.setLevel(2);
            sendCommentData.setUpCommentId(replyComment.getCommentId());
        }
        sendCommentData.setProductionUserId(article.getUserID());
        sendCommentData.setProductionContent(article.getDnamicInfo());
        if (article.getPhotoList() != null && article.getPhotoList().size() > 0) {
            sendCommentData.setProductionCover(article.getPhotoList().get(0).getPath());
        } else if (article.getVidioList() != null && article.getVidioList().size() > 0) {
            sendCommentData.setProductionCover(article.getVidioList().get(0).getThumbpath());
        }
        sendCommentData.setSchoolId(student.getSchoolID());
        sendCommentData.setProductionId(article.getProductionID());
        sendCommentData.setPublisherId(parentInfo.getUsersid());
        sendCommentData.setContent(commentText);
        sendCommentData.setPublisherStuId(student.getStudentID());
        sendCommentData.setPublisherOtherId(student.getStudentID());
        apiClient.create(ParentApi.class).saveProductionComment(sendCommentData).enqueue(new SendCommentCallBack());
    }

    /**
     * A null replyComment means a top-level comment; otherwise the text replies to that comment.
     */
    private void sendCommentFromInput() {
        String commentText = getCommentKeyboard().getEt_releasest_status().getText().toString().trim();
        boolean isArticleComment = replyComment == null ? true : false;
        sendComment(articleDetail, replyComment, commentText, isArticleComment);
    }

    /**
     * Clears the reply target and HUD, then increments the stored comment count. Example: 41
     * becomes 42 and appears in both labels; 999 becomes 1000, and the bar shows "999+". After
     * that it reloads page 0, hides the board and empties the input.
     */
    public void onCommentSent() {
        replyComment = null;
        getCommentKeyboard().setKeepShow(false);
        progressHud.dismiss();
        commentPage = 0;
        // 评论数量加一
        articleDetail.setPls(articleDetail.getPls() + 1);
        if (articleDetail.getPls() > 999) {
            commentCountText.setText("");
            commentNumText.setText("999+");
        } else if (articleDetail.getPls() > 0) {
            commentCountText.setText(articleDetail.getPls() + "");
            commentNumText.setText(articleDetail.getPls() + "");
        }
        loadComments();
        inputBoardLayout.setVisibility(View.GONE);
        replyComment = null;
        getCommentKeyboard().getEt_releasest_status().setText("");
        getCommentKeyboard().setDefultImg();
    }

    /**
     * Clears the reply target, so a resend becomes a top-level comment, but it leaves the typed
     * text in the field.
     */
    public void onCommentFailed() {
        replyComment = null;
        getCommentKeyboard().setKeepShow(false);
        progressHud.dismiss();
        replyComment = null;
        getCommentKeyboard().setKeepShow(false);
        CommonUtils.showShortToast(activity, "");
    }

    // 下拉刷新评论
    @Override
    public void onRefresh() {
        commentPage = 0;
        loadComments();
    }

    // 加载更多评论
    @Override
    public void onLoadMore() {
        commentPage = commentPage + 1;
        loadComments();
    }

    /**
     * Returns the launching intent to the caller with result code 500 before finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(500, getIntent());
        finish();
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    // 收藏结果回调
    private class CollectCallBack extends CommonCallBack<AppData> {

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "");
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(activity, "");
                        if (mediaMode == 1) {
                            currentPhoto.setUsertype(1);
                            photoList.remove(currentIndex);
                            photoList.add(currentIndex, currentPhoto);
                        } else {
                            currentVideo.setUsertype(1);
                            videoList.remove(currentIndex);
                            videoList.add(currentIndex, currentVideo);
                        }
                        collectImage.setImageResource(R.drawable.hs_preview_collect_yellow);
                    } else {
                        CommonUtils.showShortToast(activity, "");
                    }
                }
            }
        }
    }

    // 取消收藏结果回调
    private class CancelCollectCallBack extends CommonCallBack<AppData> {
        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "");
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(activity, "");
                        if (mediaMode == 1) {
                            currentPhoto.setUsertype(0);
                            photoList.remove(currentIndex);
                            photoList.add(currentIndex, currentPhoto);
                        } else {
                            currentVideo.setUsertype(0);
                            videoList.remove(currentIndex);
                            videoList.add(currentIndex, currentVideo);
                        }
                        collectImage.setImageResource(R.drawable.hs_preview_collect_white);
                    } else {
                        CommonUtils.showShortToast(activity, "");
                    }
                }
            }
        }
    }

    // 文章详情请求回调
    private class ArticleDetailCallBack extends CommonCallBack<ArticleDetailData> {

        @Override
        public void onresponse(Call<ArticleDetailData> call, Response<ArticleDetailData> response) {
            if (response != null && response.body() != null) {
                ArticleDetailData data = response.body();
                Log.e("", new Gson().toJson(data));
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        showArticleDetail(data.getRtnData());
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ArticleDetailData> call, Throwable t) {
        }
    }

    // 评论列表请求回调
    private class CommentListCallBack extends CommonCallBack<TopicCommentAndroidData> {

        @Override
        public void onresponse(Call<TopicCommentAndroidData> call, Response<TopicCommentAndroidData> response) {
            if (response != null && response.body() != null) {
                TopicCommentAndroidData data = response.body();
                Log.e("", new Gson().toJson(data));
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            showComments(data.getRtnData());
                        }
                    } else if (data.getRtnCode() == 10002) {
                        if (commentPage == 0) {
                            showNoComments();
                        } else {
                            showLoadMoreError();
                        }
                    } else {
                        showCommentsError();
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<TopicCommentAndroidData> call, Throwable t) {
            showCommentsError();
        }
    }

    // 投票结果回调
    private class VoteArticleCallBack extends CommonCallBack<AppData> {
        private ArticleDetailBean article;

        public VoteArticleCallBack(ArticleDetailBean article) {
            this.article = article;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();

                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(activity, "");
                        article.setIsTp(1);
                        voteNumText.setText("" + (voteCount + 1));

                        voteImage.setImageResource(R.drawable.hs_preview_like_red);
                        voteCountText.setText((voteList == null ? 0 : voteList.size()) + 1 + "");
                        // With 1 to 4 voters, a placeholder entry with the article's user photo is
                        // appended and the shown row is rebuilt. With 5 or more, only the counts
                        // change.
                        if (voteList != null && voteList.size() > 0) {
                            if (voteList.size() < 5) {
                                ArticleVoteBean vb = new ArticleVoteBean();
                                vb.setUserPhoto(article.getUserphotoPath());
                                voteList.add(vb);
                                if (displayedVoteList.size() > 0) {
                                    displayedVoteList.clear();
                                }
                                displayedVoteList.addAll(voteList);
                                voteAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // With no earlier voters, a new one-entry list and adapter replace the
                            // empty row.
                            voteList = new ArrayList<>();
                            ArticleVoteBean vb = new ArticleVoteBean();
                            vb.setUserPhoto(article.getUserphotoPath());
                            voteList.add(vb);
                            voteAdapter = new ArticleVoteAdapter(activity, R.layout.item_give_likes, voteList);
                            voteListView.setAdapter(voteAdapter);
                        }
                    } else if (data.getRtnCode() == 10008) {
                        CommonUtils.showShortToast(activity, "");
                    } else {
                        CommonUtils.showShortToast(activity, "");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "");
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "");
        }
    }

    // 点赞评论回调
    private class LikeCommentCallBack extends CommonCallBack<AppData> {
        private TopicCommentAndroidBean bean; // 评论
        private TextView likeText;
        private ImageView likeIcon;

        public LikeCommentCallBack(TopicCommentAndroidBean bean, TextView likeText, ImageView likeIcon) {
            this.bean = bean;
            this.likeText = likeText;
            this.likeIcon = likeIcon;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();

                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(activity, "");

                        bean.setIsvote(1);
                        likeIcon.setImageResource(R.drawable.hs_preview_like_red);
                        likeText.setVisibility(View.VISIBLE);
                        likeText.setText(String.valueOf(bean.getEnjoyedNum() + 1));
                    } else if (data.getRtnCode() == 10008) {
                        CommonUtils.showShortToast(activity, "");
                    } else {
                        CommonUtils.showShortToast(activity, "");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "");
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "");
        }
    }

    // 删除评论回调
    private class DeleteCommentCallBack extends CommonCallBack<AppData> {
        private int type;
        private int position;

        public DeleteCommentCallBack(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (type == 2) {
                likeInProgress = true;
            }
            if (response != null && response.body() != null) {
                AppData data = response.body();

                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // On success the stored count drops by one in both labels, and page 0
                        // reloads to remove the row.
                        if (type == 2) {
                            articleDetail.setPls(articleDetail.getPls() - 1);
                            commentCountText.setText(articleDetail.getPls() + "");
                            commentNumText.setText(articleDetail.getPls() + "");
                            commentPage = 0;
                            loadComments();
                            likeInProgress = true;
                        }
                        CommonUtils.showShortToast(activity, "");
                    } else {
                        CommonUtils.showShortToast(activity, "");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "");
                }

            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "");
            if (type == 2) {
                likeInProgress = true;
            }
        }
    }

    // 发送评论回调
    private class SendCommentCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();

                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        onCommentSent();
                        CommonUtils.showShortToast(activity, "");
                    } else {
                        onCommentFailed();
                    }
                } else {
                    onCommentFailed();
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            onCommentFailed();
        }
    }

    /**
     * A URI with a scheme is stored whole, as for a streamed URL. One without a scheme keeps only
     * its path, for example "/storage/video.mp4". The network toast appears only when the flag
     * read through CommonUtils.getBoolean, keyed from studentId, is true and Wi-Fi is off.
     */
    public void playVideo(Uri uri, boolean networkWarning) {
        if (uri != null) {
            if (uri.getScheme() != null) {
                videoUrl = uri.toString();
            } else {
                videoUrl = uri.getPath();
            }
        }
        if (networkWarning) {
            if (CommonUtils.getBoolean(activity, "" + studentId,
                    false)) {
                if (!CommonUtils.isWifiConnected(activity)) {
                    CommonUtils.showLongToast(activity, "");
                }
            }
        }

        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });

        // The controller title comes from the optional "ModuleName" extra.
        if (intent.getStringExtra("ModuleName") != null) {
            mediaController
                    .setTitle(intent.getStringExtra("ModuleName"));
        }

        // The actual path is set inside adjustVideoLayout's posted runnable, after the panel has
        // been laid out.
        adjustVideoLayout();

        videoView.setVideoViewCallback(this);
    }

    /**
     * Records the position and pauses only when the video is playing, so a paused or unset player
     * keeps the last stored position.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs after layout through post, so getWidth returns the measured width. Example: a width of
     * 1080 gives 1080 × 405 / 720 = 607.5, which truncates to 607. The panel is then set to
     * MATCH_PARENT, and the path from playVideo is loaded.
     */
    private void adjustVideoLayout() {
        videoPanel.post(new Runnable() {
            @Override
            public void run() {
                int vH = videoPanel.getWidth();
                videoHeight = (int) (vH * 405.0f / 720);
                ViewGroup.LayoutParams videoParams = videoPanel.getLayoutParams();
                videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoPanel.setLayoutParams(videoParams);
                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();
            }
        });
    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {

    }

    /**
     * Stores the flag. Both branches apply MATCH_PARENT, so the panel fills its parent in either
     * mode.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        fullScreen = isFullscreen;
        if (fullScreen) {
            ViewGroup.LayoutParams layoutParams = videoPanel.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPanel.setLayoutParams(layoutParams);

        } else {
            ViewGroup.LayoutParams layoutParams = videoPanel.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPanel.setLayoutParams(layoutParams);

        }

    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
