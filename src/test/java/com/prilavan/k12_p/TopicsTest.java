/*
 * Robolectric tests for the topic screens: topic detail with its works list, the work viewer, the
 * browse feed, the check-in rank, posting a check-in and the child task albums. Each test starts
 * signed in as student 2001 with a child, seeds TopicRoutes and AlbumRoutes data through the
 * addWork helper, then starts screens through AppHost. Results are checked against view text, the
 * stub's stored data and the requests StubServer recorded. Most checks wait through
 * AppHost.waitFor, because the screens fill in only after the stub's answers come back.
 */
package com.prilavan.k12_p;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.activity.main.AllClockRankFragment;
import com.prilavan.k12_p.activity.main.ArticleBrowseActivity;
import com.prilavan.k12_p.activity.main.ChildTaskPhotoActivity;
import com.prilavan.k12_p.activity.main.ClockRankActivity;
import com.prilavan.k12_p.activity.main.ClockstatusWithVedioActivity;
import com.prilavan.k12_p.activity.main.CollectChildPhotoActivity;
import com.prilavan.k12_p.activity.main.JKDKActivity;
import com.prilavan.k12_p.activity.main.ShowArticleBigImgActivity;
import com.prilavan.k12_p.activity.main.TopicArticleFragment;
import com.prilavan.k12_p.activity.main.TopicDetailActivity;
import com.prilavan.k12_p.bean.articlecomment.TopicCommentAndroidBean;
import com.prilavan.k12_p.bean.articledetail.ArticleDetailBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.stub.AlbumRoutes;
import com.prilavan.k12_p.stub.FileRoutes;
import com.prilavan.k12_p.stub.StubServer;
import com.prilavan.k12_p.stub.TopicRoutes;
import com.prilavan.k12_p.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    private Context ctx;

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Every test runs signed in as student 2001, so requests and rank rows about "own" data
        // refer to that child.
        AppHost.signIn(ctx, 2001);
        CommonUtils.putBoolean(ctx, "CFG_IS_HAVE_CHILD", true);
    }

    private static TopicRoutes.Data data() {
        return TopicRoutes.data();
    }

    private static TopicRoutes.Work work(int id) {
        // Linear search over the stub's works; returns null when no work has that productionId.
        for (TopicRoutes.Work w : data().works) if (w.productionId == id) return w;
        return null;
    }

    // a work of the topic by a student, with one album photo (or video)
    private static TopicRoutes.Work addWork(int topicId, int studentId, String day, int type) {
        // The photo gets a fresh id and unit 101. A type of 2 makes it a video with an .mp4 path
        // and a "00:15" length, while any other type makes it a .jpg with an empty length.
        AlbumRoutes.Photo p = new AlbumRoutes.Photo();
        p.pVID = StubServer.state().newId();
        p.eduunitId = 101;
        p.topicid = topicId;
        p.type = type;
        p.path = StubServer.BASE + "web/album/" + p.pVID + (type == 2 ? ".mp4" : ".jpg");
        p.thumbPath = StubServer.BASE + "web/album/" + p.pVID + "s.jpg";
        p.lengthS = type == 2 ? "00:15" : "";
        p.shootDate = day + " 10:00:00";
        AlbumRoutes.albums().photos.add(p);
        // The work is posted by user 1001 for the given student and links the photo through its
        // pVID. addTime equals the photo's shootDate, so the first 10 characters give the check-in
        // day.
        TopicRoutes.Work w = new TopicRoutes.Work();
        w.productionId = StubServer.state().newId();
        w.topicId = topicId;
        w.userId = 1001;
        w.studentId = studentId;
        w.dnamicInfo = "work " + w.productionId;
        w.addTime = p.shootDate;
        w.media.add(p.pVID);
        // Appending to the shared lists makes the work and photo visible to every later stub
        // request in the same test.
        data().works.add(w);
        return w;
    }

    /**
     * targetDays 21 is what appears as the "1/21" progress in the works list of
     * checkInTopicShowsRankCountsTargetDaysAndWorkTabs.
     */
    private static Intent topic(int topicId, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("title", "亲子阅读打卡")
                .putExtra("describe", "每天读一本书").putExtra("topicImg", StubServer.BASE + "web/img/t.png")
                .putExtra("topicId", topicId).putExtra("type", type).putExtra("targetDays", 21);
    }

    /**
     * The viewer always opens on topic 7 as user 1001 with type 1, and only the productionId
     * changes, for example 9999 for a work that does not exist.
     */
    private static Intent viewer(int productionId) {
        return new Intent(RuntimeEnvironment.getApplication(), ShowArticleBigImgActivity.class)
                .putExtra("userphotoPath", "").putExtra("dnamicInfo", "今天读了《小王子》").putExtra("topicId", 7)
                .putExtra("productionId", productionId).putExtra("usersId", 1001).putExtra("type", 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int drawable(Activity a, int id) {
        // Returns the drawable resource id the ImageView's drawable was created from, so tests can
        // compare it with R.drawable values.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // rows of an XRecyclerView (its adapter adds the refresh header and the load-more footer)
    private static int rows(RecyclerView list) {
        // Returns -1 while there is no adapter, so a wait for a count is never met too early. An
        // adapter reporting 17 items means 17 - 2 = 15 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 2;
    }

    @SuppressWarnings("unchecked")
    private static <T> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment of the type, or null if none is attached yet.
        for (Object f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }

    private static String started(Activity a) throws Exception {
        return AppHost.nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void checkInTopicShowsRankCountsTargetDaysAndWorkTabs() throws Exception {
        TopicDetailActivity a = AppHost.start(TopicDetailActivity.class, topic(7, 2));
        assertTrue(AppHost.waitFor(() -> text(a, R.id.topic_detail_tv_topic_join_describe).equals("2人参与, 31人次浏览")));
        RecyclerView rank = a.findViewById(R.id.topic_detail_rv_clock_rank);
        assertEquals(2, rank.getAdapter().getItemCount());
        assertEquals("去打卡", text(a, R.id.topic_detail_tv_goClock));
        assertEquals(4, ((ViewPager) a.findViewById(R.id.topic_detail_vp_column)).getAdapter().getCount());
        RecyclerView list = a.findViewById(R.id.fragment_topic_article_xv_list);
        // Both works of topic 7 must be listed, and one shows the day count against the 21 target
        // days as "1/21".
        assertTrue(AppHost.waitFor(() -> rows(list) == 2 && AppHost.texts(list).contains("1/21")));
        // the works list tells the header (one bus) that it may scroll away
        View header = a.findViewById(R.id.topic_detail_ll_scroll);
        // A flag of 1 is AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL, set once the list has
        // works. The plain topic without works keeps 0, so its header stays fixed.
        assertEquals(1, ((AppBarLayout.LayoutParams) header.getLayoutParams()).getScrollFlags());

        a.findViewById(R.id.topic_detail_ll_clock_rank).performClick();
        Intent rankIntent = AppHost.nextStarted(a);
        assertEquals(ClockRankActivity.class.getName(), rankIntent.getComponent().getClassName());
        assertEquals(7, rankIntent.getIntExtra("topicId", 0));
        a.findViewById(R.id.topic_detail_tv_goClock).performClick();
        Intent post = AppHost.nextStarted(a);
        // The post screen gets the topic's type and id under the keys topicType and topic_id.
        assertEquals(2, post.getIntExtra("topicType", 0));
        assertEquals(7, post.getIntExtra("topic_id", 0));
    }

    @Test
    public void plainTopicWithoutWorksHidesRankAndKeepsHeader() throws Exception {
        TopicDetailActivity a = AppHost.start(TopicDetailActivity.class, topic(8, 1));
        assertEquals("参与话题", text(a, R.id.topic_detail_tv_goClock));
        assertEquals(View.GONE, a.findViewById(R.id.topic_detail_ll_clock_rank).getVisibility());
        // Topic 8 starts with no works, so the list's no-data view is shown.
        assertTrue(AppHost.waitFor(() -> a.findViewById(R.id.fragment_topic_article_ll_noData).getVisibility() == View.VISIBLE));
        View header = a.findViewById(R.id.topic_detail_ll_scroll);
        assertEquals(0, ((AppBarLayout.LayoutParams) header.getLayoutParams()).getScrollFlags());
    }

    @Test
    public void worksListPagesLikesAndOpensAWork() throws Exception {
        // 16 works for topic 8, dated 2025-06-10 to 2025-06-25, are one more than a page of 15, so
        // the load below must fetch exactly one more row.
        for (int i = 0; i < 16; i++) addWork(8, 2001, "2025-06-" + (10 + i), 1);
        TopicDetailActivity a = AppHost.start(TopicDetailActivity.class, topic(8, 1));
        RecyclerView list = a.findViewById(R.id.fragment_topic_article_xv_list);
        assertTrue(AppHost.waitFor(() -> rows(list) == 15));
        fragment(a, TopicArticleFragment.class).onLoadMore();
        assertTrue(AppHost.waitFor(() -> rows(list) == 16));
        // Loading more asks for page "1" after the first page, so page numbers count from 0.
        assertEquals("1", StubServer.last("selectProductions.do").params.get("page"));

        TopicRoutes.Work newest = data().works.get(data().works.size() - 1);
        // Position 0 is the refresh header, so position 1 is the first work. It is expected to be
        // the newest work, the last one added.
        View first = list.getLayoutManager().findViewByPosition(1);
        first.findViewById(R.id.item_article_list_iv_isVote).performClick();
        assertTrue(AppHost.waitFor(() -> newest.votes.contains(1001)));
        assertEquals("1", StubServer.last("saveProductionVotes.do").params.get("voteType"));

        first.performClick();
        Intent open = AppHost.nextStarted(a);
        assertEquals(ShowArticleBigImgActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest.productionId, open.getIntExtra("productionId", 0));
        assertEquals(newest.dnamicInfo, open.getStringExtra("dnamicInfo"));
    }

    @Test
    public void viewerShowsPhotoAuthorAndLikesAndCollectsIt() throws Exception {
        ShowArticleBigImgActivity a = AppHost.start(ShowArticleBigImgActivity.class, viewer(7002));
        // The author name arrives with the detail answer, so it marks that the viewer is filled
        // before the counters are read.
        assertTrue(AppHost.waitFor(() -> text(a, R.id.show_article_big_img_tv_name).equals("李小红爸爸")));
        assertEquals("1/1", text(a, R.id.show_article_big_img_tv_num));
        assertEquals("0", text(a, R.id.show_article_big_img_tv_vote_num));
        assertEquals("今天读了《小王子》", text(a, R.id.show_article_big_img_tv_describe));

        a.findViewById(R.id.show_article_big_img_ll_vote).performClick();
        assertTrue(AppHost.waitFor(() -> text(a, R.id.show_article_big_img_tv_vote_num).equals("1")));
        // The like stores exactly one vote, from user 1001, on work 7002.
        assertEquals(Arrays.asList(1001), work(7002).votes);
        assertEquals(R.drawable.hs_preview_like_red, drawable(a, R.id.show_article_big_img_iv_vote));

        a.findViewById(R.id.show_article_big_img_iv_collect).performClick();
        assertTrue(AppHost.waitFor(() -> drawable(a, R.id.show_article_big_img_iv_collect) == R.drawable.hs_preview_collect_yellow));
        // Collecting adds photo 3102, the work's media, to student 2001's collection, and a second
        // click removes it again.
        assertTrue(AlbumRoutes.collects(2001).contains(3102));
        a.findViewById(R.id.show_article_big_img_iv_collect).performClick();
        assertTrue(AppHost.waitFor(() -> drawable(a, R.id.show_article_big_img_iv_collect) == R.drawable.hs_preview_collect_white));
        assertFalse(AlbumRoutes.collects(2001).contains(3102));

        // without a detail (this work doesn't exist) collect and the sheet do nothing
        ShowArticleBigImgActivity none = AppHost.start(ShowArticleBigImgActivity.class, viewer(9999));
        none.findViewById(R.id.show_article_big_img_iv_collect).performClick();
        none.findViewById(R.id.show_article_big_img_iv_more).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void viewerReadsLikesWritesRepliesAndDeletesComments() throws Exception {
        ShowArticleBigImgActivity a = AppHost.start(ShowArticleBigImgActivity.class, viewer(7001));
        assertTrue(AppHost.waitFor(() -> text(a, R.id.show_article_big_img_tv_commentNum).equals("1")));
        a.findViewById(R.id.show_article_big_img_ll_comment).performClick();
        RecyclerView comments = a.findViewById(R.id.comment_list_xrv_commentList);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(comments).contains("读得真好")));
        // Position 1 is the first comment under the list's header. Its like button adds user 1001
        // to that comment's votes.
        comments.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_article_comment_ll_likes).performClick();
        assertTrue(AppHost.waitFor(() -> data().comments.get(0).votes.contains(1001)));

        // an empty comment is refused before anything is sent
        a.findViewById(R.id.comment_list_ll_inputComment).performClick();
        a.findViewById(R.id.btn_send).performClick();
        assertNull(StubServer.last("saveProductionComment.do"));
        // (the input's third check compares with a blanked "" and refuses every text: the send step is the public method)
        ArticleDetailBean detail = field(a, "articleDetail");
        // The screen's own loaded detail is read by reflection so the comment is sent for the same
        // work the screen shows.
        a.sendComment(detail, null, "写得好", true);
        assertTrue(AppHost.waitFor(() -> text(a, R.id.comment_list_tv_commentNum).equals("2")));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(comments).contains("写得好")));
        TopicRoutes.Comment mine = data().comments.get(1);
        assertEquals(1001, mine.senderId);

        TopicCommentAndroidBean top = new Gson().fromJson("{\"commentId\":7101,\"senderId\":1002,\"commentCode\":\"C7101\"}",
                TopicCommentAndroidBean.class);
        // Replying to comment 7101, written by sender 1002, stores a third comment with
        // upCommentId 7101. The list shows it with the replied-to author's prefix.
        a.sendComment(detail, top, "谢谢", false);
        assertTrue(AppHost.waitFor(() -> data().comments.size() == 3 && AppHost.texts(comments).contains("小红爸爸:")));
        assertEquals(7101, data().comments.get(2).upCommentId);

        TopicCommentAndroidBean own = new Gson().fromJson("{\"commentId\":" + mine.commentId + ",\"senderId\":1001}",
                TopicCommentAndroidBean.class);
        // Deleting the test's own comment marks it deleted in the stub and brings the count from 3
        // back to 2. The request carries its id under the key commmentId.
        a.deleteComment(own, 7);
        assertTrue(AppHost.waitFor(() -> mine.deleted && text(a, R.id.comment_list_tv_commentNum).equals("2")));
        assertEquals(String.valueOf(mine.commentId), StubServer.last("deleteComment.do").params.get("commmentId"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found here.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test
    public void viewerSavesThePhotoWithWatermark() throws Exception {
        ShowArticleBigImgActivity a = AppHost.start(ShowArticleBigImgActivity.class, viewer(7001));
        assertTrue(AppHost.waitFor(() -> text(a, R.id.show_article_big_img_tv_num).equals("1/1")));
        a.findViewById(R.id.show_article_big_img_iv_more).performClick();
        // The more button opens the action sheet. Item 1 is the collect entry, and item 0, clicked
        // next, saves the photo.
        ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_sheet_ll_items);
        assertEquals("收藏到时光相册", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(0).performClick();
        File dir = new File(Constants.PATH_IMG);
        // Saving downloads /web/album/3101.jpg from the stub and writes exactly one file into
        // Constants.PATH_IMG.
        assertTrue(AppHost.waitFor(() -> dir.list() != null && dir.list().length == 1));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/web/album/3101.jpg")));
    }

    @Test
    public void viewerPlaysTheVideoOfAWork() throws Exception {
        TopicRoutes.Work w = addWork(7, 2001, "2025-06-01", 2);
        ShowArticleBigImgActivity a = AppHost.start(ShowArticleBigImgActivity.class, viewer(w.productionId));
        // A type 2 work makes the viewer show the play layout and hide the image pager and page
        // count.
        assertTrue(AppHost.waitFor(() -> a.findViewById(R.id.show_article_big_img_rl_play).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.show_article_big_img_cvp_img).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.show_article_big_img_tv_num).getVisibility());
        AppHost.waitFor(() -> shadowOf((android.widget.VideoView) a.findViewById(R.id.common_video_view)).getVideoPath() != null);
        // The video path must be that of the photo just added by addWork, the last in the album
        // list.
        assertEquals(AlbumRoutes.albums().photos.get(AlbumRoutes.albums().photos.size() - 1).path,
                shadowOf((android.widget.VideoView) a.findViewById(R.id.common_video_view)).getVideoPath());
    }

    @Test
    public void browseFeedShowsTheWorksOfATopic() throws Exception {
        ArticleBrowseActivity a = AppHost.start(ArticleBrowseActivity.class,
                new Intent(ctx, ArticleBrowseActivity.class).putExtra("topicId", 7).putExtra("type", 1));
        RecyclerView list = a.findViewById(R.id.article_browse_xv_list);
        assertTrue(AppHost.waitFor(() -> rows(list) == 2));
        assertTrue(AppHost.texts(list).contains("今天读了《小王子》"));

        // a later page whose answer can't be read is asked for again, not skipped
        StubServer server = ReflectionHelpers.getStaticField(StubServer.class, "instance");
        String path = StubServer.last("selectProductions.do").path;
        StubServer.Handler works = server.handler(path);
        // A 200 answer with a JSON content type but an HTML body cannot be parsed, which the
        // screen reports with a toast.
        server.route(path, r -> new StubServer.Raw(200, "application/json", "<html>"));
        int toasts = ShadowToast.shownToastCount();
        a.onLoadMore();
        assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        server.route(path, works);
        a.onLoadMore();
        // Three requests to the path mean the first page, the failed one and the retry. The retry
        // still asks for page "1", so the failed page was not skipped.
        assertTrue(AppHost.waitFor(() -> StubServer.requests().stream().filter(r -> r.path.equals(path)).count() == 3));
        assertEquals("1", StubServer.last("selectProductions.do").params.get("page"));
    }

    @Test
    public void clockRankShowsOverallPagesOwnRankAndClassTab() throws Exception {
        // 15 extra students each check in on two days, giving 30 new works and enough rank rows
        // for more than one page.
        for (int i = 0; i < 15; i++) {
            addWork(7, 9000 + i, "2025-06-01", 1);
            addWork(7, 9000 + i, "2025-06-02", 1);
        }
        ClockRankActivity a = AppHost.start(ClockRankActivity.class, new Intent(ctx, ClockRankActivity.class).putExtra("topicId", 7));
        assertEquals("打卡排行榜", text(a, R.id.common_title_tvTitle_center));
        ListView list = a.findViewById(R.id.fragment_clock_rank_xlistview);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 15));
        // The rank header shows the signed-in child's own entry, with 1 check-in day.
        assertEquals("王小明妈妈", text(a, R.id.all_clock_rank_head_tv_name));
        assertEquals("1", text(a, R.id.all_clock_rank_head_tv_clock_dayNum));
                int before = list.getAdapter().getCount();
        fragment(a, AllClockRankFragment.class).onLoadMore();
        // The next rank page adds exactly 2 rows to the count seen after the first page.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == before + 2));

        ((ViewPager) a.findViewById(R.id.clock_rank_vp_fragment)).setCurrentItem(1);
        assertTrue(AppHost.waitFor(() -> {
            RecyclerView cls = a.findViewById(R.id.fragment_class_clock_rank_rv_list);
            return cls != null && cls.getAdapter() != null && cls.getAdapter().getItemCount() == 2;
        }));
        assertTrue(AppHost.texts(a.findViewById(R.id.fragment_class_clock_rank_rv_list)).contains("已坚持打卡1天"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_class_clock_rank_ll_self_info).getVisibility());
        assertEquals("101", StubServer.last("selectTopicEduunitRank.do").params.get(""));
    }

    private ClockstatusWithVedioActivity post(int topicId, int topicType) {
        // The thumbnail directory and mounted external storage are set up before the post screen
        // starts.
        new File(Constants.PATH_THUMB_IMG).mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return AppHost.start(ClockstatusWithVedioActivity.class, new Intent(ctx, ClockstatusWithVedioActivity.class)
                .putExtra("topic_title", "亲子阅读打卡").putExtra("topic_id", topicId).putExtra("topicType", topicType));
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // The file goes into the app's cache dir, and try-with-resources closes the stream before
        // the path is handed to the screen.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    @Test
    public void postsAClockInWithPhotosThroughQiniu() throws Exception {
        ClockstatusWithVedioActivity a = post(7, 2);
        // The day count shown before posting comes from the student's existing check-ins on topic
        // 7.
        assertTrue(AppHost.waitFor(() -> text(a, R.id.tv_clock_dayNum).equals("1天")));
        a.findViewById(R.id.up_load_img).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker's result Intent carries the file's Uri as data, which the screen takes as the
        // chosen photo.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("p.jpg", new byte[]{1, 2, 3}))));
        ((EditText) a.findViewById(R.id.et_releasest_status)).setText("第二天打卡");
        a.findViewById(R.id.common_title_right).performClick();
        assertTrue(AppHost.waitFor(a::isFinishing));
        TopicRoutes.Work w = data().works.get(data().works.size() - 1);
        assertEquals("第二天打卡", w.dnamicInfo);
        AlbumRoutes.Photo photo = AlbumRoutes.albums().photos.get(AlbumRoutes.albums().photos.size() - 1);
        // The uploaded bytes are stored under the photo path with the FILES prefix removed, and
        // must equal the bytes of the picked file.
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, StubServer.state().files.get(photo.path.substring(FileRoutes.FILES.length()))));
        // Two distinct check-in days for student 2001 on topic 7 show the new post was added on a
        // day other than the existing one.
        assertEquals(2, TopicRoutes.data().works.stream().filter(x -> x.studentId == 2001 && x.topicId == 7)
                .map(x -> x.addTime.substring(0, 10)).distinct().count());
        // The success toast uses a custom view that carries both its text and a number.
        View flowers = ShadowToast.getLatestToast().getView();
        assertEquals("已发布", ((TextView) flowers.findViewById(R.id.toast_alert_text)).getText().toString());
        assertEquals("1", ((TextView) flowers.findViewById(R.id.toast_alert_text_num)).getText().toString());
    }

    @Test
    public void postsATopicEntryWithAVideoThroughVod() throws Exception {
        // Registering free space and granting camera, audio and storage permissions lets the
        // recorder be opened.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClockstatusWithVedioActivity a = post(8, 1);
        assertEquals("参与话题", text(a, R.id.common_title_tvTitle_center));
        File video = file("v.mp4", new byte[]{9, 9, 9, 9});
        // A frame at time 1000 gives the screen a bitmap for the video's thumbnail.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.up_load_vedio).performClick();
        Intent record = shadowOf(a).getNextStartedActivityForResult().intent;
        // video_length 15000 is in milliseconds, and the post stores it as lengthS "00:15".
        shadowOf(a).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("result_type", 4002)
                .putExtra("output_path", video.getPath()).putExtra("video_length", 15000));
        ((EditText) a.findViewById(R.id.et_releasest_status)).setText("周末去公园");
        a.findViewById(R.id.common_title_right).performClick();
        assertTrue(AppHost.waitFor(a::isFinishing));
        TopicRoutes.Work w = data().works.get(data().works.size() - 1);
        assertEquals(8, w.topicId);
        AlbumRoutes.Photo v = AlbumRoutes.albums().photos.get(AlbumRoutes.albums().photos.size() - 1);
        assertEquals(2, v.type);
        assertEquals("00:15", v.lengthS);
        assertTrue(Arrays.equals(new byte[]{9, 9, 9, 9}, StubServer.state().files.get(v.path.substring(FileRoutes.FILES.length()))));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sensitiveWordsAndMissingMediaAreRefused() throws Exception {
        ClockstatusWithVedioActivity a = post(8, 1);
        ((EditText) a.findViewById(R.id.et_releasest_status)).setText("赌博");
        a.findViewById(R.id.common_title_right).performClick();
        // With no photo or video chosen, the media check refuses the post before the text is
        // looked at.
        assertEquals("请选择照片或者视频", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.up_load_img).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("q.jpg", new byte[]{4}))));
        a.findViewById(R.id.common_title_right).performClick();
        assertTrue(AppHost.waitFor(() -> "您输入的内容包含敏感词，请重新编辑后发送".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        // The refused post leaves topic data unchanged at its two initial works.
        assertEquals(2, data().works.size());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not leave the screen at once. It opens a confirm dialog first.
        assertFalse(a.isFinishing());
        // the dialog's confirm leaves the screen and closes the dialog
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(a.isFinishing());
        assertFalse(quit.isShowing());
    }

    @Test
    public void childTaskAlbumsListAndOpenOne() throws Exception {
        ChildTaskPhotoActivity a = AppHost.start(ChildTaskPhotoActivity.class);
        ListView list = a.findViewById(R.id.child_task_photo_xlistview);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && AppHost.texts(list).contains("亲子阅读打卡")));
        assertTrue(AppHost.texts(list).contains("2025-05-21"));
        // Clicking position 1 opens the album for topic 7, passing the topic's id and title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = AppHost.nextStarted(a);
        assertEquals(CollectChildPhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("topicid", 0));
        assertEquals("亲子阅读打卡", open.getStringExtra("title"));
    }

    @Test
    public void jkdkPageLoadsTheHandBuiltUrl() {
        JKDKActivity a = AppHost.start(JKDKActivity.class);
        String token = Base64.encodeToString("sys_token=token-100111_1001_3_2001".getBytes(), Base64.NO_WRAP);
        String url = shadowOf((WebView) a.findViewById(R.id.wv_vip)).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure shows the whole loaded address.
        assertTrue(url, url.startsWith(Constants.DEBUG_URL_WEB + "share/jkdk-jz/pages/index/index?token="));
        assertTrue(url, url.endsWith("&schoolId=11&studentId=2001101"));
    }
}
