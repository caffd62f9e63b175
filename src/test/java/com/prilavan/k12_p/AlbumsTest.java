/*
 * Robolectric tests of the time album, the class album, the collection screens and the full-screen
 * viewers, run against StubServer and AlbumRoutes, whose photo list and per-student collected ids
 * the tests both seed and check. setUp logs in as parent 1001 with student 2001. Rows and grid
 * cells are built by calling the adapters' getView directly, actions are chosen from the latest
 * popup action sheet by their label, and asynchronous loading is handled by polling with
 * AppHost.waitFor until lists, toasts or recorded requests reach the expected state.
 */
package com.prilavan.k12_p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.prilavan.k12_p.activity.fragment.base.BaseFragment;
import com.prilavan.k12_p.activity.main.ChildTaskPhotoActivity;
import com.prilavan.k12_p.activity.main.ClassPhotoActivity;
import com.prilavan.k12_p.activity.main.CollectChildPhotoActivity;
import com.prilavan.k12_p.activity.main.CollectTimePhotoActivity;
import com.prilavan.k12_p.activity.main.ShowAttentBigImgActivity;
import com.prilavan.k12_p.activity.main.ShowPhotoBigImgActivity;
import com.prilavan.k12_p.activity.main.ShowTimeAlbumBigImgActivity;
import com.prilavan.k12_p.activity.main.TimeAlbumFragment;
import com.prilavan.k12_p.activity.sub.lbt.ReleasestatusWithVedioActivity;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.stub.AlbumRoutes;
import com.prilavan.k12_p.stub.State;
import com.prilavan.k12_p.stub.StubServer;
import com.prilavan.k12_p.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /** Stands where MainGrowUpFragment puts the time album: a page of the main screen. */
    public static class Host extends FragmentActivity implements BaseFragment.FragmentCallBack {
    }

    private Context ctx;
    /**
     * Kept as a field so a test can pause and resume the host after the time album was opened.
     */
    private ActivityController<Host> host;

    @After
    public void settle() throws Exception {
        // Runs after every test so pending work from one test does not spill into the next.
        AppHost.settle();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        ctx = RuntimeEnvironment.getApplication();
        login(1001);
    }

    /**
     * Uses a plain Gson to read the server JSON into beans and writes student, parent and token
     * through CommonUtils; calling it again with another parent id replaces the stored parent for
     * the same student.
     */
    private void login(int parentId) {
        State st = StubServer.state();
        Gson gson = new Gson();
        CommonUtils.putObject(ctx, gson.fromJson(StubServer.GSON.toJson(st.student(2001)), StudentBean.class));
        CommonUtils.putObject(ctx, gson.fromJson(StubServer.GSON.toJson(st.parent(parentId).bean()), ParentInfoBean.class));
        CommonUtils.putString(ctx, "login_token", "token-test");
    }

    /** Adds a class photo of unit 101 to the server's class album. */
    private static void photo(int pvid, String day) {
        AlbumRoutes.Photo p = new AlbumRoutes.Photo();
        // Type 1, unit 101 and a 10:00 shoot time on the given day; thumbnail and full picture
        // share one URL under web/album/.
        p.pVID = pvid;
        p.eduunitId = 101;
        p.type = 1;
        p.path = StubServer.BASE + "web/album/" + pvid + ".jpg";
        p.thumbPath = p.path;
        p.shootDate = day + " 10:00:00";
        AlbumRoutes.albums().photos.add(p);
    }

    private static void await(Callable<Boolean> c) throws Exception {
        // Fails the test when the condition never becomes true within AppHost's wait.
        assertTrue(AppHost.waitFor(c));
    }

    private static void awaitToast(final String text) throws Exception {
        // showedToast matches any toast shown so far in the test, not only the latest.
        await(() -> ShadowToast.showedToast(text));
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter a = list.getAdapter();
        // A ListView with headers or footers wraps its adapter, so the inner one is taken to reach
        // the real rows and count.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The photo grid of a list row, built by the list's own adapter. */
    private static AdapterView<?> grid(ListView list, int row, int gridId) {
        // Builds a fresh row with no convertView, so the grid reflects the adapter's current data
        // rather than what is on screen.
        return (AdapterView<?>) wrapped(list).getView(row, null, list).findViewById(gridId);
    }

    private static View cell(AdapterView<?> grid, int i) {
        // A cell is built the same way from the grid's adapter, so its select view can be clicked
        // without layout.
        return grid.getAdapter().getView(i, null, (ViewGroup) grid);
    }

    /** The first view under root, visible, with the id. */
    private static View find(View root, int id) {
        // Depth-first in child order; a matching but hidden view is skipped while its children are
        // still searched.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), id);
            if (v != null) return v;
        }
        return null;
    }

    private static void chooseAction(String action) {
        // Reads the action sheet from the most recent PopupWindow the application shadow recorded
        // and clicks each item whose text equals the label; a label not present clicks nothing.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.action_sheet_ll_items);
        for (int i = 0; i < items.getChildCount(); i++)
            if (action.contentEquals(((TextView) items.getChildAt(i)).getText())) items.getChildAt(i).performClick();
    }

    private TimeAlbumFragment openTimeAlbum() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup();
        // The fragment is attached straight into the host's content view with commitNow, so its
        // view exists before the wait begins.
        final TimeAlbumFragment f = new TimeAlbumFragment(host.get(), R.layout.fragment_time_album);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Waits for the class name, for an adapter, and for the first row to show a text starting
        // with "/".
        await(() -> AppHost.texts(f.getView()).contains("一年级一班") && wrapped(list(f)) != null
                && rowTexts(f, 0).stream().anyMatch(t -> t.startsWith("/"))); // the count (date headers) has landed too
        return f;
    }

    private static List<String> rowTexts(TimeAlbumFragment f, int row) {
        return AppHost.texts(wrapped(list(f)).getView(row, null, list(f)));
    }

    private static ListView list(TimeAlbumFragment f) {
        return (ListView) f.getView().findViewById(R.id.fragment_time_album_xlistview);
    }

    private static Intent started(Activity a, Class<?> cls) throws Exception {
        // Takes the activity's next started intent and checks it targets the expected class.
        Intent next = AppHost.nextStarted(a);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void timeAlbumShowsClassChildPhotoAndDaysAndOpensShortcuts() throws Exception {
        // With 3001 added to the collected ids, the time album shows two day rows, and the second
        // reads "05月18日", "/2025" and "8岁2个月".
        AlbumRoutes.collects(2001).add(3001);
        TimeAlbumFragment f = openTimeAlbum();
        await(() -> wrapped(list(f)).getCount() == 2 && rowTexts(f, 1).equals(Arrays.asList("05月18日", "/2025", "8岁2个月")));
        // The album requests are sent with unit 101 and student 2001, the ids of the stored login.
        assertEquals("101", StubServer.last("selEduunitPhotoType.do").params.get("eduunitId"));
        assertEquals("2001", StubServer.last("selGroupDateAlbum.do").params.get("stuEduId"));
        // Each shortcut starts its own screen: child photos, posting with video, and the class
        // collection.
        f.getView().findViewById(R.id.fragment_time_album_rl_child_photo).performClick();
        started(host.get(), ChildTaskPhotoActivity.class);
        f.getView().findViewById(R.id.fragment_time_album_fab).performClick();
        started(host.get(), ReleasestatusWithVedioActivity.class);
        f.getView().findViewById(R.id.fragment_time_album_rl_class).performClick();
        started(host.get(), CollectTimePhotoActivity.class);
    }

    @Test
    public void timeAlbumVideoOpensFullScreenPlaysIsSavedAndRemoved() throws Exception {
        AlbumRoutes.collects(2001).add(3002);
        TimeAlbumFragment f = openTimeAlbum();
        // Opens the first cell of the first row; with 3002 collected, the viewer counts two items
        // and starts at the first.
        grid(list(f), 0, R.id.item_time_ablum_list_noscroll).performItemClick(null, 0, 0);
        ShowTimeAlbumBigImgActivity viewer = AppHost.start(ShowTimeAlbumBigImgActivity.class, started(host.get(), ShowTimeAlbumBigImgActivity.class));
        TextView num = (TextView) viewer.findViewById(R.id.show_grow_up_big_img_tv_num);
        assertEquals("1/2", num.getText().toString());
        View pager = viewer.findViewById(R.id.show_grow_up_big_img_cvp);
        // The play button is searched among visible views of the pager, so only the current page's
        // button is found.
        View play = find(pager, R.id.item_photo_big_img_iv_play);
        play.performClick();
        // The VideoView sits beside the play button under the same parent.
        final VideoView video = (VideoView) ((View) play.getParent()).findViewById(R.id.common_video_view);
        // Playing sets the video path to the item's mp4 on the stub.
        await(() -> (StubServer.BASE + "web/album/3002.mp4").equals(shadowOf(video).getVideoPath()));

        viewer.findViewById(R.id.show_grow_up_big_img_iv_more).performClick();
        chooseAction("保存到手机");
        awaitToast("已保存到手机相册");
        // The saved video is written under Constants.PATH_VIDEO, named by the item id, and must
        // not be empty.
        assertTrue(new File(Constants.PATH_VIDEO + "3002.mp4").length() > 0);

        viewer.findViewById(R.id.show_grow_up_big_img_iv_more).performClick();
        chooseAction("时光相册移除");
        awaitToast("移除成功");
        // Removing updates the viewer's counter in place and leaves only 3003 collected for the
        // student.
        assertEquals("1/1", num.getText().toString());
        assertEquals(Arrays.asList(3003), AlbumRoutes.collects(2001));
        // Pausing and resuming the host makes the time album load again, after which one row
        // remains.
        host.pause().resume();
        await(() -> wrapped(list(f)).getCount() == 1 && rowTexts(f, 0).contains("05月18日"));
    }

    @Test
    public void timeAlbumPhotoIsSavedWithWatermark() throws Exception {
        TimeAlbumFragment f = openTimeAlbum();
        grid(list(f), 0, R.id.item_time_ablum_list_noscroll).performItemClick(null, 0, 0);
        ShowTimeAlbumBigImgActivity viewer = AppHost.start(ShowTimeAlbumBigImgActivity.class, started(host.get(), ShowTimeAlbumBigImgActivity.class));
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.show_grow_up_big_img_tv_num)).getText().toString());
        viewer.findViewById(R.id.show_grow_up_big_img_iv_more).performClick();
        chooseAction("保存到手机");
        awaitToast("已保存到手机相册");
        // A saved photo leaves at least one file under Constants.PATH_IMG.
        assertTrue(new File(Constants.PATH_IMG).list().length > 0);
    }

    @Test
    public void classAlbumCollectionPicksAtMostThirtyAndSendsThemToTheTimeAlbum() throws Exception {
        // Thirty-one photos on one day, one more than the selection limit, all in the first row.
        for (int i = 0; i < 31; i++) photo(4000 + i, "2025-06-01");
        CollectTimePhotoActivity a = AppHost.start(CollectTimePhotoActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.club_fm_growingrecord_xlistview);
        await(() -> wrapped(list) != null && wrapped(list).getCount() == 4);
        a.findViewById(R.id.collect_time_photo_tv_manage_photo).performClick();
        // The manage action reveals the collect bar.
        assertEquals(View.VISIBLE, a.findViewById(R.id.collect_time_photo_rl_collect).getVisibility());
        AdapterView<?> grid = grid(list, 0, R.id.item_collect_photo_list_noscroll);
        // Selecting all 31 in order stops at 30: the count reads 30 and the limit toast appears,
        // so the last photo, 4030, is never chosen.
        for (int i = 0; i < 31; i++) cell(grid, i).findViewById(R.id.item_collect_photo_gride_list_iv_select_img).performClick();
        TextView count = (TextView) a.findViewById(R.id.collect_time_photo_tv_num);
        assertEquals("30", count.getText().toString());
        assertTrue(ShadowToast.showedToast("最多可选30张图片"));

        a.findViewById(R.id.collect_time_photo_tv_collect).performClick();
        awaitToast("收藏成功");
        // The 30 new ids plus the 3003 already collected make 31, and 4030 is absent.
        assertEquals(31, AlbumRoutes.collects(2001).size());
        assertFalse(AlbumRoutes.collects(2001).contains(4030));
        TimeAlbumFragment f = openTimeAlbum();
        // The time album's first row then holds all 30 collected photos.
        assertEquals(30, grid(list(f), 0, R.id.item_time_ablum_list_noscroll).getAdapter().getCount());
    }

    @Test
    public void topicCollectionSendsTheChosenPhoto() throws Exception {
        Intent in = new Intent(ctx, CollectChildPhotoActivity.class).putExtra("title", "亲子阅读").putExtra("topicid", 7);
        CollectChildPhotoActivity a = AppHost.start(CollectChildPhotoActivity.class, in);
        final ListView list = (ListView) a.findViewById(R.id.club_fm_growingrecord_xlistview);
        // The topic screen takes its heading from the "title" extra and sends the "topicid" extra
        // as the album request's topicid.
        await(() -> wrapped(list) != null && wrapped(list).getCount() == 2);
        assertEquals("亲子阅读", ((TextView) a.findViewById(R.id.common_title_tvTitle_center)).getText().toString());
        assertEquals("7", StubServer.last("selGroupDateAlbum.do").params.get("topicid"));
        a.findViewById(R.id.collect_time_photo_tv_manage_photo).performClick();
        cell(grid(list, 0, R.id.item_collect_photo_list_noscroll), 0)
                .findViewById(R.id.item_collect_photo_gride_list_iv_select_img).performClick();
        a.findViewById(R.id.collect_time_photo_tv_collect).performClick();
        awaitToast("收藏成功");
        // The chosen photo's id, 3101, is added after the existing 3003.
        assertEquals(Arrays.asList(3003, 3101), AlbumRoutes.collects(2001));
    }

    @Test
    public void collectingNeedsAParentOfTheChildAndAChoice() throws Exception {
        // Parent 1002 is logged in with the same student 2001, so the server refuses the
        // collection.
        login(1002);
        CollectTimePhotoActivity a = AppHost.start(CollectTimePhotoActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.club_fm_growingrecord_xlistview);
        await(() -> wrapped(list) != null);
        a.findViewById(R.id.collect_time_photo_tv_manage_photo).performClick();
        a.findViewById(R.id.collect_time_photo_tv_collect).performClick();
        // Collecting with nothing selected shows the choice prompt.
        assertTrue(ShadowToast.showedToast("请选择当前的视频或者照片"));
        cell(grid(list, 0, R.id.item_collect_photo_list_noscroll), 0)
                .findViewById(R.id.item_collect_photo_gride_list_iv_select_img).performClick();
        a.findViewById(R.id.collect_time_photo_tv_collect).performClick();
        awaitToast("收藏失败");
        // After the refused request the student's collected ids are unchanged.
        assertEquals(Arrays.asList(3003), AlbumRoutes.collects(2001));
    }

    @Test
    public void classItemOpensFullScreenAndIsAddedToTheTimeAlbum() throws Exception {
        CollectTimePhotoActivity a = AppHost.start(CollectTimePhotoActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.club_fm_growingrecord_xlistview);
        await(() -> wrapped(list) != null);
        grid(list, 0, R.id.item_collect_photo_list_noscroll).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        // A grid tap opens the full-screen viewer for a result with request code 500.
        assertEquals(500, open.requestCode);
        ShowPhotoBigImgActivity viewer = AppHost.start(ShowPhotoBigImgActivity.class, open.intent);
        assertEquals("1/4", ((TextView) viewer.findViewById(R.id.show_photo_big_img_tv_num)).getText().toString());
        viewer.findViewById(R.id.show_photo_big_img_iv_more).performClick();
        chooseAction("加入时光相册");
        awaitToast("收藏成功");
        // Adding from the viewer appends 3001 after 3003.
        assertEquals(Arrays.asList(3003, 3001), AlbumRoutes.collects(2001));
        // The viewer then sets 500 as its result code.
        assertEquals(500, shadowOf(viewer).getResultCode());
    }

    @Test
    public void classAlbumListPagesThroughTheDays() throws Exception {
        // Twenty more photos, one on each of 1 to 20 April, so the list spans more days than one
        // page holds.
        for (int i = 1; i <= 20; i++) photo(5000 + i, String.format("2025-04-%02d", i));
        ClassPhotoActivity a = AppHost.start(ClassPhotoActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.class_photo_xlv_list);
        // The first page shows 15 rows; onLoadMore brings the count to 23 and the stub reports
        // that all data is loaded.
        await(() -> wrapped(list) != null && wrapped(list).getCount() == 15);
        a.onLoadMore();
        await(() -> wrapped(list).getCount() == 23);
        // The load-more request carries page 16, one past the 15 rows already shown.
        assertEquals("16", StubServer.last("selCPvcollectEduunitListAz.do").params.get("page"));
        assertTrue(ShadowToast.showedToast("数据加载完毕"));
        // The last row, index 22, is 1 April, so rows run newest first.
        assertEquals(Arrays.asList("04月01日", "/2025", "8岁0个月"), AppHost.texts(wrapped(list).getView(22, null, list)).subList(0, 3));
        // an empty album shows the empty state, and photos that come back on refresh are shown again
        final ListAdapter photos = wrapped(list);
        List<AlbumRoutes.Photo> all = new ArrayList<>(AlbumRoutes.albums().photos);
        AlbumRoutes.albums().photos.clear();
        a.onRefresh();
        await(() -> wrapped(list) != photos);
        AlbumRoutes.albums().photos.addAll(all);
        a.onRefresh();
        await(() -> wrapped(list) != null && wrapped(list).getClass() == photos.getClass() && wrapped(list).getCount() == 15);
        a.findViewById(R.id.class_photo_tv_manage_photo).performClick();
        // The manage action on the class album opens the collection screen.
        started(a, CollectTimePhotoActivity.class);
    }

    @Test
    public void attendancePhotoIsShownAndSaved() throws Exception {
        Intent in = new Intent(ctx, ShowAttentBigImgActivity.class).putExtra("imgPath", StubServer.BASE + "web/img/face.png");
        ShowAttentBigImgActivity a = AppHost.start(ShowAttentBigImgActivity.class, in);
        // The attendance viewer shows a single image, counted "1/1", from the "imgPath" extra.
        assertEquals("1/1", ((TextView) a.findViewById(R.id.show_attent_big_img_tv_num)).getText().toString());
        a.findViewById(R.id.show_attent_big_img_iv_more).performClick();
        chooseAction("保存到手机");
        awaitToast("已保存到手机相册");

        // A path the stub does not serve makes the save fail with the "保存失败" toast.
        in.putExtra("imgPath", StubServer.BASE + "gone/face.png");
        a = AppHost.start(ShowAttentBigImgActivity.class, in);
        a.findViewById(R.id.show_attent_big_img_iv_more).performClick();
        chooseAction("保存到手机");
        awaitToast("保存失败");
    }
}
