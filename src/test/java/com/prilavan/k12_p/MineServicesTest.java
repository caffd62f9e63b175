/*
 * Robolectric tests that drive the parent-side "mine" screens (wallet, school services,
 * child-window cameras, school bus, WeChat reminder, web containers, settings and feedback)
 * against StubServer and check what they show, start, send and store. Each test starts screens
 * through AppHost, waits on AppHost.waitFor for network results, and then asserts on views,
 * toasts, started intents, recorded requests (StubServer.last) and server state
 * (StubServer.state()). setUp resets AppHost and signs in before every test, and settle runs after
 * each one. The private helpers read view text, search view trees, advance the main looper and
 * call WebView JavaScript bridges so the tests can stay short.
 */
package com.prilavan.k12_p;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.google.gson.JsonParser;
import com.prilavan.k12_p.activity.main.ChildWindowActivity;
import com.prilavan.k12_p.activity.main.EmptyActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.main.MonitorPlayActivity;
import com.prilavan.k12_p.activity.main.MonitorRecordActivity;
import com.prilavan.k12_p.activity.main.MyWalletActivity;
import com.prilavan.k12_p.activity.main.OpenBussinessActivity;
import com.prilavan.k12_p.activity.main.SchoolBusPositionActivity;
import com.prilavan.k12_p.activity.main.WechatServiceActivity;
import com.prilavan.k12_p.activity.main.WelcomeActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.activity.sub.club.CommonWebViewActivity;
import com.prilavan.k12_p.activity.sub.club.NetWorkActivity;
import com.prilavan.k12_p.activity.sub.club.UserWebActivity;
import com.prilavan.k12_p.activity.sub.club.VideoPlayingActivity;
import com.prilavan.k12_p.activity.sub.club.WebViewActivity;
import com.prilavan.k12_p.activity.sub.lbt.ChildMallActivity;
import com.prilavan.k12_p.activity.sub.lbt.ConfigActivity;
import com.prilavan.k12_p.activity.sub.lbt.FeedBackActivity;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.login.LoginActivity;
import com.prilavan.k12_p.stub.MineRoutes;
import com.prilavan.k12_p.stub.State;
import com.prilavan.k12_p.stub.StubServer;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineServicesTest {
    /**
     * Application context, taken fresh in setUp and used for preferences and system services.
     */
    private Context ctx;

    @After
    public void settle() throws Exception {
        // Lets AppHost finish its pending work after each test.
        AppHost.settle();
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes first so no server or app state carries over from an earlier test before
        // signing in.
        AppHost.reset();
        ctx = RuntimeEnvironment.getApplication();
        AppHost.signIn(ctx, 2001);
        // Both flags are set so the child-window module counts as available; tests that need it
        // off turn CFG_IS_OPEN_CHILDWINDOW back to false themselves.
        CommonUtils.putBoolean(ctx, "CFG_IS_HAVE_CHILD", true);
        CommonUtils.putBoolean(ctx, "CFG_IS_OPEN_CHILDWINDOW", true);
    }

    /**
     * Short access to the stub server's mutable state, which tests both seed and check.
     */
    private static State state() {
        return StubServer.state();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True when any text under v, as collected by AppHost.texts, equals text; the tests use it to
     * wait for list rows to arrive.
     */
    private static boolean shows(View v, String text) {
        return AppHost.texts(v).contains(text);
    }

    // the text of the last toast, plain or with the app's own toast view
    private static String toast() {
        // getLatestToast is read twice, once for the null check and once for the lookup; a toast
        // without a custom view falls back to the shadow's plain text.
        TextView custom = ShadowToast.getLatestToast().getView() == null ? null
                : (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_info);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static void idle(int millis) {
        // Advances the paused main looper's clock by millis and runs every task that falls due in
        // that time, such as a countdown's ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // the row of a list (or the view) that shows this text
    private static View find(View root, String text) {
        // Depth-first search that returns the first TextView whose full text matches exactly, or
        // null when none matches. Callers click its parent, so they reach the row rather than the
        // label.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    // calls the page's JS bridge the way the page would
    private static void js(WebView web, String bridge, Object... args) throws Exception {
        // Looks up the object registered under the bridge name on the shadow WebView, so no page
        // has to load.
        Object o = shadowOf(web).getJavascriptInterface(bridge);
        // Every declared method named moduleClick is invoked with the same args, so the number of
        // args must match each such method.
        for (Method m : o.getClass().getDeclaredMethods())
            if (m.getName().equals("moduleClick")) {
                m.setAccessible(true);
                m.invoke(o, args);
            }
    }

    private static String started(Activity a) throws Exception {
        // Class name of the next intent the activity started; this fails if the activity started
        // nothing.
        return AppHost.nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void walletShowsBalanceAndPackagesAndPaymentsEndUnpaid() throws Exception {
        // The seeded account has 1200 beans and 100 gift beans. Two recharges are tried, and
        // neither may change the balance or mark an order paid.
        MyWalletActivity w = AppHost.start(MyWalletActivity.class);
        View list = w.findViewById(R.id.my_wallet_tv_xrv_list);
        // The rows in the recharge list show base plus bonus beans, for example "500+50".
        assertTrue(AppHost.waitFor(() -> shows(list, "500+50") && shows(list, "1000+150")));
        assertEquals("1200", text(w, R.id.my_wallet_tv_bd_balance));
        assertEquals("100", text(w, R.id.my_wallet_tv_give_bd));
        w.findViewById(R.id.zfb_rll).performClick();
        w.findViewById(R.id.my_wallet_btn_recharge).performClick();
        // A toast marks the end of each recharge attempt, so the count (1, then 2) shows that the
        // request has returned.
        assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1));
        // With the first payment row (zfb_rll) picked, the request carries price 10 and payStyle
        // 4; picking wx_rll next sends payStyle 3.
        assertEquals("10", StubServer.last("payBean.do").params.get("price"));
        assertEquals("4", StubServer.last("payBean.do").params.get("payStyle"));
        w.findViewById(R.id.wx_rll).performClick();
        w.findViewById(R.id.my_wallet_btn_recharge).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("3", StubServer.last("payBean.do").params.get("payStyle"));
        assertEquals("", CommonUtils.getString2(ctx, "wechat_app_id", ""));
        // Both attempts stay unpaid, so the bean count is unchanged at 1200 and the two orders
        // remain in the unpaid state.
        assertEquals(1200, state().parent(1001).beans);
        assertEquals(2, state().orders.size());
        for (Map<String, Object> o : state().orders) assertEquals("unpaid", o.get("state"));
    }

    @Test
    public void schoolServicesShowPlanAgreementAndOpenByPhoneBillWithSmsCode() throws Exception {
        OpenBussinessActivity a = AppHost.start(OpenBussinessActivity.class);
        View types = a.findViewById(R.id.open_bussiness_rv_type_list);
        assertTrue(AppHost.waitFor(() -> shows(types, "班级频道") && shows(types, "平安短信")));
        // The open button starts disabled with the text for an already-subscribed plan, and it
        // becomes enabled only after another type row is clicked.
        assertEquals("已开通移动话费连续包月", text(a, R.id.open_bussiness_btn_open));
        assertFalse(a.findViewById(R.id.open_bussiness_btn_open).isEnabled());
        ((View) find(types, "平安短信").getParent()).performClick();
        assertTrue(a.findViewById(R.id.open_bussiness_btn_open).isEnabled());
        a.findViewById(R.id.open_bussiness_tv_look_special).performClick();
        // The plan link opens a solution page for sol302 whose URL carries the login token.
        Intent plan = AppHost.nextStarted(a);
        assertTrue(plan.getStringExtra("URL").startsWith(
                "http://127.0.0.1:8091/web/pages/solution/solutionDetails?id=sol302&token="));
        a.findViewById(R.id.open_bussiness_tv_agreement).performClick();
        Intent agree = AppHost.nextStarted(a);
        // The agreement intent is started for real to check that UserWebActivity loads the bundled
        // asset page.
        UserWebActivity web = AppHost.start(UserWebActivity.class, agree);
        assertEquals("file:///android_asset/businessAgreement.html",
                shadowOf((WebView) web.findViewById(R.id.wv_vip)).getLastLoadedUrl());
        // no code yet: the server texts one; a wrong code is refused; the texted code opens the service
        for (String code : new String[]{"", "000000", null}) {
            a.findViewById(R.id.open_bussiness_btn_open).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            // Read after the dialog opens, so on the third round it holds the code the server
            // texted on the first round.
            String sent = state().smsCodes.get("13800000001");
            ((EditText) d.findViewById(R.id.sub_open_phone_dialog_pc)).setText(code == null ? sent : code);
            int toasts = ShadowToast.shownToastCount();
            d.findViewById(R.id.sub_open_phone_dialog_btn_open).performClick();
            assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts));
            // Only the wrong-code toast text is checked; the other two rounds just wait for any
            // new toast.
            if ("000000".equals(code)) assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        }
        // Only the correct code reaches the phone-bill open, so exactly one phoneService log with
        // type sp302 is expected.
        assertEquals(1, state().logs("phoneService").size());
        assertEquals("sp302", state().logs("phoneService").get(0).get("serviceType"));
        // After opening, the screen refreshes the parent's permissions, which should be the latest
        // request the server saw.
        assertTrue(AppHost.waitFor(() -> StubServer.requests().get(StubServer.requests().size() - 1).path
                .endsWith("selectParentPermission.do")));

        // a service without a type name beside the type asked for; then a success without a list
        state().schoolServices.add(0, JsonParser.parseString("{\"serviceID\": 309, \"schoolId\": 11}").getAsJsonObject());
        OpenBussinessActivity named = AppHost.start(OpenBussinessActivity.class, new Intent().putExtra("bussinessTypeName", "平安短信"));
        assertTrue(AppHost.waitFor(() -> shows(named.findViewById(R.id.open_bussiness_rv_type_list), "平安短信")));
        // The type name passed in the intent selects its service, which now sits at index 2.
        assertEquals(2, (int) ReflectionHelpers.getField(named, "selectedServiceIndex"));
        // The server singleton is read reflectively so the service-list route can be swapped for
        // this one screen and then put back.
        StubServer server = ReflectionHelpers.getStaticField(StubServer.class, "instance");
        String path = StubServer.last("selSchoolServiceList.do").path;
        StubServer.Handler services = server.handler(path);
        // A success code with no list body, to check that the screen still builds an empty
        // adapter.
        server.route(path, r -> new StubServer.Raw(200, "application/json", "{\"rtnCode\": 10000}"));
        OpenBussinessActivity none = AppHost.start(OpenBussinessActivity.class);
        RecyclerView empty = none.findViewById(R.id.open_bussiness_rv_type_list);
        assertTrue(AppHost.waitFor(() -> empty.getAdapter() != null));
        // The original handler is restored before the assertion, once the adapter exists.
        server.route(path, services);
        assertEquals(0, empty.getAdapter().getItemCount());
    }

    @Test
    public void childWindowListsCamerasPlaysThroughTheCameraSdkAndListsRecords() throws Exception {
        ChildWindowActivity cw = AppHost.start(ChildWindowActivity.class);
        View list = cw.findViewById(R.id.child_window_xrv_list);
        // Rows show each camera's remaining minutes (40) and its name and opening hours.
        assertTrue(AppHost.waitFor(() -> shows(list, "40分钟") && shows(list, "一年级一班教室")));
        assertTrue(shows(list, "开放时间: 00:00-23:59"));
        ((View) find(list, "一年级一班教室").getParent()).performClick();
        Intent play = AppHost.nextStarted(cw);
        assertEquals(MonitorPlayActivity.class.getName(), play.getComponent().getClassName());
        // Clicking a camera row starts playback with the camera's channel, its id (601) and the 40
        // minutes left.
        assertEquals(1, play.getIntExtra("m_dwChannelID", 0));
        assertEquals(601, play.getIntExtra("cameraId", 0));
        assertEquals(40, play.getIntExtra("time", 0));
        MonitorPlayActivity p = AppHost.start(MonitorPlayActivity.class, play);
        assertEquals("剩余观看时长：40分0秒", text(p, R.id.monitor_play_tv_time));
        // 61 seconds of play move the countdown from 40:00 to 38:59.
        idle(61000);
        assertEquals("剩余观看时长：38分59秒", text(p, R.id.monitor_play_tv_time));
        p.onBackPressed();
        assertTrue(AppHost.waitFor(p::isFinishing));
        // On leaving, the 61 seconds are reported as 2 minutes and the stored pending minutes are
        // cleared to 0.
        assertEquals("2", StubServer.last("camera/look.do").params.get("time"));
        assertEquals(0, PrefUtil.getInt(ctx, "MY_MONITOR_CHOICE_TIME"));
        cw.findViewById(R.id.common_title_right).performClick();
        assertEquals(MonitorRecordActivity.class.getName(), started(cw));
        MonitorRecordActivity records = AppHost.start(MonitorRecordActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(records.findViewById(R.id.monitor_record_xrv_list), "2分钟")));
        ChildWindowActivity again = AppHost.start(ChildWindowActivity.class);
        // The record list shows the 2 minutes used, and a fresh list shows 40 − 2 = 38 minutes
        // left.
        assertTrue(AppHost.waitFor(() -> shows(again.findViewById(R.id.child_window_xrv_list), "38分钟")));
    }

    @Test
    public void childWindowRefusesWithoutTheModuleOrOpenHoursAndBuyingWithTooFewBeansLeadsToTheWallet() throws Exception {
        // No paid beans and 10 gift beans, fewer than the 30 a purchase costs here.
        state().parent(1001).beans = 0;
        state().parent(1001).giveBeans = 10;
        // Built with a controller so the same screen can be paused and resumed after the
        // preference changes.
        ActivityController<ChildWindowActivity> c = Robolectric.buildActivity(ChildWindowActivity.class).setup();
        ChildWindowActivity cw = c.get();
        View list = cw.findViewById(R.id.child_window_xrv_list);
        // Waits for the account fetch as well as the rows, since buying depends on the bean
        // balance.
        assertTrue(AppHost.waitFor(() -> shows(list, "操场") && StubServer.last("getAccount.do") != null));
        ((View) find(list, "操场").getParent()).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0));
        // The playground camera is outside its opening hours, so it is refused with a toast
        // instead of starting playback.
        assertEquals("请在开放时间段观看", toast());
        cw.findViewById(R.id.child_window_tv_buy_time).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.monitor_choice_tv_purchase).performClick();
        Intent wallet = AppHost.nextStarted(cw);
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        // With too few beans, the purchase goes to the wallet and carries the pending consume of
        // 30 beans as afterBody, with afterType "1"; no gift beans are spent.
        assertEquals("1", wallet.getStringExtra("afterType"));
        assertTrue(wallet.getStringExtra("afterBody").contains("\"consumebean\":30"));
        assertEquals(10, state().parent(1001).giveBeans);
        CommonUtils.putBoolean(ctx, "CFG_IS_OPEN_CHILDWINDOW", false);
        // Pause and resume make the screen read the now-false module flag again.
        c.pause().resume();
        ((View) find(list, "一年级一班教室").getParent()).performClick();
        assertEquals("请联系班主任开通业务", toast());
        MineRoutes.CameraAccount account = MineRoutes.mine().cameraAccounts.get(0);
        // Zeroing both paid and gift time makes the camera list show 0 minutes, and playing is
        // refused.
        account.time = account.giveTime = 0;
        CommonUtils.putBoolean(ctx, "CFG_IS_OPEN_CHILDWINDOW", true);
        ChildWindowActivity empty = AppHost.start(ChildWindowActivity.class);
        View list2 = empty.findViewById(R.id.child_window_xrv_list);
        assertTrue(AppHost.waitFor(() -> shows(list2, "0分钟") && shows(list2, "一年级一班教室")));
        ((View) find(list2, "一年级一班教室").getParent()).performClick();
        assertEquals("观看时长已用完", toast());
    }

    @Test
    public void schoolBusShowsBusAndSchoolRefreshesPicksABusAndNoticesAnEmptyList() throws Exception {
        SchoolBusPositionActivity a = AppHost.start(SchoolBusPositionActivity.class,
                new Intent().putExtra("module", "校车接送"));
        // The module extra becomes the screen title.
        assertEquals("校车接送", text(a, R.id.common_title_tvTitle_center));
        ViewGroup map = a.findViewById(R.id.bus_position_map);
        assertTrue(AppHost.waitFor(() -> markers(map).contains("1号线")));
        assertTrue(markers(map).contains("学校位置"));
        a.findViewById(R.id.common_title_right).performClick();
        ListView buses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottom_list_lv_items);
        assertEquals("2号线  豫A67890", buses.getAdapter().getItem(1));
        buses.performItemClick(null, 1, 1);
        assertEquals(2, markers(map).size());
        assertTrue(markers(map).contains("2号线"));
        MineRoutes.mine().buses.clear();
        // lastClickTime is a private static field of CommonUtils, so it is reset by reflection
        // (set with a null target) before the next click.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        // With the server's bus list emptied, refreshing from the bus image leaves only the school
        // marker.
        a.findViewById(R.id.bus_position_bus_image).performClick();
        assertTrue(AppHost.waitFor(() -> markers(map).equals(java.util.Collections.singletonList("学校位置"))));
        a.findViewById(R.id.common_title_right).performClick();
        // With no buses, the picker shows a toast instead of a popup.
        assertEquals("暂无运行中的校车哦！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Titles of the map's marker views in child order: children tagged with a Marker count, except
     * TextViews that carry one.
     */
    private static List<String> markers(ViewGroup map) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i).getTag() instanceof Marker && !(map.getChildAt(i) instanceof TextView))
                titles.add(((Marker) map.getChildAt(i).getTag()).getTitle());
        return titles;
    }

    @Test
    public void wechatReminderCopiesTheAccountAndNoticesWechatIsMissing() {
        // With activity checking on, starting an intent that no installed activity handles fails,
        // which is how the missing WeChat is noticed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WechatServiceActivity a = AppHost.start(WechatServiceActivity.class);
        a.findViewById(R.id.wechat_service_btn_copy).performClick();
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the account name on the clipboard before the screen tries to open
        // WeChat.
        assertEquals("示例公众号", clip.getText().toString());
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", toast());
    }

    @Test
    public void collegePageLoadsItsUrlAndStoresWhatTheCompleteCallbackSends() throws Exception {
        String url = "http://127.0.0.1:8091/web/pages/user/editInfo?token=x";
        MainCollegeActivity a = AppHost.start(MainCollegeActivity.class,
                new Intent().putExtra("URL", url).putExtra("webType", "userInfo"));
        WebView web = a.findViewById(R.id.my_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The college WebView allows mixed content in compatibility mode.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        // For the userInfo page, the complete callback's phone and nickname are saved into the
        // stored ParentInfoBean.
        js(web, "complete", "{\"phone\":\"13900000009\",\"photoPath\":\"p.png\",\"nickName\":\"新昵称\"}");
        ParentInfoBean parent = CommonUtils.getObject(ctx, ParentInfoBean.class);
        assertEquals("13900000009", parent.getPhone());
        assertEquals("新昵称", parent.getNickName());
        MainCollegeActivity join = AppHost.start(MainCollegeActivity.class,
                new Intent().putExtra("URL", url).putExtra("webType", "joinSchool"));
        // For joinSchool, the callback saves the student, selects them on the server, starts the
        // main screen and refreshes the module flags (attendance on, child window off).
        js((WebView) join.findViewById(R.id.my_web), "complete", "{\"studentName\":\"王小丽\",\"studentId\":2002,\"relation\":1,"
                + "\"sex\":\"2\",\"schoolId\":11,\"eduunitId\":102,\"eduunitName\":\"二年级一班\"}");
        assertEquals(2002, (int) CommonUtils.getObject(ctx, StudentBean.class).getStudentID());
        assertEquals(MainActivity.class.getName(), started(join));
        assertEquals("2002", StubServer.last("selectStudents.do").params.get("studentId"));
        assertTrue(CommonUtils.getBoolean(ctx, "CFG_IS_OPEN_ATTENT", false));
        assertFalse(CommonUtils.getBoolean(ctx, "CFG_IS_OPEN_CHILDWINDOW", true));
        // Any bridge call reaches moduleClick; here error 10010 sends the user to EmptyActivity
        // with type 2.
        js(web, "loginOutWithErr", 10010);
        Intent out = AppHost.nextStarted(a);
        assertEquals(EmptyActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(2, out.getIntExtra("type", 0));
    }

    @Test
    public void otherWebContainersOpenAsTheirCallersStartThem() throws Exception {
        CommonWebViewActivity common = AppHost.start(CommonWebViewActivity.class,
                new Intent().putExtra("URL", "http://127.0.0.1:8091/web/grow?a=1").putExtra("type", 1));
        WebView growWeb = common.findViewById(R.id.wv_vip);
        // Type 1 opens the given URL with a watchId parameter appended.
        assertTrue(shadowOf(growWeb).getLastLoadedUrl().startsWith("http://127.0.0.1:8091/web/grow?a=1&watchId="));
        // its growth record page, which the server serves
        common.findViewById(R.id.common_title_right).performClick();
        String record = shadowOf(growWeb).getLastLoadedUrl();
        assertTrue(record.startsWith("http://127.0.0.1:8091/zxx-lbt-client-server/mobilegrow/toGroupListIndex.do?token="));
        // The record URL is served by the stub server, checked with a real HTTP request.
        assertEquals(200, ((HttpURLConnection) new URL(record).openConnection()).getResponseCode());
        assertEquals("无网络连接", text(AppHost.start(NetWorkActivity.class), R.id.common_title_tvTitle_center));
        WebViewActivity ad = AppHost.start(WebViewActivity.class, new Intent().putExtra("URL", "127.0.0.1:8091/web/advert/1"));
        assertEquals("http://127.0.0.1:8091/web/advert/1", shadowOf((WebView) ad.findViewById(R.id.wv_vip)).getLastLoadedUrl());
        VideoPlayingActivity video = AppHost.start(VideoPlayingActivity.class,
                new Intent().setData(Uri.parse("http://127.0.0.1:8091/files/v.mp4")));
        video.findViewById(R.id.club_sub_common_photo_pageview_back).performClick();
        assertTrue(video.isFinishing());
        ChildMallActivity mall = AppHost.start(ChildMallActivity.class);
        // The mall page's WebView is the first child of its frame layout.
        WebView shop = (WebView) ((ViewGroup) mall.findViewById(R.id.framelayout_main)).getChildAt(0);
        assertTrue(shadowOf(shop).getLastLoadedUrl().startsWith(
                "http://127.0.0.1:8091/web/EducationInformation/shop/index.jhtml?token="));
        // The shop's getBean call, with no args, opens the wallet.
        js(shop, "getBean");
        assertEquals(MyWalletActivity.class.getName(), started(mall));
    }

    @Test
    public void settingsShowPhoneVersionUpdateWechatBindingAndLogOut() throws Exception {
        // A newer version on the server and a bound WeChat account, set both on the server and in
        // preferences.
        state().version.newver = 51;
        state().parent(1001).thirdParty = "wx-1001";
        CommonUtils.putString(ctx, "wechat_thirdparty", "wx-1001");
        CommonUtils.putString(ctx, "wechat_nickname", "小明妈妈微信");
        CommonUtils.putInt(ctx, "app_first", 1);
        PrefUtil.putInt(ctx, "MY_MONITOR_CHOICE_TIME", 5); // camera minutes not yet reported
        ConfigActivity a = AppHost.start(ConfigActivity.class, new Intent().putExtra("nickName", "小明妈妈"));
        // The phone number is shown masked in the middle.
        assertEquals("138****0001", text(a, R.id.modify_phone_tv));
        assertEquals("5.0", text(a, R.id.sub_config_tv_update));
        assertEquals("微信授权 （小明妈妈微信）", text(a, R.id.wx_bing_tv));
        a.findViewById(R.id.sub_config_rl_update).performClick();
        // The update check ends in a dialog with update content because the server offers a newer
        // version.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.updateContent) != null));
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.wx_bing_rl).performClick();
        // Confirming the unbind clears the server's third-party id and resets the row label.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(AppHost.waitFor(() -> "微信授权".equals(text(a, R.id.wx_bing_tv))));
        assertEquals("", state().parent(1001).thirdParty);
        a.findViewById(R.id.wx_bing_rl).performClick();
        // Binding again needs WeChat, which is not installed, so only a toast appears.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.sub_config_btn_reload).performClick();
        // Confirming logout starts Login with flag 1002, clears the token, finishes settings and
        // resets the pending camera minutes to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        Intent login = AppHost.nextStarted(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1002, login.getIntExtra("BUNDLE_KEY_LOGIN_FLAG", 0));
        assertEquals("", CommonUtils.getString2(ctx, "login_token", ""));
        assertTrue(a.isFinishing());
        assertEquals(0, PrefUtil.getInt(ctx, "MY_MONITOR_CHOICE_TIME"));
        // the next start goes on to the version check (nothing newer now) and Login, without the first-run agreement
        state().version.newver = 0;
        WelcomeActivity welcome = AppHost.start(WelcomeActivity.class);
        shadowOf(welcome).getNextStartedActivity(); // the system's permission screen
        // An empty permission result still lets the welcome screen go on to the version check and
        // Login.
        welcome.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(LoginActivity.class.getName(), started(welcome));
        assertNotNull(StubServer.last("getNewUpdate.do"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTextWithAnUploadedPhoto() throws Exception {
        // External storage is reported as mounted before the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeedBackActivity a = AppHost.start(FeedBackActivity.class);
        a.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Empty text is refused locally, so no feedback request reaches the server.
        assertNull(StubServer.last("insertUserFeedBack.do"));
        ((EditText) a.findViewById(R.id.feedback_edit)).setText("希望增加作业提醒");
        // The counter shows typed characters out of 500: 8 for this text.
        assertEquals("8/500", text(a, R.id.num_tv));
        a.findViewById(R.id.up_load_img).performClick();
        // The photo picker intent is captured so a result can be sent back for it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = new File(ctx.getCacheDir(), "feedback.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // Returns the cache file as the picked image, which is uploaded when the feedback is sent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        a.findViewById(R.id.commit_btn).performClick();
        assertTrue(AppHost.waitFor(a::isFinishing));
        // The sent feedback carries the typed text and a photo path that names a file the server
        // stored.
        Map<String, String> sent = state().logs("feedback").get(0);
        assertEquals("希望增加作业提醒", sent.get("content"));
        assertTrue(state().files.containsKey(sent.get("photoPath")));
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }
}
