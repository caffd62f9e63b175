/*
 * Tests the grow-up tab of MainActivity under Robolectric against StubServer. setUp clears the
 * server and cached prefs and signs in parent 1001 with child 2001. openFeed then fills main, grow
 * and feed, which list(), row(), card() and openPublish() need. Each test taps views, waits on the
 * main looper until the app's answers arrive, and checks the shown cards and the server's records
 * through GrowUpRoutes, AlbumRoutes and StubServer.last. The @After settle runs answers still in
 * flight so none reach the next test's set-up.
 */
package com.prilavan.k12_p;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.prilavan.k12_p.activity.main.GrowUpDynamicFragment;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.main.ShowGrowUpBigImgActivity;
import com.prilavan.k12_p.activity.sub.club.UploadActivity;
import com.prilavan.k12_p.activity.sub.lbt.ReleasestatusWithVedioActivity;
import com.prilavan.k12_p.bean.DynamicRecordBean;
import com.prilavan.k12_p.bean.TaskRecordBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.db.UploadRecordDao;
import com.prilavan.k12_p.stub.AlbumRoutes;
import com.prilavan.k12_p.stub.GrowUpRoutes;
import com.prilavan.k12_p.stub.StubServer;
import com.prilavan.k12_p.util.CommonUtils;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With a 1500dp-tall screen more cards are laid out as RecyclerView children, and row() can only
 * find laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1500dp")
public class GrowUpTest {
    /**
     * Bytes written as the content of the photo files the tests put on disk.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * The application context, set in setUp before any helper runs.
     */
    private Context ctx;
    /**
     * main, grow and feed stay null until openFeed runs, so every helper that reads them needs
     * openFeed first.
     */
    private MainActivity main;
    private Fragment grow;
    private GrowUpDynamicFragment feed;

    /**
     * Runs after every test, including failed ones.
     */
    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    /**
     * Clears the server and the cached prefs, then writes the signed-in state and the two flags
     * before any activity is built, so MainActivity finds them when it starts.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        ctx = RuntimeEnvironment.getApplication();
        AppHost.signIn(ctx, 2001);
        CommonUtils.putBoolean(ctx, "CFG_IS_HAVE_CHILD", true);
        CommonUtils.putBoolean(ctx, "CFG_IS_OPEN_BUSINESS", true);
        // Environment.getExternalStorageState() now reports MEDIA_MOUNTED for the save, record and
        // upload paths below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // MainActivity, its grow-up tab, the class circle page once its first page of posts is shown
    private void openFeed() throws Exception {
        main = AppHost.start(MainActivity.class);
        // Tapping the tab selects the pager page; the fragment is then read from the adapter.
        main.findViewById(R.id.main_dynamic).performClick();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // The wait below only ends if the fragment returned for index 3 is the one the pager
        // attached.
        grow = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(3);
        AppHost.waitFor(() -> grow.isAdded() && !grow.getChildFragmentManager().getFragments().isEmpty());
        // The class circle page is the grow-up fragment's first child fragment.
        feed = (GrowUpDynamicFragment) grow.getChildFragmentManager().getFragments().get(0);
        // A post count alone is not enough: the wait also needs this post's card laid out, which
        // shows the first page has been bound.
        assertTrue(AppHost.waitFor(() -> count() > 0 && row("今天的手工课，孩子们做了纸风车。") != null));
    }

    private RecyclerView list() {
        return feed.getView().findViewById(R.id.fragment_grow_up_dynamic_xv_list);
    }

    // posts in the list (the wrapper adds the refresh header and the load-more footer)
    private int count() {
        RecyclerView.Adapter a = list().getAdapter();
        // The wrapper adds a header and a footer, so 17 adapter items mean 15 posts. With no
        // adapter yet the count is 0, so polling keeps going instead of failing.
        return a == null ? 0 : a.getItemCount() - 2;
    }

    // the shown card of the post with this text
    private View row(String content) {
        // Checks only the laid-out children, so a null result means the post is absent or not laid
        // out; tests use it both to find a card and to confirm one is gone.
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.item_class_circle_ctype_tv_content);
            if (t != null && content.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }

    private View card(String content, int id) {
        // The card must be laid out; otherwise row() returns null and this throws.
        return row(content).findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String toast() {
        // Null when no toast has been shown yet, so equals checks are written on the literal side.
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean until(Callable<Boolean> c) throws Exception {
        // Returns false on timeout instead of throwing, which is why callers wrap it in
        // assertTrue.
        return AppHost.waitFor(c);
    }

    private static void idle() {
        // Advances the looper clock by 100 ms and runs the tasks that fall due, without polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // taps the entry of the shown action sheet
    private void action(int index) {
        // Reads the application's latest popup window, so the action sheet must be the last popup
        // shown; index counts entries from the top.
        ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.action_sheet_ll_items);
        items.getChildAt(index).performClick();
    }

    private String actionText(int index) {
        ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.action_sheet_ll_items);
        return text(items.getChildAt(index));
    }

    // the viewer's answers are (blank) toasts
    private static void answered(Runnable tap) throws Exception {
        // The toasts are blank, so their text can't be compared; the count taken before the tap
        // shows whether a new one arrived.
        int shown = ShadowToast.shownToastCount();
        tap.run();
        assertTrue(until(() -> ShadowToast.shownToastCount() > shown));
    }

    // the shown page of the board's emoji panel (the first page with emoji)
    private static GridView emojiGrid(View view) {
        // Depth-first search; the count check skips emoji pages that have no items yet.
        if (view instanceof GridView && view.getId() == R.id.Emoji_GridView && ((GridView) view).getCount() > 0) return (GridView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = emojiGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) return grid;
        }
        return null;
    }

    private static void tapRow(ListView list, int index) {
        // Passes the index as both position and id, and uses the child at that index. This matches
        // adapter position only while the list shows its first item at the top.
        list.performItemClick(list.getChildAt(index), index, index);
    }

    private static File file(String path, byte[] data) throws Exception {
        File f = new File(path);
        // Creates any missing parent directories; an existing file is overwritten.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    private GrowUpRoutes.Post published(String content) {
        // Searches the server's post list by text and returns null if none matches, so it can
        // check both publishing and its absence.
        for (GrowUpRoutes.Post p : GrowUpRoutes.circle().posts) if (content.equals(p.content)) return p;
        return null;
    }

    private ReleasestatusWithVedioActivity openPublish() throws Exception {
        // The floating button's started intent is taken, then the permissions are granted before
        // the publish screen is built, so its permission checks see them granted.
        feed.getView().findViewById(R.id.fragment_grow_up_dynamic_fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppHost.start(ReleasestatusWithVedioActivity.class, intent);
    }

    @Test
    public void theTabShowsTheClassFeedWithTheChildCardPagesRefreshesAndFiltersTeachers() throws Exception {
        openFeed();
        View page = feed.getView();
        assertEquals("王小明", text(page.findViewById(R.id.fragment_grow_up_dynamic_tv_name)));
        assertEquals("一年级一班", text(page.findViewById(R.id.fragment_grow_up_dynamic_tv_class)));
        // Period.between counts whole years, then the remaining months; for example 6 years 4
        // months must show as "6岁4个月".
        Period age = Period.between(LocalDate.of(2017, 3, 12), LocalDate.now());
        assertEquals(age.getYears() + "岁" + age.getMonths() + "个月", text(page.findViewById(R.id.fragment_grow_up_dynamic_tv_age)));
        // The first page holds 15 posts, and its page parameter is zero-based.
        assertEquals(15, count());
        assertEquals("0", StubServer.last("selectDynamicInfo.do").params.get("page"));
        // a post written meanwhile shows after a pull
        GrowUpRoutes.Post p = new GrowUpRoutes.Post();
        p.dynamicid = 5999;
        p.type = 5;
        p.eduunitId = 101;
        p.senderId = 501;
        p.senderUserType = 1;
        p.content = "新的班级动态";
        p.stime = "2030-01-01 08:00:00";
        GrowUpRoutes.circle().posts.add(p);
        View srl = page.findViewById(R.id.fragment_grow_up_dynamic_srl_refresh);
        // A press near the top dragged down to y=600 and released pulls the refresh layout.
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(until(() -> row("新的班级动态") != null));
        // After the refresh the list again holds one page of 15 posts, now including the new one.
        assertEquals(15, count());
        // at the end of the list the next page comes, the last one
        list().scrollToPosition(16);
        idle();
        list().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // With page 1 loaded, the list holds 17 posts, and the toast marks this page as the last.
        assertTrue(until(() -> count() == 17));
        assertEquals("1", StubServer.last("selectDynamicInfo.do").params.get("page"));
        assertEquals("数据加载完毕", toast());
        // teachers only, from the first page again
        page.findViewById(R.id.fragment_grow_up_dynamic_ll_IsOnlyLookTeacher).performClick();
        // Turning on the teacher filter reloads from page 0 with lookUserType 1, leaving 9 posts.
        assertTrue(until(() -> count() == 9));
        assertEquals("1", StubServer.last("selectDynamicInfo.do").params.get("lookUserType"));
        assertEquals("0", StubServer.last("selectDynamicInfo.do").params.get("page"));
    }

    @Test
    public void aRedFlowerCountsOnTheServerAndInTheCardButNotForOnesOwnPost() throws Exception {
        openFeed();
        // Tapping the flower button on the signed-in parent's own post is refused on the phone; no
        // request reaches the server.
        card("周末去公园", R.id.item_class_circle_ctype_tv_send_flower).performClick();
        assertEquals("不能送给自己小红花哦！", toast());
        assertNull(StubServer.last("insertFlowerdynamic.do"));
        // The flower row is hidden for this post, but performClick still fires on a hidden view.
        assertEquals(View.GONE, card("小红今天学会了跳绳", R.id.item_class_circle_ctype_ll_send_flower).getVisibility());
        card("小红今天学会了跳绳", R.id.item_class_circle_ctype_tv_send_flower).performClick();
        assertTrue(until(() -> "免费送花成功，谢谢您的鼓励！".equals(toast())));
        // The server records the signed-in parent, 1001, as the giver.
        assertEquals(1001, GrowUpRoutes.post(5002).flowers.get(0).usersid);
        // Lets the list rebind the card before its count and button are read.
        idle();
        assertEquals("1人送花", text(card("小红今天学会了跳绳", R.id.item_class_circle_ctype_tv_send_flower_num)));
        assertFalse(card("小红今天学会了跳绳", R.id.item_class_circle_ctype_tv_send_flower).isEnabled());
    }

    @Test
    public void commentsAndRepliesGoThroughTheInputBoardAndBadOnesAreRefused() throws Exception {
        openFeed();
        card("小红今天学会了跳绳", R.id.item_class_circle_ctype_tv_comment).performClick();
        View board = feed.getView().findViewById(R.id.rl_input_operate_board);
        EditText input = board.findViewById(R.id.et_releasest_status);
        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals("写评论", input.getHint().toString());
        // An empty comment is refused with a toast.
        board.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入评论内容", toast());
        input.setText("你是个傻瓜");
        board.findViewById(R.id.btn_send).performClick();
        // The sensitive-word refusal is awaited with until, not read at once.
        assertTrue(until(() -> "您输入的内容包含敏感词，请重新编辑后发送".equals(toast())));
        // the emoji panel: two emoji typed and one backspace leave one
        input.setText("");
        board.findViewById(R.id.input_type_small).performClick();
        assertTrue(until(() -> emojiGrid(board) != null));
        GridView grid = emojiGrid(board);
        grid.performItemClick(grid, 0, 0);
        grid.performItemClick(grid, 1, 1);
        View backspace = board.findViewById(R.id.emojis_backspace);
        // The backspace is pressed through raw touch events; one press removes the second emoji
        // and leaves the first.
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String emoji = ((Emojicon) grid.getItemAtPosition(0)).getEmoji();
        assertEquals(emoji, input.getText().toString());
        input.append("加油");
        board.findViewById(R.id.btn_send).performClick();
        assertTrue(until(() -> "发表评论成功".equals(toast()) && board.getVisibility() == View.GONE));
        // The post already had one comment, so the new one is at index 1.
        assertEquals(2, GrowUpRoutes.post(5002).comments.size());
        assertEquals(emoji + "加油", GrowUpRoutes.post(5002).comments.get(1).content);
        // A plain comment shows as "sender: text" under the card.
        assertTrue(until(() -> AppHost.texts(row("小红今天学会了跳绳")).contains("小明妈妈: " + emoji + "加油")));
        // a reply to someone else's comment
        ListView comments = (ListView) card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_lv_comment);
        // Tapping someone else's comment turns the board into a reply to that commenter, as the
        // hint shows.
        tapRow(comments, 0);
        assertEquals("回复小红爸爸", input.getHint().toString());
        input.setText("谢谢");
        board.findViewById(R.id.btn_send).performClick();
        assertTrue(until(() -> AppHost.texts(row("今天的手工课，孩子们做了纸风车。")).contains("小明妈妈 回复 小红爸爸: 谢谢")));
        // The post had five comments, so the reply is the sixth. It is level 2 and points at the
        // tapped comment, 5205.
        GrowUpRoutes.Comment reply = GrowUpRoutes.post(5001).comments.get(5);
        assertEquals(2, reply.level);
        assertEquals(5205, reply.upCommentId);
        // the reply goes to the comment's sender and that sender's child
        assertEquals("1002", StubServer.last("replyComment.do").params.get("receiverid"));
        assertEquals("2003", StubServer.last("replyComment.do").params.get("receiverStudentId"));
    }

    @Test
    public void ownCommentsAndOwnPostsCanBeDeleted() throws Exception {
        openFeed();
        // the own comment "明天还做吗" is the second newest of the post
        ListView comments = (ListView) card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_lv_comment);
        // Tapping one's own comment opens an action sheet whose first entry deletes it. The post's
        // five comments drop to four.
        tapRow(comments, 1);
        assertEquals("删除此评论", actionText(0));
        action(0);
        assertTrue(until(() -> "删除成功".equals(toast())));
        assertEquals(4, GrowUpRoutes.post(5001).comments.size());
        assertTrue(until(() -> !AppHost.texts(row("今天的手工课，孩子们做了纸风车。")).contains("小明妈妈: 明天还做吗")));
        // only the own post has the more button
        assertEquals(View.GONE, card("小红今天学会了跳绳", R.id.item_class_circle_ctype_iv_more).getVisibility());
        // Deleting one's own post needs the action-sheet entry and then the confirm button of the
        // dialog that follows.
        card("周末去公园", R.id.item_class_circle_ctype_iv_more).performClick();
        assertEquals("删除此动态", actionText(0));
        action(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(until(() -> "删除成功".equals(toast()) && row("周末去公园") == null));
        // The post is removed on the server as well.
        assertNull(GrowUpRoutes.post(5003));
    }

    @Test
    public void allCommentsOfAPostExpandAndCollapse() throws Exception {
        openFeed();
        TextView more = (TextView) card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_tv_lookAllComment);
        ListView comments = (ListView) card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_lv_comment);
        // Three of the five comments are shown until the link is tapped.
        assertEquals("查看全部5条评论", text(more));
        assertEquals(3, comments.getAdapter().getCount());
        more.performClick();
        // The card is looked up again after each tap because the list rebinds its views.
        assertTrue(until(() -> "收起评论".equals(text(card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_tv_lookAllComment)))));
        ListView all = (ListView) card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_lv_comment);
        assertEquals(5, all.getAdapter().getCount());
        card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_tv_lookAllComment).performClick();
        assertTrue(until(() -> ((ListView) card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_lv_comment)).getAdapter().getCount() == 3));
        assertEquals("查看全部5条评论", text(card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_tv_lookAllComment)));
    }

    @Test
    public void aPostsMediaOpenFullScreenSwipeSaveGoToTheTimeAlbumAndPlay() throws Exception {
        openFeed();
        AbsListView grid = (AbsListView) card("今天的手工课，孩子们做了纸风车。", R.id.item_class_circle_ctype_mgv_list);
        // Opens the second picture, so the counter starts at "2/8"; it is one-based.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(8, intent.getIntExtra("totalPage", 0));
        ShowGrowUpBigImgActivity big = AppHost.start(ShowGrowUpBigImgActivity.class, intent);
        ViewPager pager = big.findViewById(R.id.show_grow_up_big_img_cvp);
        assertEquals("2/8", text(big.findViewById(R.id.show_grow_up_big_img_tv_num)));
        assertTrue(until(() -> pager.getAdapter().getCount() == 8));
        // Moving to page index 3 shows "4/8".
        pager.setCurrentItem(3);
        assertEquals("4/8", text(big.findViewById(R.id.show_grow_up_big_img_tv_num)));
        // to the child's time album and out again
        big.findViewById(R.id.show_grow_up_big_img_iv_more).performClick();
        // The second entry toggles the picture's place in child 2001's time album; its label flips
        // between adding and removing.
        assertEquals("收藏到时光相册", actionText(1));
        answered(() -> action(1));
        assertTrue(AlbumRoutes.collects(2001).contains(5104));
        big.findViewById(R.id.show_grow_up_big_img_iv_more).performClick();
        assertEquals("时光相册移除", actionText(1));
        answered(() -> action(1));
        assertFalse(AlbumRoutes.collects(2001).contains(5104));
        // saved to the phone with the watermark
        big.findViewById(R.id.show_grow_up_big_img_iv_more).performClick();
        action(0);
        // The files present are counted first, so the wait checks for exactly one new file.
        File images = new File(Constants.PATH_IMG);
        int saved = images.list() == null ? 0 : images.list().length;
        assertTrue(until(() -> images.list() != null && images.list().length == saved + 1));
        // the video post: it plays and downloads
        big.finish();
        card("周末去公园", R.id.item_class_circle_ctype_iv_video).performClick();
        big = AppHost.start(ShowGrowUpBigImgActivity.class, shadowOf(main).getNextStartedActivity());
        ViewPager videoPager = big.findViewById(R.id.show_grow_up_big_img_cvp);
        // The play button sits on the pager's first page; tapping it hides the pager and shows the
        // player layout.
        View play = videoPager.getChildAt(0).findViewById(R.id.item_photo_big_img_iv_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(View.VISIBLE, big.findViewById(R.id.show_grow_up_big_img_rl_play).getVisibility());
        assertEquals(View.GONE, videoPager.getVisibility());
        VideoView player = big.findViewById(R.id.show_grow_up_big_img_rl_play).findViewById(R.id.common_video_view);
        // The player gets the video's path asynchronously, hence the wait before its state is
        // checked.
        assertTrue(until(() -> "http://127.0.0.1:8091/web/video/c5112.mp4".equals(shadowOf(player).getVideoPath())));
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        big.findViewById(R.id.show_grow_up_big_img_iv_more).performClick();
        action(0);
        // The download is named after the video's file under PATH_VIDEO.
        File video = new File(Constants.PATH_VIDEO + "c5112.mp4");
        assertTrue(until(video::exists));
    }

    @Test
    public void aPostWithPickedPhotosIsQueuedUploadedThroughQiniuAndPublished() throws Exception {
        openFeed();
        ReleasestatusWithVedioActivity pub = openPublish();
        pub.findViewById(R.id.up_load_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pub).getNextStartedActivityForResult();
        // The picker is started for a result with request code 188; its answer is delivered back
        // with the photo's file Uri.
        assertEquals(188, pick.requestCode);
        File photo = file(ctx.getFilesDir() + "/DCIM/p1.png", PNG);
        shadowOf(pub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Sending stays disabled with only a photo and turns on once text is typed.
        assertFalse(pub.findViewById(R.id.common_title_right).isEnabled());
        ((EditText) pub.findViewById(R.id.et_releasest_status)).setText("第一次画画");
        assertTrue(pub.findViewById(R.id.common_title_right).isEnabled());
        pub.findViewById(R.id.common_title_right).performClick();
        idle();
        // The publish screen finishes at once, while the upload and publishing go on in the
        // background until the card appears.
        assertTrue(pub.isFinishing());
        assertTrue(until(() -> row("第一次画画") != null));
        GrowUpRoutes.Post post = published("第一次画画");
        assertEquals(1, post.res.size());
        // The photo upload shows up as a POST to the server's root path.
        assertTrue(StubServer.requests().stream().anyMatch(r -> "POST".equals(r.method) && "/".equals(r.path)));
        // The uploaded resource is also put into child 2001's time album under its pvid.
        assertTrue(AlbumRoutes.collects(2001).contains(post.res.get(0).pvid));
        // The upload leaves one local record, with task 1.
        DynamicRecordBean record = new UploadRecordDao(ctx).queryRecords().keySet().iterator().next();
        assertEquals(1, record.getTask());
        assertTrue(ShadowToast.showedToast("发表成功"));
    }

    @Test
    public void aRecordedVideoIsUploadedThroughVodAndPublished() throws Exception {
        openFeed();
        // Registers large free-space figures for external storage before the recording is started.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File clip = file(ctx.getFilesDir() + "/rec/clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The recorder activity will return this clip, with 5000 passed as its duration.
        AliyunVideoRecorder.setRecordedFile(clip.getPath(), 5000);
        ReleasestatusWithVedioActivity pub = openPublish();
        pub.findViewById(R.id.up_load_vedio).performClick();
        ShadowActivity.IntentForResult rec = shadowOf(pub).getNextStartedActivityForResult();
        // Only create() is run on the recorder, and its result code and intent are handed back to
        // the publish screen as its result.
        AliyunVideoRecorder recorder = Robolectric.buildActivity(AliyunVideoRecorder.class, rec.intent).create().get();
        shadowOf(pub).receiveResult(rec.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // A thumbnail file for the clip appears before publishing.
        assertTrue(until(() -> new File(Constants.PATH_THUMB_IMG + "thumb.jpg").exists()));
        ((EditText) pub.findViewById(R.id.et_releasest_status)).setText("学骑车");
        pub.findViewById(R.id.common_title_right).performClick();
        assertTrue(pub.isFinishing());
        assertTrue(until(() -> row("学骑车") != null));
        // The published video resource has type 2, and the upload went through /vod/upload.
        assertEquals(2, published("学骑车").res.get(0).type);
        assertNotNull(StubServer.last("/vod/upload"));
    }

    @Test
    public void theUploadScreenResumesCutOffRecordsAndRetriesFailedOnes() throws Exception {
        // One record points at an existing file. The other points at a path that is only written
        // later, so its first upload fails.
        File photo = file(ctx.getCacheDir() + "/luban_disk_cache/a.jpg", PNG);
        String missing = ctx.getCacheDir() + "/luban_disk_cache/b.jpg";
        UploadRecordDao dao = new UploadRecordDao(ctx);
        // Both records belong to child 2001, so countPending(2001) sees them. The task values 3
        // and 0 are the states the screen resumes from.
        dao.insertRecord(record("id1", 3, "中断的上传"), tasks(photo.getPath()));
        dao.insertRecord(record("id2", 0, "丢失的照片"), tasks(missing));
        openFeed();
        // The upload icon on the grow-up fragment opens the upload screen, which processes the
        // stored records on its own.
        grow.getView().findViewById(R.id.fm_main_grow_up_iv_upload).performClick();
        UploadActivity up = AppHost.start(UploadActivity.class, shadowOf(main).getNextStartedActivity());
        ListView rows = up.findViewById(R.id.club_sub_upload_list);
        // newest first: the missing file fails, the record cut off by the last exit goes up again
        assertTrue(until(() -> "上传失败".equals(status(rows, 0)) && "上传完毕".equals(status(rows, 1))));
        assertNotNull(published("中断的上传"));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.club_sub_upload_list_item_reload).getVisibility());
        // Writes the missing file, then retries; the row shows "上传中" at once and "上传完毕" once done.
        file(missing, PNG);
        rows.getChildAt(0).findViewById(R.id.club_sub_upload_list_item_reload).performClick();
        assertEquals("上传中", status(rows, 0));
        assertTrue(until(() -> "上传完毕".equals(status(rows, 0))));
        assertNotNull(published("丢失的照片"));
        // No record is left pending for child 2001 afterwards.
        assertEquals(0, dao.countPending(2001));
    }

    private static String status(ListView rows, int index) {
        View row = rows.getChildAt(index);
        // Null while the row is not laid out, so until keeps polling instead of failing.
        return row == null ? null : text(row.findViewById(R.id.club_sub_upload_list_item_toast));
    }

    private static DynamicRecordBean record(String id, int task, String content) {
        DynamicRecordBean r = new DynamicRecordBean();
        r.setId(id);
        r.setTask(task);
        r.setContent(content);
        r.setStudentId(2001);
        // The current time is used as the record time.
        r.setTime(String.valueOf(System.currentTimeMillis()));
        r.setUploadType(1);
        r.setUploadFlag(0);
        return r;
    }

    private static ArrayList<TaskRecordBean> tasks(String path) {
        // One task per record, carrying only the file path.
        TaskRecordBean t = new TaskRecordBean();
        t.setPath(path);
        ArrayList<TaskRecordBean> list = new ArrayList<>();
        list.add(t);
        return list;
    }
}
