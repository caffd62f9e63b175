/*
 * Shows one album from the Ximalaya open SDK: its cover, a blurred backdrop, the intro, announcer
 * and play count, plus a paged, pull-to-refresh list of its tracks and a button that starts,
 * pauses or resumes playback. initIntentData, and onNewIntent for a reused instance, reads the
 * album id, hooks listeners onto the shared XmPlayerManager, then fires two independent requests.
 * getBatch fills the header through bindAlbum, and getTracks fills the list one page at a time
 * through appendTracks. Every loaded page is appended to tracks, which backs the adapter, and
 * merged into trackList, which is sent as JSON to PlayProgramActivity when playback is opened. The
 * player status listener keeps the button icon in step with the shared player until onDestroy
 * detaches it.
 */
package com.prilavan.k12_p.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.adapter.TrackListAdapter;
import com.prilavan.k12_p.bean.PlayRecordBean;
import com.prilavan.k12_p.component.MyRectangleView;
import com.prilavan.k12_p.component.pullrefresh.XListView;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TimeUtils;
import com.prilavan.k12_p.util.FastBlur;
import com.prilavan.k12_p.util.ImageLoader;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专辑信息页面
 *
 */

public class AlbumPageActivity extends BaseBussActivity implements XListView.PullRefreshListener {

    private ImageView backButton2; // 返回按钮
    private TextView titleView; // 标题
    private ImageView backgroundView; // 背景图片
    private MyRectangleView coverView; // 专辑封面
    private TextView describeView; // 专辑描述
    private TextView anchorView; // 主播
    private TextView playCountView; // 播放次数
    private LinearLayout playStateLayout; // 播放状态布局
    private ImageView playStateIcon; // 播放状态图标
    private TextView playStateText; // 播放状态文字
    private TextView audioNumView; // 音频数量
    private XListView playListView; // 下拉刷新列表

    private TrackListAdapter trackAdapter;

    private String albumId = "";
    private String title = "";

    /**
     * Album id taken from the stored PlayRecordBean; initPlayer compares it with albumId to decide
     * whether the shared player is already on this album.
     */
    private String playingAlbumId = "";

    /**
     * Every track loaded so far across pages, in page order; this same list object is given to
     * TrackListAdapter, so it is changed in place and followed by notifyDataSetChanged rather than
     * replaced.
     */
    private List<Track> tracks;

    /**
     * Sent as the "page" parameter and starts at 1; onLoadMore raises it, onRefresh and
     * onNewIntent reset it.
     */
    private int pageIndex = 1; // 当前页数
    private int pageSize = 30; // 每页的音频数量
    /**
     * Taken from each track response; it stays 0 until the first response, so onLoadMore does
     * nothing before a page has arrived.
     */
    private int totalPage = 0; // 总页数
    private int totalCount = 0; // 总的数量

    /**
     * Album cover URLs, copied onto every loaded track and passed as extras to the player screen;
     * they stay empty until the album request returns, and the track request does not wait for it.
     */
    private String coverUrlSmall = "";
    private String coverUrlMiddle = "";
    private String coverUrlLarge = "";
    private String albumTitle = "";

    /**
     * Formatted play count from bindAlbum, in units of ten thousand or a hundred million for large
     * counts; it is also sent as "playNum".
     */
    private String playCountText = "";

    private XmPlayerManager playerManager; // 喜马拉雅中提供播放和控制功能的类

    /**
     * True when the shared player is not on this album, so the play button opens the player at the
     * first track instead of toggling pause.
     */
    private boolean needsPlayFromStart = false; // 是否需要重新开始连续播放

    /**
     * The first non-empty page's TrackList, with the tracks of later pages added to its list; it
     * is null before that page and is reset by refresh and by a new intent.
     */
    private TrackList trackList = null;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_album_page);
        // The base class field used as the Context everywhere in this class, including the
        // listeners and the async task.
        activity = this;

        setTitleVisible(false);
        setDataToastVisible(false);// 不使用默认的加载页面
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 点击Item播放
        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a chosen track hands playback to this album, so the button no longer
                // needs to start it from the first track.
                needsPlayFromStart = false;
                // Adapter indices are taken as one less than list positions, so the first track
                // sits at list position 1; the same offset is applied to the "position" extra
                // below.
                Track track = (Track) trackAdapter.getItems().get(position - 1);
                String track_id = "" + track.getDataId();
                String trackTitle = track.getTrackTitle();

                Intent i = new Intent(AlbumPageActivity.this.activity, PlayProgramActivity.class);
                i.putExtra("isFromOut", false);
                i.putExtra("albumId", albumId);
                i.putExtra("track_id", track_id);
                i.putExtra("coverUrlSmall", coverUrlSmall);
                i.putExtra("coverUrlMiddle", coverUrlMiddle);
                i.putExtra("coverUrlLarge", coverUrlLarge);
                i.putExtra("albumTitle", albumTitle);
                i.putExtra("trackTitle", trackTitle);
                i.putExtra("playNum", playCountText);

                // The whole merged track list goes along as JSON, so the player screen gets every
                // page loaded so far and not just the tapped track.
                String trackHotJson = new Gson().toJson(trackList);
                i.putExtra("mTrackHotList", trackHotJson);
                i.putExtra("position", position - 1);
                startActivity(i);
            }
        });
        playStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: a different album is current, so the player opens at track 0; the
                // player is playing, so it pauses; otherwise it resumes. The icon is set at once
                // rather than waiting for the status listener.
                if (needsPlayFromStart == true) {
                    // 当前区域需要重新加载音频
                    if (trackAdapter == null || trackAdapter.getItems().isEmpty()) {
                        return;
                    }
                    needsPlayFromStart = false;

                    Track track = (Track) trackAdapter.getItems().get(0);
                    String track_id = "" + track.getDataId();
                    String trackTitle = track.getTrackTitle();

                    Intent i = new Intent(AlbumPageActivity.this.activity, PlayProgramActivity.class);
                    i.putExtra("isFromOut", false);
                    i.putExtra("albumId", albumId);
                    i.putExtra("track_id", track_id);
                    i.putExtra("coverUrlSmall", coverUrlSmall);
                    i.putExtra("coverUrlMiddle", coverUrlMiddle);
                    i.putExtra("coverUrlLarge", coverUrlLarge);
                    i.putExtra("albumTitle", albumTitle);
                    i.putExtra("trackTitle", trackTitle);
                    i.putExtra("playNum", playCountText);

                    String trackHotJson = new Gson().toJson(trackList);
                    i.putExtra("mTrackHotList", trackHotJson);
                    i.putExtra("position", 0);
                    startActivity(i);
                } else if (playerManager.isPlaying() == true) {// 暂停
                    playerManager.pause();
                    playStateIcon.setImageResource(R.drawable.parenting_list_play);
                    playStateText.setText("");
                } else {// 播放
                    playerManager.play();
                    playStateIcon.setImageResource(R.drawable.parenting_list_timeout);
                    playStateText.setText("");
                }
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        backButton2 = (ImageView) findViewById(R.id.album_page_iv_back);

        titleView = (TextView) findViewById(R.id.common_title_tvTitle_center);
        backgroundView = (ImageView) findViewById(R.id.album_page_iv_bg);
        coverView = (MyRectangleView) findViewById(R.id.album_page_mrv_img);
        describeView = (TextView) findViewById(R.id.album_page_tv_describe);
        anchorView = (TextView) findViewById(R.id.album_page_tv_anchor);
        playCountView = (TextView) findViewById(R.id.album_page_tv_playCount);
        playStateLayout = (LinearLayout) findViewById(R.id.album_page_ll_playState);
        playStateIcon = (ImageView) findViewById(R.id.album_page_iv_playState);
        playStateText = (TextView) findViewById(R.id.album_page_tv_playState);
        audioNumView = (TextView) findViewById(R.id.album_page_tv_audioNum);
        playListView = (XListView) findViewById(R.id.album_page_xlv_play_list);

        // 设置下拉刷新和上拉加载的监听
        playListView.setPullRefreshListener(this);
    }

    @Override
    public void initIntentData() {
        // The intent must carry albumId, because initPlayer calls equals on it.
        Intent intent = getIntent();
        super.initIntentData();
        title = intent.getStringExtra("title");// 专辑名称
        titleView.setText(title);
        albumId = intent.getStringExtra("albumId");

        // Must run after albumId is set, since it compares albumId with the recorded album.
        initPlayer();// 初始化播放器

        tracks = new ArrayList<Track>();
        // The album and track requests run independently; whichever returns first updates its own
        // part of the screen.
        loadAlbumInfo();// 加载专辑信息，包括专辑封面图片，专辑简介，专辑主播，专辑播放次数
        loadTracks(); // 加载专辑下的所有音频信息
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance switching albums clears the paging and list state of the previous
        // album before reloading.
        super.onNewIntent(intent);

        title = intent.getStringExtra("title");// 专辑名称
        titleView.setText(title);
        albumId = intent.getStringExtra("albumId");

        initPlayer();// 初始化播放器

        tracks = new ArrayList<Track>();
        trackList = null;
        pageIndex = 1;
        // With the adapter dropped, appendTracks builds a new one on the new tracks list; the old
        // adapter still holds the previous album's list.
        trackAdapter = null;
        loadAlbumInfo();// 加载专辑信息，包括专辑封面图片，专辑简介，专辑主播，专辑播放次数
        loadTracks(); // 加载专辑下的所有音频信息
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // The manager is a shared instance, so the listeners added here stay registered on it
        // until onDestroy removes them.
        playerManager = XmPlayerManager.getInstance(activity);
        playerManager.addPlayerStatusListener(playerStatusListener);
        playerManager.addAdsStatusListener(adsStatusListener);
        playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {

            @Override
            public void onConnected() {
                // The listener removes itself on the first connection, so list play mode is set
                // once for each initPlayer call.
                playerManager.removeOnConnectedListerner(this);
                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST); // 列表播放
            }
        });

        // 判断是不是这个专辑正在播放
        PlayRecordBean playRecordBean = CommonUtils.getObject(activity, PlayRecordBean.class);
        if (playRecordBean != null) {
            playingAlbumId = playRecordBean.getAlbumId();
        }
        // Same album: the icon follows the player's current state. Different album: show the play
        // icon and let the next tap start from the first track.
        if (albumId.equals(playingAlbumId)) {
            // 是这个专辑
            needsPlayFromStart = false;// 不需要重新加载
            if (playerManager.isPlaying() == true) {
                playStateIcon.setImageResource(R.drawable.parenting_list_timeout);
                playStateText.setText("");
            } else {
                playStateIcon.setImageResource(R.drawable.parenting_list_play);
                playStateText.setText("");
            }
        } else {
            // 不是这个专辑
            needsPlayFromStart = true;// 需要重新加载
            playStateIcon.setImageResource(R.drawable.parenting_list_play);
            playStateText.setText("");
        }
    }

    /**
     * 从接口加载专辑信息
     */
    private void loadAlbumInfo() {
        Map<String, String> map = new HashMap<String, String>();
        // Only one id is sent, so only the first album of the batch response is used.
        map.put("ids", albumId);
        CommonRequest.getBatch(map, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object o) {
                BatchAlbumList batchAlbumList = (BatchAlbumList) o;
                handleBatch(batchAlbumList);
            }

            @Override
            public void onError(int i, String s) {

            }

            public void handleBatch(@Nullable BatchAlbumList batchAlbumList) {
                if (batchAlbumList != null) {
                    List<Album> albumList = batchAlbumList.getAlbums();
                    if (albumList != null && albumList.size() > 0) {
                        Album album = albumList.get(0);
                        bindAlbum(album);
                    }
                }
            }
        });
    }

    /**
     * 设置专辑信息
     *
     * @param album
     */
    private void bindAlbum(Album album) {
        /**
         * 专辑名字
         */
        albumTitle = album.getAlbumTitle();
        /**
         * - 封面小图片
         */
        coverUrlSmall = album.getCoverUrlSmall();
        /**
         * -封面中等图片
         */
        coverUrlMiddle = album.getCoverUrlMiddle();
        // The middle-size cover goes straight into the cover view, with the default image as both
        // placeholder and error image.
        ImageLoader.loadImage(getApplicationContext(), coverView, coverUrlMiddle, R.drawable.circle_default_img,
                R.drawable.circle_default_img);
        /**
         * -封面大图片
         */
        coverUrlLarge = album.getCoverUrlLarge();

        // The large cover is downloaded and blurred off the main thread; the empty argument array
        // is not used, because the URL comes from the constructor.
        new CoverLoadTask(coverUrlLarge).execute(new String[0]);// 执行异步任务加载图片
        String albumDescribe = album.getAlbumIntro();
        // An intro longer than 40 characters is cut to its first 40 plus "...", so a 55-character
        // intro shows 43 characters; a null intro goes through unchanged.
        if (albumDescribe != null && albumDescribe.length() > 40) {
            albumDescribe = albumDescribe.substring(0, 40) + "...";
        }
        describeView.setText(albumDescribe);

        Announcer announcer = album.getAnnouncer();
        String anchor = "";
        if (announcer != null) {
            anchor = announcer.getNickname();
        }
        anchorView.setText("" + anchor);

        long playCount = album.getPlayCount();
        // From ten thousand up to below a hundred million, the count is shown in units of ten
        // thousand, rounded half-up to one decimal: 123456 gives 12.3456 and then "12.3", and
        // 120000 gives "12.0".
        if (playCount >= 10000 && playCount < 100000000) {
            double count = playCount / 10000.0;
            count = new BigDecimal(count).setScale(1, RoundingMode.HALF_UP).doubleValue();
            playCountText = count + "";
        } else if (playCount >= 100000000) {
            double count = playCount / 1E08;
            count = new BigDecimal(count).setScale(1, RoundingMode.HALF_UP).doubleValue();
            playCountText = count + "";
        } else {
            playCountText = playCount + "";
        }

        playCountView.setText(playCountText);
    }

    /**
     * 加载专辑下面的所有音频信息
     */
    public void loadTracks() {
        // Asks for page pageIndex with pageSize tracks; the response handler decides whether more
        // pages remain.
        Map<String, String> map = new HashMap<String, String>();
        /**
         * 必选参数 , 必须提供专辑
         */
        map.put("album_id", albumId);
        /**
         * 返回第几页数据
         */
        map.put("page", "" + pageIndex);
        /**
         * 每页的数据条数
         */
        map.put("count", "" + pageSize);
        CommonRequest.getTracks(map, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object data) {
                TrackList trackList2 = (TrackList) data;
                handleTracks(trackList2);
            }

            @Override
            public void onError(int i, String s) {
                // On failure only the refresh and load-more indicators are ended.
                stopListRefresh();
            }

            public void handleTracks(@Nullable TrackList trackList2) {
                // The indicators are stopped first, so they end even when the response is null or
                // empty.
                stopListRefresh();
                if (trackList2 != null) {
                    totalPage = trackList2.getTotalPage();
                    totalCount = trackList2.getTotalCount();

                    // 判断是否是最后一页，如果不是，添加"上拉加载更多"，否则，移除"上拉加载更多"
                    if (pageIndex < totalPage) {
                        playListView.setPullLoadEnable(true);
                    } else {
                        playListView.setPullLoadEnable(false);
                        CommonUtils.showShortToast(activity, "");
                    }

                    List<Track> list = trackList2.getTracks();
                    if (list != null && list.size() > 0) {
                        // 为每个音频设置专辑封面
                        for (int i = 0; i < list.size(); i++) {
                            Track track = list.get(i);
                            track.setCoverUrlSmall(coverUrlSmall);
                            track.setCoverUrlMiddle(coverUrlMiddle);
                            track.setCoverUrlLarge(coverUrlLarge);
                        }
                        // The first page's response object becomes the accumulator, and later
                        // pages add their tracks to its list, so its other fields still describe
                        // page one.
                        if (AlbumPageActivity.this.trackList == null) {
                            AlbumPageActivity.this.trackList = trackList2;
                        } else {
                            AlbumPageActivity.this.trackList.getTracks().addAll(list);
                        }
                        appendTracks(list);
                    } else {
                        // 没有这个专辑的音频内容, 播放列表置为空数据
                        playListView.setAdapter(null);
                    }
                }
            }
        });
    }

    private void appendTracks(List<Track> list) {
        // Shows the total track count reported by the server, not how many tracks have been
        // loaded.
        audioNumView.setText("" + totalCount + "");
        tracks.addAll(list);
        // The adapter is created once per album on the tracks list; after that, new pages only
        // need a redraw.
        if (trackAdapter == null) {
            trackAdapter = new TrackListAdapter(activity, tracks, R.layout.item_play_list, playerManager, totalCount);
            playListView.setAdapter(trackAdapter);
        } else {
            trackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 播放器状态监听
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        // The icon follows the shared player whatever started playback, including actions taken on
        // other screens.
        @Override
        public void onPlayStart() {
            playStateIcon.setImageResource(R.drawable.parenting_list_timeout);
            playStateText.setText("");
        }

        @Override
        public void onPlayPause() {
            playStateIcon.setImageResource(R.drawable.parenting_list_play);
            playStateText.setText("");
        }

        @Override
        public void onPlayStop() {
            playStateIcon.setImageResource(R.drawable.parenting_list_play);
            playStateText.setText("");
        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel lastPlayableModel, PlayableModel curPlayableModel) {
            // Rows are redrawn on a track change so the adapter, which holds playerManager, can
            // show the new current track.
            if (trackAdapter != null) {
                trackAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int i) {

        }

        @Override
        public void onPlayProgress(int i, int i1) {

        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // Only the no-network case shows a message; other player errors are silent here.
            if (NetworkType.isConnectTONetWork(activity) == false) {
                Toast.makeText(activity, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    };

    /**
     * 广告状态监听
     */
    private IXmAdsStatusListener adsStatusListener = new IXmAdsStatusListener() {
        @Override
        public void onStartGetAdsInfo() {

        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {

        }

        @Override
        public void onAdsStartBuffering() {

        }

        @Override
        public void onAdsStopBuffering() {

        }

        @Override
        public void onStartPlayAds(Advertis advertis, int i) {

        }

        @Override
        public void onCompletePlayAds() {

        }

        @Override
        public void onError(int i, int i1) {

        }
    };


    @Override
    public void onRefresh() {
        // A refresh reloads from page 1; the adapter is kept and is notified once the new page is
        // appended to the cleared tracks list.
        pageIndex = 1;
        if (tracks.size() > 0) {
            tracks.clear();
        }
        trackList = null;
        loadTracks();
    }

    @Override
    public void onLoadMore() {
        // Ignored once the last reported page has loaded, and before any response, while totalPage
        // is still 0.
        if (pageIndex < totalPage) {
            pageIndex++;
            loadTracks();
        }
    }

    /**
     * 结束列表的刷新和加载状态
     */
    public void stopListRefresh() {
        // Called after every track response, success or failure, to end whichever refresh or
        // load-more is running and stamp the refresh time.
        playListView.stopRefresh();
        playListView.stopLoadMore();
        playListView.setRefreshTime(TimeUtils.getCurrentDateString());
        playListView.finishLoading();
    }

    @Override
    protected void onDestroy() {
        // The listeners added in initPlayer are removed, so the shared manager stops calling into
        // this screen's views.
        if (playerManager != null) {
            playerManager.removePlayerStatusListener(playerStatusListener);
            playerManager.removeAdsStatusListener(adsStatusListener);
        }
        super.onDestroy();
    }

    /**
     * 读取背景图的异步任务
     *
     */
    private class CoverLoadTask extends AsyncTask {

        /**
         * Holds the unblurred bitmap between download and blur.
         */
        private Bitmap cover;// 封面
        private String coverUrl = "";

        @Override
        protected Object doInBackground(Object[] objects) {
            // The argument array is cast and passed on, but decodeCover reads only the coverUrl
            // field.
            return decodeCover((String[])objects);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Object o) {
            setCover((Bitmap) o);
        }

        public CoverLoadTask(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        protected Bitmap decodeCover(String... params) {
            // "".endsWith(coverUrl) is true only for an empty URL, so a download is tried only for
            // a non-empty one; an empty URL or a failed download falls back to the default image.
            if ("".endsWith(coverUrl) == false) {
                cover = CommonUtils.downloadBitmap(coverUrl);
                if (cover == null) {
                    cover = BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.circle_default_img);
                }
            } else {
                cover = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.circle_default_img);
            }
            // Whichever bitmap was chosen is blurred with radius 60 before it becomes the
            // background.
            return FastBlur.blurBitmap(activity, cover, 60);
        }

        @SuppressLint("NewApi")
        protected void setCover(Bitmap cover) {
            // Runs from onPostExecute on the main thread, so the background view can be set
            // directly.
            super.onPostExecute(cover);
            AlbumPageActivity.this.backgroundView.setImageBitmap(cover);
        }
    }
}
