/*
 * Robolectric tests that drive the advert, splash, ad dialog, overlay service and share dialog
 * screens against StubServer. Each test begins with AppHost.reset and ends with AppHost.settle,
 * and setUp stores a student, a parent and a login token through CommonUtils so screens that read
 * the logged-in user find them. Screens are opened through AppHost.start, clicks are simulated on
 * views, and results are read from the next started intent, finishing state, latest dialog,
 * toasts, the clipboard, the WebView's last loaded URL and the requests StubServer recorded.
 */
package com.prilavan.k12_p;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.prilavan.k12_p.activity.main.AdvertActivity;
import com.prilavan.k12_p.activity.main.AdvertiseWebviewActivity;
import com.prilavan.k12_p.activity.main.AdvertisementActivity;
import com.prilavan.k12_p.activity.main.EmptyActivity;
import com.prilavan.k12_p.activity.sub.club.WebViewActivity;
import com.prilavan.k12_p.activity.sub.lbt.ChildMallActivity;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.bean.AdvertBean;
import com.prilavan.k12_p.bean.AppAdData;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.dialog.ShareDialog;
import com.prilavan.k12_p.dialog.ShareDialog2;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.service.AdService;
import com.prilavan.k12_p.stub.StubServer;
import com.prilavan.k12_p.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvertShareTest {
    /**
     * The advert page URL used as the target in most tests, so later asserts can compare exact
     * URLs.
     */
    private static final String PAGE = StubServer.BASE + "web/advert/1";
    private Context ctx;
    private StudentBean student;
    private ParentInfoBean parent;

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Round-trips the server's student record through JSON so the bean carries the same fields
        // the server would send; ids 2001 and 1001 reappear as studentId and userId in the task
        // request checks.
        student = StubServer.GSON.fromJson(StubServer.GSON.toJson(StubServer.state().student(2001)), StudentBean.class);
        parent = StubServer.GSON.fromJson(StubServer.GSON.toJson(StubServer.state().parent(1001).bean()), ParentInfoBean.class);
        CommonUtils.putObject(ctx, student);
        CommonUtils.putObject(ctx, parent);
        CommonUtils.putString(ctx, "login_token", "t1");
    }

    private AdvertActivity showAdvert(AdvertBean advert) {
        // The advert reaches the screen as the "advertBean" extra, the same way a caller would
        // pass it.
        return AppHost.start(AdvertActivity.class, new Intent(ctx, AdvertActivity.class).putExtra("advertBean", advert));
    }

    private AdvertBean advert(int type, String url) {
        AdvertBean advert = new AdvertBean();
        advert.setType(type);
        advert.setUrl(url);
        return advert;
    }

    private static GridView grid(Dialog sheet) {
        // The share sheets reuse the school module grid id for their item grid, so one lookup
        // serves every sheet.
        return (GridView) sheet.findViewById(R.id.fm_main_school_module_gridview);
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, running delayed posts as they fall due, so timed
        // behaviour is tested without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void advertImageFollowsItsAdvertByType() throws Exception {
        Map<String, Object> query = new HashMap<>();
        query.put("moduleType", 12);
        query.put("imgPosition", 2);
        query.put("schoolId", 11);
        // Fetches adverts from the stub over Retrofit with module, position and school query
        // values and takes the first one, so the advert under test is exactly what the server
        // serves.
        AdvertBean served = RetrofitFactory.createRetrofit().create(ApiService.class).getAdverts(query).execute()
                .body().getRtnData().get(0);
        AdvertActivity ad = showAdvert(served);
        // Waiting for the stub to record the image request shows the advert screen actually loaded
        // the advert's picture.
        assertTrue(AppHost.waitFor(() -> StubServer.last("/web/img/advert1.png") != null));
        ad.findViewById(R.id.activity_advert_image).performClick();
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PAGE, web.getStringExtra("URL"));
        // Opening the page also finishes the advert screen, so only the web page remains.
        assertTrue(ad.isFinishing());

        ad = showAdvert(advert(5, "5_" + StubServer.BASE + "web/mall"));
        ad.findViewById(R.id.activity_advert_image).performClick();
        Intent mall = shadowOf(ad).getNextStartedActivity();
        assertEquals(ChildMallActivity.class.getName(), mall.getComponent().getClassName());
        // The "5_" prefix of the advert url is stripped, and the mall screen gets the address
        // alone under the extra "Url", not "URL".
        assertEquals(StubServer.BASE + "web/mall", mall.getStringExtra("Url"));

        // the mini program: WeChat is not installed here, so nothing opens and the screen closes
        ad = showAdvert(advert(9, "10_pages/index"));
        ad.findViewById(R.id.activity_advert_image).performClick();
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertTrue(ad.isFinishing());
    }

    private AdvertisementActivity splash() {
        return AppHost.start(AdvertisementActivity.class, new Intent(ctx, AdvertisementActivity.class)
                .putExtra("imgPath", StubServer.BASE + "web/img/splash.png").putExtra("url", PAGE).putExtra("title", "开学季活动"));
    }

    @Test
    public void splashAdvertClosesAfterFiveSecondsOrOnSkip() {
        AdvertisementActivity splash = splash();
        // Four seconds in the countdown has not closed the splash; two more seconds pass the
        // five-second mark.
        idle(4);
        assertFalse(splash.isFinishing());
        idle(2);
        assertTrue(splash.isFinishing());
        // Timeout and skip both leave RESULT_OK, so the caller sees the same result either way.
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());

        splash = splash();
        splash.findViewById(R.id.turn_out_tv).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
    }

    @Test
    public void tappedSplashOpensTheAdvertPage() {
        AdvertisementActivity splash = splash();
        // Tapping the image, rather than the skip text, opens the advert page.
        splash.findViewById(R.id.content_img).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdvertiseWebviewActivity.class.getName(), next.getComponent().getClassName());
        AdvertiseWebviewActivity page = AppHost.start(AdvertiseWebviewActivity.class, next);
        // The page shows the url and title extras that the splash intent carried, proving the
        // splash passes both on.
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.advertise_wv_vip)).getLastLoadedUrl());
        assertEquals("开学季活动", ((TextView) page.findViewById(R.id.common_title_tvTitle_center)).getText().toString());
        // The title bar's back button finishes the page.
        page.findViewById(R.id.common_title_btnBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void adDialogLoadsItsPageAndClosesItsHost() {
        EmptyActivity host = AppHost.start(EmptyActivity.class,
                new Intent(ctx, EmptyActivity.class).putExtra("url", PAGE).putExtra("title", "开学季活动"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(PAGE, shadowOf((WebView) dialog.findViewById(R.id.wv_vip)).getLastLoadedUrl());
        assertEquals("开学季活动", ((TextView) dialog.findViewById(R.id.common_title)).getText().toString());
        dialog.findViewById(R.id.common_title_left_img).performClick();
        // The host is checked after a one-second idle, so a finish posted with a delay still
        // counts.
        idle(1);
        assertTrue(host.isFinishing());
    }

    @Test
    public void adServiceShowsItsPageAsAnOverlay() {
        Robolectric.buildService(AdService.class, new Intent(ctx, AdService.class).putExtra("URL", PAGE))
                .create().startCommand(0, 1);
        Dialog overlay = ShadowDialog.getLatestDialog();
        // The overlay window type lets the service show its dialog without any activity.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, overlay.getWindow().getAttributes().type);
        assertEquals(PAGE, shadowOf((WebView) overlay.findViewById(R.id.wv_vip)).getLastLoadedUrl());
        overlay.findViewById(R.id.common_title_left_img).performClick();
        // Closing the overlay hides the dialog; the service is not checked here.
        assertFalse(overlay.isShowing());
    }

    @Test
    public void shareDialogOfAnAdvertPage() {
        AppAdData ad = new AppAdData();
        ad.setType(1);
        ad.setUrl(PAGE + "?id=1");
        ad.setTooltip("开学季活动");
        WebViewActivity page = AppHost.start(WebViewActivity.class, new Intent(ctx, WebViewActivity.class).putExtra("adbean", ad));
        View share = page.findViewById(R.id.common_title_btn1);
        // The share button is shown for this advert, built from the "adbean" extra.
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = grid(sheet);
        // The advert page sheet offers six targets; position 5 copies the link.
        assertEquals(6, grid.getAdapter().getCount());
        // WeChat: the share stand-in has no client, the dialog says so and stays open
        grid.performItemClick(null, 0, 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(sheet.isShowing());
        grid.performItemClick(null, 5, 5);
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the page URL with "&app=2" added to the query it already had.
        assertEquals(PAGE + "?id=1&app=2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // class-circle posts (type 1) offer WeChat friend and Moments, type 2 adds the dynamic item
        new ShareDialog(page, PAGE, "", "", null, null, parent, student, 1).getItems().show();
        // getItems builds the sheet and show displays it, so the grid read back is that type's
        // sheet.
        assertEquals(2, grid(ShadowDialog.getLatestDialog()).getAdapter().getCount());
        final boolean[] selected = {false};
        new ShareDialog(page, PAGE, "", "", null, null, parent, student, 2).getItems()
                .setOnSelectedListener(() -> selected[0] = true).show();
        Dialog dynamic = ShadowDialog.getLatestDialog();
        assertEquals(3, grid(dynamic).getAdapter().getCount());
        grid(dynamic).performItemClick(null, 0, 0);
        assertTrue(selected[0]);
        // Choosing the dynamic item runs the listener and dismisses the sheet.
        assertFalse(dynamic.isShowing());
    }

    @Test
    public void collegeShareOffersWechatFriendAndMoments() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareDialog2(host, PAGE, "课程", "内容", null, null, parent, student, 1)
                .buildDialog().setCancelable(true).setCanceledOnTouchOutside(true).show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // ShareDialog2 of type 1 offers two targets, like ShareDialog of type 1.
        assertEquals(2, grid(sheet).getAdapter().getCount());
        grid(sheet).performItemClick(null, 1, 1);
        // Tapping position 1 gives one toast and leaves the sheet open until cancel.
        assertEquals(1, ShadowToast.shownToastCount());
        sheet.findViewById(R.id.tv_cancel).performClick();
        // The cancel view dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void completedShareOfAPostOrWorkRecordsTheTask() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // a page that is neither a post nor a work records nothing
        new ShareDialog(host, PAGE, "", "", null, null, parent, student).getItems()
                .onComplete(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE, new HashMap<String, Object>());
        // A URL under front/dynamic/ is a post: completing a share dismisses the sheet and reports
        // task type 105 with the parent, student and school ids.
        ShareDialog post = new ShareDialog(host, StubServer.BASE + "front/dynamic/5.jhtml?t=1", "", "", null, null, parent, student, 1).getItems();
        post.show();
        post.onComplete(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE, new HashMap<String, Object>());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.waitFor(() -> StubServer.last("updateTheTask.do") != null));
        Map<String, String> task = StubServer.last("updateTheTask.do").params;
        assertEquals("105", task.get("taskType"));
        assertEquals("1001", task.get("userId"));
        assertEquals("2001", task.get("studentId"));
        assertEquals("11", task.get("schoolId"));

        // A URL under front/production/ is a work and is reported as task type 107.
        ShareDialog2 work = new ShareDialog2(host, StubServer.BASE + "front/production/7.jhtml", "", "", null, null, parent, student, 1).buildDialog();
        work.show();
        work.onComplete(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE, new HashMap<String, Object>());
        // Waits on the type itself, because the last recorded task request stays the post's 105
        // until the new one arrives.
        assertTrue(AppHost.waitFor(() -> "107".equals(StubServer.last("updateTheTask.do").params.get("taskType"))));
        assertEquals("107", StubServer.last("updateTheTask.do").params.get("taskType"));
        // Exactly two task logs show that the plain page shared at the start recorded nothing.
        assertEquals(2, StubServer.state().logs("task").size());
    }
}
