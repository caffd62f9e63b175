/*
 * Robolectric tests for the main tabbed screen and the features around it: sign-in, the five tabs,
 * the school notices tab and notice details, the mine page, switching children, push-notification
 * routing, the network receiver and the WeChat share and pay entry activities. setUp resets
 * AppHost and removes every activity TaskService still holds, and signedIn stores a sign-in with
 * the have-child and business-open flags, so each test picks the main screen's layout through
 * those two flags. Pages are reached through MainActivity's ViewPager adapter, and RecyclerView
 * rows are read after a forced layout on a tall screen. Assertions read started intents, toasts,
 * view texts and the last request StubServer recorded for a route.
 */
package com.prilavan.k12_p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.activity.base.BaseActivity;
import com.prilavan.k12_p.activity.main.ChooseStudentActivity;
import com.prilavan.k12_p.activity.main.EmptyNoChildFragment;
import com.prilavan.k12_p.activity.main.EmptyNoOpenBussinessFragment;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.main.MainEducationFragment;
import com.prilavan.k12_p.activity.main.MainGrowUpFragment;
import com.prilavan.k12_p.activity.main.MainHealthFragment;
import com.prilavan.k12_p.activity.main.MainMineFragment;
import com.prilavan.k12_p.activity.main.MainSchoolDymnicFragment;
import com.prilavan.k12_p.activity.main.SchoolNotifyDetailActivity;
import com.prilavan.k12_p.activity.main.ShowGrowUpBigImgActivity;
import com.prilavan.k12_p.activity.main.ShowNotifyBigImgActivity;
import com.prilavan.k12_p.activity.main.TopicConversationFragment;
import com.prilavan.k12_p.activity.main.WelcomeActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.activity.sub.lbt.ConfigActivity;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.component.AudioPlayer;
import com.prilavan.k12_p.login.LoginActivity;
import com.prilavan.k12_p.receiver.CheckNetworkReceiver;
import com.prilavan.k12_p.receiver.MyReceiver;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.stub.NoticeRoutes;
import com.prilavan.k12_p.stub.StubServer;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.FileUtil;
import com.prilavan.k12_p.wxapi.WXEntryActivity;
import com.prilavan.k12_p.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Context ctx;

    @After
    public void settle() throws Exception {
        // Runs after every test, including failed ones.
        AppHost.settle();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Clears activities registered by earlier tests, so each test starts with an empty
        // TaskService list.
        for (BaseActivity a : TaskService.getActivities()) TaskService.removeActivity(a);
    }

    /** The state a sign-in leaves, from the stand-in server's seed (parent 1001). */
    private void signedIn(int studentId, boolean child, boolean business) {
        // The student id is stored only when there is a child; otherwise 0 is stored.
        AppHost.signIn(ctx, child ? studentId : 0);
        CommonUtils.putBoolean(ctx, "CFG_IS_HAVE_CHILD", child);
        CommonUtils.putBoolean(ctx, "CFG_IS_OPEN_BUSINESS", business);
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.main_viewpager);
    }

    private static Fragment page(MainActivity main, int index) {
        // Reads the page at an index through the pager adapter's getItem.
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager(main).getAdapter()).getItem(index);
    }

    private static String started(Activity a) throws Exception {
        // The class name of the next activity AppHost saw started from the given activity.
        return AppHost.nextStarted(a).getComponent().getClassName();
    }

    private static int textColor(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    private TopicConversationFragment noticeList(MainActivity main) throws Exception {
        // Page 1 is the school page, which hosts the notice lists as child fragments.
        final MainSchoolDymnicFragment school = (MainSchoolDymnicFragment) page(main, 1);
        // The first child fragment is the list of all notices.
        AppHost.waitFor(() -> !school.getChildFragmentManager().getFragments().isEmpty());
        return (TopicConversationFragment) school.getChildFragmentManager().getFragments().get(0);
    }

    private static RecyclerView rows(Fragment list) {
        return list.getView().findViewById(R.id.fragment_topic_conversation_xrv_list);
    }

    /** The row view at an adapter position, laid out on a tall screen so that every row exists. */
    private static View row(RecyclerView r, int position) {
        // A 480 by 4000 layout is tall enough for every test row to be bound;
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 4000);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean rowCount(Fragment list, int n) {
        RecyclerView.Adapter a = rows(list).getAdapter();
        // The adapter counts two items beyond the notices, so 3 notices give 5 items; a null
        // adapter counts as not yet loaded.
        return a != null && a.getItemCount() == n + 2;
    }

    @Test
    public void afterSignInTheFiveTabsSwitchPagesAndRepaint() throws Exception {
        // Signs in through the login form with the seeded parent's phone and code.
        LoginActivity login = AppHost.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_et_code)).setText("246810");
        login.findViewById(R.id.login_btn_login).performClick();
        // Main starts from the intent the login screen launched.
        MainActivity main = AppHost.start(MainActivity.class, AppHost.nextStarted(login));
        // Main opens on pager index 1.
        assertEquals(1, pager(main).getCurrentItem());
        assertEquals(5, pager(main).getAdapter().getCount());
        // The tabs, their labels and the expected page classes share pager indexes 0 to 4.
        int[] tabs = {R.id.main_contact, R.id.main_master, R.id.main_mine, R.id.main_dynamic, R.id.main_mall};
        int[] descs = {R.id.main_desc_contact, R.id.main_desc_master, R.id.main_desc_mine, R.id.main_desc_dynamic, R.id.main_desc_mall};
        Class<?>[] pages = {MainHealthFragment.class, MainSchoolDymnicFragment.class, MainMineFragment.class,
                MainGrowUpFragment.class, MainEducationFragment.class};
        int green = ctx.getResources().getColor(R.color.green_3);
        // Visits every other tab and ends on 1, so each tab is selected once, the last click
        // returning to the start page.
        for (int i : new int[]{0, 2, 3, 4, 1}) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager(main).getCurrentItem());
            assertEquals(pages[i], page(main, i).getClass());
            // Only the selected tab's label is green.
            for (int j = 0; j < 5; j++) assertEquals(i == j, textColor(main, descs[j]) == green);
        }
    }

    @Test
    public void withoutAChildBothFirstPagesOpenTheJoinSchoolForm() throws Exception {
        // A parent without a child and without business.
        signedIn(0, false, false);
        MainActivity main = AppHost.start(MainActivity.class);
        assertTrue(page(main, 0) instanceof EmptyNoChildFragment);
        // Both first pages are the no-child page.
        assertTrue(page(main, 1) instanceof EmptyNoChildFragment);
        page(main, 1).getView().findViewById(R.id.fragment_no_child_btnEnter).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(MainCollegeActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("joinSchool", web.getStringExtra("webType"));
        // The join form URL carries the parent id, the phone and the encoded token of a sign-in
        // with no student.
        assertTrue(web.getStringExtra("URL").startsWith(Constants.DEBUG_URL_WEB
                + "pages/student/joinSchool?parentId=1001&phone=13800000001&token=sys_token%3Dtoken-1001%26sys_id%3D0_1001_3_0"));
    }

    @Test
    public void businessNotOpenedShowsItsNoticeAndDoubleBackExits() throws Exception {
        // Child 2002 with business not opened.
        signedIn(2002, true, false);
        MainActivity main = AppHost.start(MainActivity.class);
        assertTrue(page(main, 1) instanceof EmptyNoOpenBussinessFragment);
        page(main, 1).getView().findViewById(R.id.fragment_no_open_bussiness_btnEnter).performClick();
        // The button shows a toast instead of opening anything.
        assertTrue(AppHost.texts(ShadowToast.getLatestToast().getView()).contains("请联系班主任开通业务"));
        for (int i = 0; i < 2; i++) {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            // Each back press is followed by a wait until the static backPressed flag is false
            // again, so the two presses come too far apart to exit.
            assertTrue(AppHost.waitFor(() -> Boolean.FALSE.equals(ReflectionHelpers.getStaticField(MainActivity.class, "backPressed"))));
        }
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // A third press shows the exit hint and leaves main open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // A fourth press right after it, while the flag is still set, finishes main.
        assertTrue(main.isFinishing());
    }

    @Test
    public void noticesTabListsTheClassNoticesByTypeAndPagesOnLoadMore() throws Exception {
        signedIn(2001, true, true);
        MainActivity main = AppHost.start(MainActivity.class);
        final TopicConversationFragment all = noticeList(main);
        // The seeded class has three notices.
        assertTrue(AppHost.waitFor(() -> rowCount(all, 3)));
        // The notice request carries the class's unit id 101.
        assertEquals("101", StubServer.last("selectNoticeInfo.do").params.get("eduunitid"));
        // Row 1 is the first notice after the list's header item.
        assertTrue(AppHost.texts(row(rows(all), 1)).contains("家长会"));
        // Adds 15 type-9 notices, each with its own id and minute, to the server's notice area.
        for (int i = 0; i < 15; i++) {
            NoticeRoutes.Notice n = new NoticeRoutes.Notice();
            n.dynamicid = 8000 + i;
            n.type = 9;
            n.schoolId = 11;
            n.stime = "2025-08-01 10:" + (10 + i) + ":00";
            n.content = "练习" + i;
            NoticeRoutes.area().notices.add(n);
        }
        all.onRefresh();
        // After a refresh one page of 15 notices is shown, out of the 18 now stored.
        assertTrue(AppHost.waitFor(() -> rowCount(all, 15)));
        all.onLoadMore();
        // Load more brings the remaining 3, making 18.
        assertTrue(AppHost.waitFor(() -> rowCount(all, 18)));
        // The load-more request carried page 1.
        assertEquals("1", StubServer.last("selectNoticeInfo.do").params.get("page"));

        final MainSchoolDymnicFragment school = (MainSchoolDymnicFragment) page(main, 1);
        ViewPager types = school.getView().findViewById(R.id.main_school_dynamic_vp_column);
        // The third type tab requests notices of type 9.
        types.setCurrentItem(2, false);
        assertTrue(AppHost.waitFor(() -> "9".equals(StubServer.last("selectNoticeInfo.do").params.get("type"))));
        // back on the first tab, its rows show again
        types.setCurrentItem(0, false);
        // Waits until the all-notices page is visible again and still holds its 18 rows.
        assertTrue(AppHost.waitFor(() -> all.isVisible() && rowCount(all, 18)));
    }

    @Test
    public void openingANoticeShowsItsDetailPhotosAndThePhotoViewer() throws Exception {
        signedIn(2001, true, true);
        MainActivity main = AppHost.start(MainActivity.class);
        final TopicConversationFragment all = noticeList(main);
        assertTrue(AppHost.waitFor(() -> rowCount(all, 3)));
        // Row 3 is the third notice.
        row(rows(all), 3).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SchoolNotifyDetailActivity.class.getName(), open.getComponent().getClassName());
        final SchoolNotifyDetailActivity detail = AppHost.start(SchoolNotifyDetailActivity.class, open);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("通知详情", "张校长", "校长", "开学通知")));
        final RecyclerView photos = detail.findViewById(R.id.school_notify_detail_rv_photoList);
        // The notice's photos come from a separate request keyed by dynamicId 7001.
        assertTrue(AppHost.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2));
        assertEquals("7001", StubServer.last("selectDynamicRes.do").params.get("dynamicId"));
        row(photos, 1).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowNotifyBigImgActivity.class.getName(), viewer.getComponent().getClassName());
        ShowNotifyBigImgActivity big = AppHost.start(ShowNotifyBigImgActivity.class, viewer);
        // The viewer numbers photos from 1, so photo position 1 shows 2/2.
        assertEquals("2/2", ((TextView) big.findViewById(R.id.show_notify_big_img_tv_num)).getText().toString());
    }

    @Test
    public void aNoticeWithAudioDownloadsAndPlaysIt() throws Exception {
        signedIn(2001, true, true);
        String url = StubServer.BASE + "files/notice/7002.amr";
        // The local path is built from the URL the same way the app names downloaded recordings.
        String local = Constants.PATH_RECORD + FileUtil.toFileName(url) + ".amr";
        // Registers a 75000 ms duration for the local file, so the shadow media player can play it
        // once it is downloaded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(75000, 0));
        Intent open = new Intent(ctx, SchoolNotifyDetailActivity.class).putExtra("noticeBean",
                new Gson().toJson(NoticeRoutes.area().notices.get(1)));
        SchoolNotifyDetailActivity detail = AppHost.start(SchoolNotifyDetailActivity.class, open);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.school_notify_detail_audio_layout).getVisibility());
        // 75000 ms is shown as one minute fifteen seconds.
        assertEquals("01'15''", ((TextView) detail.findViewById(R.id.school_notify_detail_audio_time)).getText().toString());
        detail.findViewById(R.id.school_notify_detail_audio_button).performClick();
        assertTrue(AppHost.waitFor(() -> AudioPlayer.getInstance(ctx).isPlaying()));
        // Tapping play downloads the file to the local path before playing it.
        assertTrue(new File(local).length() > 0);
        // Stops the audio singleton so nothing keeps playing into the next test.
        AudioPlayer.getInstance(ctx).stop();
    }

    @Test
    public void noticeListShowsTheEmptyViewWhenTheServerHasNone() throws Exception {
        // Clearing the server's notices before main opens makes the first load come back empty.
        NoticeRoutes.area().notices.clear();
        signedIn(2001, true, true);
        final TopicConversationFragment all = noticeList(AppHost.start(MainActivity.class));
        assertTrue(AppHost.waitFor(() -> all.getView().findViewById(R.id.fragment_topic_conversation_nsv_noData)
                .getVisibility() == View.VISIBLE));
        // The empty view replaces the list instead of showing alongside it.
        assertEquals(View.GONE, rows(all).getVisibility());
    }

    @Test
    public void minePageShowsParentAndChildAndOpensItsForms() throws Exception {
        signedIn(2001, true, true);
        MainActivity main = AppHost.start(MainActivity.class);
        main.findViewById(R.id.main_mine).performClick();
        View mine = page(main, 2).getView();
        // The mine page shows the parent's nickname, the child's name and the school and class.
        assertTrue(AppHost.texts(mine).containsAll(Arrays.asList("小明妈妈", "王小明", "阳光实验小学 一年级一班")));
        mine.findViewById(R.id.fm_main_mine_iv_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), settings.getComponent().getClassName());
        // Settings receives the parent's nickname.
        assertEquals("小明妈妈", settings.getStringExtra("nickName"));
        mine.findViewById(R.id.ll_personal_info).performClick();
        String profile = shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("URL");
        // Profile editing starts for a result, with the token of a sign-in with student 2001 and
        // the phone in its URL.
        assertTrue(profile.startsWith(Constants.DEBUG_URL_WEB + "pages/user/editInfo?token=sys_token%3Dtoken-1001%26sys_id%3D11_1001_3_2001&phone=13800000001"));
        mine.findViewById(R.id.fm_main_mine_ll_student_detail).performClick();
        Intent child = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("perfectInfo", child.getStringExtra("webType"));
        // The child form's URL carries the student as URL-encoded JSON starting with the child's
        // name.
        assertTrue(child.getStringExtra("URL").contains("pages/student/editStudentInfo?studentInfo=" + URLEncoder.encode("{\"studentName\":\"王小明\"", "UTF-8")));
        mine.findViewById(R.id.fm_main_mine_phone).performClick();
        // The phone row opens a dialog whose first button dials the school number.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0371-12345678", dial.getDataString());
    }

    @Test
    public void choosingAnotherChildReloadsMainWithItsPages() throws Exception {
        signedIn(2001, true, true);
        MainActivity main = AppHost.start(MainActivity.class);
        page(main, 2).getView().findViewById(R.id.fm_main_mine_tv_change_student).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        // Changing the child starts the chooser for a result with request code 1000.
        assertEquals(1000, choose.requestCode);
        ChooseStudentActivity chooser = AppHost.start(ChooseStudentActivity.class, choose.intent);
        final ListView list = chooser.findViewById(R.id.lv_stu);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Picks the second of the parent's two children.
        shadowOf(list).performItemClick(1);
        assertTrue(AppHost.waitFor(chooser::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser stores student 2002, returns RESULT_OK with isChoose set and finishes.
        assertTrue(shadowOf(chooser).getResultIntent().getBooleanExtra("isChoose", false));
        assertEquals(2002, CommonUtils.getObject(ctx, StudentBean.class).getStudentID().intValue());
        // The result is handed to main by hand, and the main looper is idled so that main's reload
        // runs before the checks.
        shadowOf(main).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Child 2002 has no business opened, so page 1 is now that notice.
        assertTrue(page(main, 1) instanceof EmptyNoOpenBussinessFragment);
        // The last chosen student id is saved as well.
        assertEquals(2002, CommonUtils.getInt(ctx, "CFG_LASTSTUID", 0));
        main.findViewById(R.id.main_mine).performClick();
        // The mine page now names the second child.
        assertTrue(AppHost.texts(page(main, 2).getView()).contains("王小丽"));
    }

    private static Intent pushOpened(String extra) {
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_EXTRA, extra);
        // The JSON payload goes under the push library's extra key, in a notification-opened
        // intent.
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtras(b);
    }

    @Test
    public void pushOpenedRoutesByItsSource() throws Exception {
        // Source 2 routes through the welcome screen.
        new MyReceiver().onReceive(ctx, pushOpened("{\"source\":\"2\",\"msgUser\":3001}"));
        Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(1, welcome.getIntExtra("type", 0));
        // The numeric msgUser in the JSON is passed on as the string "3001", together with type 1.
        assertEquals("3001", welcome.getStringExtra("msgUser"));

        signedIn(2001, true, true);
        // Main given type 1, source 5 and a msgUser opens that post at start.
        MainActivity main = AppHost.start(MainActivity.class, new Intent().putExtra("type", 1)
                .putExtra("source", "5").putExtra("msgUser", "5001"));
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowGrowUpBigImgActivity.class.getName(), post.getComponent().getClassName());
        // msgUser becomes the int dynamicid 5001.
        assertEquals(5001, post.getIntExtra("dynamicid", 0));
        final ShowGrowUpBigImgActivity viewer = AppHost.start(ShowGrowUpBigImgActivity.class, post);
        // The post viewer opens on the first of its eight photos.
        assertTrue(AppHost.waitFor(() -> "1/8".equals(((TextView) viewer.findViewById(R.id.show_grow_up_big_img_tv_num)).getText().toString())));
        new MyReceiver().onReceive(ctx, pushOpened("{\"source\":\"13\",\"msgUser\":\"3003\"}"));
        // Source 13 opens the viewer directly from the application context, with no welcome screen
        // and no main screen in between.
        post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowGrowUpBigImgActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(3003, post.getIntExtra("dynamicid", 0));
    }

    @Test
    public void lostNetworkShowsTheNoNetworkNotice() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is what the receiver treats as lost.
        shadowOf(cm).setActiveNetworkInfo(null);
        new CheckNetworkReceiver().onReceive(ctx, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("网络连接已中断", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatShareRecordsTheFlowerTaskAndPayNeverSucceeds() throws Exception {
        signedIn(2001, true, true);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        WXMediaMessage msg = new WXMediaMessage();
        WXAppExtendObject ext = new WXAppExtendObject();
        // A share reply carries extInfo share.
        ext.extInfo = "share";
        msg.mediaObject = ext;
        entry.onShowMessageFromWXReq(msg);
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && AppHost.texts(ShadowToast.getLatestToast().getView()).contains("已分享")));
        // The share adds a flower to parent 1001, which then has 9.
        assertEquals(9, StubServer.state().parent(1001).flowers);
        // The flower request carries the current student, 2001.
        assertEquals("2001", StubServer.last("insertFlowerpersonal.do").params.get("studentId"));

        WXPayEntryActivity pay = AppHost.start(WXPayEntryActivity.class);
        // The pay entry stays open until a response arrives.
        assertFalse(pay.isFinishing());
        BaseResp cancel = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        cancel.errCode = -2;
        // A pay-type response with error code -2 shows the cancel toast.
        pay.onResp(cancel);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // The pay entry finishes after handling the response.
        assertTrue(pay.isFinishing());
    }
}
