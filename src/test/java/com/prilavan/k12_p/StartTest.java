/*
 * Robolectric tests that drive the app's start and sign-in screens against StubServer and assert
 * where each path leads. Each test reads and seeds StubServer.state() and the preferences behind
 * CommonUtils, then runs the screens. Outcomes are checked through the next started Intent, the
 * latest dialog or toast, saved preferences and the requests the stub recorded. AppHost.reset runs
 * before every test and AppHost.settle after it, so no test depends on another's state or order.
 * The launch helper always answers the welcome screen's permission request first, because that is
 * what lets it go on to the agreement, update check or auto login.
 */
package com.prilavan.k12_p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavan.k12_p.activity.main.EmptyActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.main.SystemKeepActivity;
import com.prilavan.k12_p.activity.main.WelcomeActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.activity.sub.lbt.ConfigActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.bean.LoginStudentAndroidData;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.login.LoginActivity;
import com.prilavan.k12_p.login.RegisterBindActivity;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.stub.State;
import com.prilavan.k12_p.stub.StubServer;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.DeviceIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Context ctx;

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Before
    public void setUp() throws Exception {
        // The reset comes before the application context is read, so ctx and every preference
        // written through it belong to this test's fresh state.
        AppHost.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    private static State state() {
        return StubServer.state();
    }

    /** Starts the launcher screen and answers its permission request as the system would. */
    private WelcomeActivity launch() {
        WelcomeActivity welcome = AppHost.start(WelcomeActivity.class);
        // The welcome screen asks for permissions with request code 1. That is the code answered
        // below, so the assertion ties the two together.
        assertEquals(1, shadowOf(welcome).getLastRequestedPermission().requestCode);
        // Robolectric's getNextStartedActivity removes the Intent it returns. Popping the
        // permission screen here leaves the app's own next screen first in line for the later
        // nextStarted checks.
        shadowOf(welcome).getNextStartedActivity(); // the system's permission screen
        // Empty permission and result arrays answer the request without granting anything, which
        // is enough for the welcome screen to continue.
        welcome.onRequestPermissionsResult(1, new String[0], new int[0]);
        return welcome;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsAgreementThenVersionCheckThenLogin() throws Exception {
        WelcomeActivity welcome = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement.findViewById(R.id.dialog_agree_btn_use));
        // Before the user agrees, the first-run flag still reads 0, so the agreement dialog is the
        // only thing that can raise it to 1.
        assertEquals(0, CommonUtils.getInt(ctx, "app_first", 0));
        click(agreement, R.id.dialog_agree_btn_use);
        Intent next = AppHost.nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), className(next));
        // The update check is only requested after agreeing, so its recorded request proves the
        // order: agreement, then version check, then login.
        assertNotNull(StubServer.last("getNewUpdate.do"));
        assertEquals(1, CommonUtils.getInt(ctx, "app_first", 0));
    }

    @Test
    public void decliningTheAgreementExitsAndAsksAgainNextTime() throws Exception {
        launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        SecurityManager old = System.getSecurityManager();
        final int[] exitStatus = {-1};
        // The replacement manager turns System.exit into a recorded status and a
        // SecurityException, so the test JVM survives the screen's exit call.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }

            // Allowing every other permission check lets the finally block put the previous
            // manager back.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // The click is expected to end in the exit call, which surfaces here as the
            // SecurityException caught below.
            click(agreement, R.id.dialog_agree_tv_no_agree);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(0, exitStatus[0]);
        // Reading with default 1 and getting 0 shows the flag is stored as 0, so the agreement is
        // shown again on the next start.
        assertEquals(0, CommonUtils.getInt(ctx, "app_first", 1));
        assertNull(StubServer.last("getNewUpdate.do"));
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        CommonUtils.putInt(ctx, "app_first", 1);
        state().version.newver = 51;
        launch();
        // The update dialog appears only after the version answer arrives, so the test waits for a
        // dialog that has the update button.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.update) != null;
            }
        }));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.updateContent);
        assertTrue(content.getText().toString().contains("5.0"));
        click(ShadowDialog.getLatestDialog(), R.id.update);
        final Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is captured before waiting, because any later dialog would replace
        // it as the latest. The download counts as finished when its status view shows the
        // completed text.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载完成".equals(((TextView) progress.findViewById(R.id.tv_repeat_install)).getText().toString());
            }
        }));
    }

    @Test
    public void forcedUpdateAsksFirstAndCancelLeavesTheApp() throws Exception {
        CommonUtils.putInt(ctx, "app_first", 1);
        state().version.newver = 51;
        state().version.isforce = 1;
        final WelcomeActivity welcome = launch();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.sub_more_dialog_btn_1) != null;
            }
        }));
        // With isforce set, the first dialog asks before anything else. Confirming it opens a
        // second dialog whose cancel button must close the welcome screen without starting any
        // other screen.
        click(ShadowDialog.getLatestDialog(), R.id.sub_more_dialog_btn_1);
        click(ShadowDialog.getLatestDialog(), R.id.cancle);
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void maintenanceOpensTheNoticeScreen() throws Exception {
        CommonUtils.putInt(ctx, "app_first", 1);
        state().maintenance = true;
        Intent next = AppHost.nextStarted(launch());
        assertEquals(SystemKeepActivity.class.getName(), className(next));
        // The maintenance Intent is replayed into the notice screen, which must show the stub's
        // upgradeTime and stay open.
        SystemKeepActivity keep = AppHost.start(SystemKeepActivity.class, next);
        assertEquals(state().upgradeTime, ((TextView) keep.findViewById(R.id.system_keep_tv_time)).getText().toString());
        assertFalse(keep.isFinishing());
    }

    /**
     * Fills both login fields and clicks login without waiting, so callers check either an
     * immediate toast or a later started screen.
     */
    private LoginActivity login(String phone, String code) {
        LoginActivity login = AppHost.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_code)).setText(code);
        login.findViewById(R.id.login_btn_login).performClick();
        return login;
    }

    @Test
    public void signInWithPhoneAndCodeOpensMainAndTiesTheDevice() throws Exception {
        // Giving parent 1001 a WeChat identity and nickname lets the settings screen at the end
        // show the binding right after sign-in.
        state().parent(1001).thirdParty = "wx-1001";
        state().parent(1001).wxNickName = "小明妈妈微信";
        LoginActivity login = login("13800000001", "246810");
        Intent next = AppHost.nextStarted(login);
        assertEquals(MainActivity.class.getName(), className(next));
        assertTrue(CommonUtils.getBoolean(ctx, "CFG_AUTOLOGIN", false));
        assertEquals(1001, CommonUtils.getObject(ctx, ParentInfoBean.class).getUsersid().intValue());
        assertEquals(2001, CommonUtils.getObject(ctx, StudentBean.class).getStudentID().intValue());
        assertFalse(CommonUtils.getString2(ctx, "login_token", "").isEmpty());
        // parents.get(0) is parent 1001 here, and signing in must add this device's id to its
        // device list, which later auto logins rely on.
        assertTrue(state().parents.get(0).devices.contains(DeviceIdUtil.getDeviceId(ctx)));
        // settings show the parent's WeChat binding at once
        ConfigActivity config = AppHost.start(ConfigActivity.class, new Intent().putExtra("nickName", "小明妈妈"));
        assertEquals("微信授权 （小明妈妈微信）", ((TextView) config.findViewById(R.id.wx_bing_tv)).getText().toString());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
        final LoginActivity login = login("13800000001", "000000");
        // The refusal text comes from the server's answer, so the test waits for the toast instead
        // of reading it at once.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "注册码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(CommonUtils.getBoolean(ctx, "CFG_AUTOLOGIN", false));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        login("13800000001", "");
        // This toast is read without waiting and no validation request was recorded, which shows
        // the empty field is caught before any call.
        assertEquals("请输入手机号和注册码", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.last("valiRegisterCode.do"));
    }

    /** The state a sign-in leaves: auto login on and this device known to the server. */
    private void signedIn(int parent) {
        CommonUtils.putInt(ctx, "app_first", 1);
        CommonUtils.putBoolean(ctx, "CFG_AUTOLOGIN", true);
        // Only the parent whose usersid matches gets the device. An unknown id leaves every parent
        // unchanged, as in unknownDeviceGoesToLogin.
        for (State.Parent p : state().parents) {
            if (p.usersid == parent) {
                p.devices.add(DeviceIdUtil.getDeviceId(ctx));
            }
        }
    }

    @Test
    public void nextStartLogsInByDeviceAndOpensMainWithTheStoredChild() throws Exception {
        signedIn(1001);
        // A stored last child id of 2002 makes the device login pick that child instead of the
        // parent's first one, 2001.
        CommonUtils.putInt(ctx, "CFG_LASTSTUID", 2002);
        Intent next = AppHost.nextStarted(launch());
        assertEquals(MainActivity.class.getName(), className(next));
        assertEquals(2002, CommonUtils.getObject(ctx, StudentBean.class).getStudentID().intValue());
        assertTrue(CommonUtils.getBoolean(ctx, "CFG_IS_HAVE_CHILD", false));
    }

    @Test
    public void nextStartWithAnUnfinishedProfileOpensTheProfileForm() throws Exception {
        // Parent 1002's unfinished profile sends the start to the profile web form instead of the
        // main screen.
        signedIn(1002);
        Intent next = AppHost.nextStarted(launch());
        assertEquals(MainCollegeActivity.class.getName(), className(next));
        assertEquals("perfectInfo", next.getStringExtra("webType"));
        assertTrue(next.getStringExtra("URL").contains("pages/student/editStudentInfo?studentInfo="));
    }

    @Test
    public void nextStartWithoutChildStoresThePlaceholder() throws Exception {
        signedIn(1003);
        Intent next = AppHost.nextStarted(launch());
        assertEquals(MainActivity.class.getName(), className(next));
        assertFalse(CommonUtils.getBoolean(ctx, "CFG_IS_HAVE_CHILD", true));
        // A parent with no child still gets a StudentBean stored, with student id 0 and the
        // has-child flag false.
        assertEquals(0, CommonUtils.getObject(ctx, StudentBean.class).getStudentID().intValue());
    }

    @Test
    public void unknownDeviceGoesToLogin() throws Exception {
        CommonUtils.putInt(ctx, "app_first", 1);
        CommonUtils.putBoolean(ctx, "CFG_AUTOLOGIN", true);
        assertEquals(LoginActivity.class.getName(), className(AppHost.nextStarted(launch())));
    }

    @Test
    public void aWechatIdentityWithoutAccountIsBoundToAPhoneAndSignsInNextStart() throws Exception {
        // what the WeChat SDK's sign-in hands the login screen (its stand-in has no client): the identity, then the login answer
        CommonUtils.putString(ctx, "wechat_thirdparty", "wx-new-union");
        CommonUtils.putString(ctx, "wechat_nickname", "微信昵称");
        LoginActivity login = AppHost.start(LoginActivity.class);
        // LoginCallBack is a non-static inner class. Its constructor takes the owning
        // LoginActivity plus an int, so reflection is needed to build it and feed it a real
        // weixinLogin answer.
        Constructor<?> callBack = Class.forName(LoginActivity.class.getName() + "$LoginCallBack")
                .getDeclaredConstructor(LoginActivity.class, int.class);
        callBack.setAccessible(true);
        Map<String, Object> params = new HashMap<>();
        params.put("thirdParty", "wx-new-union");
        RetrofitFactory.createRetrofit().create(AccountApi.class).loginWithWeixin(params)
                .enqueue((Callback<LoginStudentAndroidData>) callBack.newInstance(login, 1));
        // An identity with no account must lead to the bind screen, carrying the same thirdParty
        // value.
        Intent intent = AppHost.nextStarted(login);
        assertEquals(RegisterBindActivity.class.getName(), className(intent));
        assertEquals("wx-new-union", intent.getStringExtra("thirdParty"));
        final RegisterBindActivity bind = AppHost.start(RegisterBindActivity.class, intent);
        ((EditText) bind.findViewById(R.id.register_bind_et_phone)).setText("13800000003");
        bind.findViewById(R.id.register_bind_tv_getSmsCode).performClick();
        // Once the SMS request succeeds the button text switches to the countdown, and only then
        // does the stub hold a code for this phone.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) bind.findViewById(R.id.register_bind_tv_getSmsCode)).getText().toString().startsWith("重新获取");
            }
        }));
        ((EditText) bind.findViewById(R.id.register_bind_et_smsCode)).setText(state().smsCodes.get("13800000003"));
        bind.findViewById(R.id.register_bind_btn_login).performClick();
        assertEquals(MainActivity.class.getName(), className(AppHost.nextStarted(bind)));
        ((java.util.Timer) ReflectionHelpers.getField(bind, "timer")).cancel(); // its SMS countdown would tick into later tests
        // parents.get(2) is the account created by binding, a third parent after the two the stub
        // starts with.
        assertEquals("wx-new-union", state().parents.get(2).thirdParty);
        assertEquals("wx-new-union", CommonUtils.getString2(ctx, "wechat_thirdparty", ""));
        // the next start signs in with the bound WeChat identity
        CommonUtils.putInt(ctx, "app_first", 1);
        assertEquals(MainActivity.class.getName(), className(AppHost.nextStarted(launch())));
        assertEquals("wx-new-union", StubServer.last("weixinLogin.do").params.get("thirdParty"));
    }

    @Test
    public void forcedReloginClearsTheLoginAndReturnsToLogin() throws Exception {
        CommonUtils.putBoolean(ctx, "CFG_AUTOLOGIN", true);
        CommonUtils.putString(ctx, "login_token", "t1");
        // Each of types 2 and 3 starts its own EmptyActivity, whose dialog cancel button must lead
        // back to login and finish the screen.
        for (int type : new int[]{2, 3}) {
            EmptyActivity empty = AppHost.start(EmptyActivity.class, new Intent().putExtra("type", type));
            Dialog dialog = ShadowDialog.getLatestDialog();
            click(dialog, R.id.btnCancle);
            Intent next = shadowOf(empty).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), className(next));
            assertEquals(1002, next.getIntExtra("BUNDLE_KEY_LOGIN_FLAG", 0));
            assertFalse(CommonUtils.getBoolean(ctx, "CFG_AUTOLOGIN", true));
            assertEquals("", CommonUtils.getString2(ctx, "login_token", ""));
            assertTrue(empty.isFinishing());
        }
    }
}
