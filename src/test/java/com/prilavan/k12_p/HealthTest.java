/*
 * Robolectric tests for the student health features, driven through the real screens against a
 * stub server. Each test signs in through AppHost, seeds the stub's state or HealthRoutes data,
 * starts screens, clicks views, waits for asynchronous answers with AppHost.waitFor, and then
 * checks both the screen's text and what the stub recorded. The tests cover the health tab and its
 * child-window gate, the attendance calendar, camera, album and parent face sampling, paid
 * activation of face slots, and a full Bluetooth LE wristband session from scan to unbind. setUp
 * resets static and preference state so that each test starts from the same signed-in student.
 */
package com.prilavan.k12_p;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.camera.CameraControl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prilavan.k12_p.activity.main.AttentFaceModeActivity;
import com.prilavan.k12_p.activity.main.ChildWindowActivity;
import com.prilavan.k12_p.activity.main.DetectActivity;
import com.prilavan.k12_p.activity.main.FaceResultActivity;
import com.prilavan.k12_p.activity.main.FaceSamplingActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.main.MainHealthFragment;
import com.prilavan.k12_p.activity.main.MyWalletActivity;
import com.prilavan.k12_p.activity.main.ShowAttentBigImgActivity;
import com.prilavan.k12_p.activity.main.StudentAttentActivity;
import com.prilavan.k12_p.activity.main.StudentAttentFragment;
import com.prilavan.k12_p.activity.sub.DeviceScanActivity;
import com.prilavan.k12_p.activity.sub.club.BlueToothHelpActivity;
import com.prilavan.k12_p.activity.sub.club.MyHeathActivity;
import com.prilavan.k12_p.bean.ParentFaceInfoBean;
import com.prilavan.k12_p.bean.StudentAttenStateBean;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.service.BluetoothLeService;
import com.prilavan.k12_p.stub.HealthRoutes;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh application from Robolectric, but static fields and the stub's state are
 * reset by hand in setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {
    /**
     * Fixed hardware address of the simulated wristband; the scan list, the connect result, the
     * uploaded readings and the web page URLs must all carry it unchanged.
     */
    private static final String MAC = "C4:7C:8D:6A:12:34";
    /**
     * The Robolectric application, refreshed in every setUp before any preference is written.
     */
    private Application ctx;

    @After
    public void settle() throws Exception {
        // Runs after every test, paired with the AppHost.reset call at the start of setUp.
        AppHost.settle();
    }

    @Before
    public void setUp() throws Exception {
        // The reset must come before the sign-in and the seeding below, or that setup would be
        // wiped.
        AppHost.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Signs in as student 2001, the id that the stub keys faces, attendance records and the
        // student entry under in the tests.
        AppHost.signIn(ctx, 2001);
        // The three feature flags are on by default; a test that needs one off overwrites it
        // before starting any screen.
        CommonUtils.putBoolean(ctx, "CFG_IS_HAVE_CHILD", true);
        CommonUtils.putBoolean(ctx, "CFG_IS_OPEN_BUSINESS", true);
        CommonUtils.putBoolean(ctx, "CFG_IS_OPEN_ATTENT", true);
        // Maps the token to parent 1001, whose bean balance the activation test reads.
        state().tokens.put("token-1001", 1001);
        // A null frame source leaves the camera's default frames in place; the refusal test
        // installs its own bitmap instead.
        CameraControl.setFrameSource(null);
        // These statics outlive a test in the same JVM, so a connected flag, MAC or turn mode left
        // by one test would leak into the next.
        MyHeathActivity.isWristbandConnected = false;
        MainApplication.blueMac = null;
        MainApplication.turnWay = 1;
    }

    /**
     * Shortcut to the stub server's shared, mutable state.
     */
    private static State state() {
        return StubServer.state();
    }

    private static String toast() {
        // Returns null when no toast has been shown; otherwise it joins every text in the latest
        // toast's view with "|", so a single-line toast compares equal to its own text.
        return ShadowToast.getLatestToast() == null ? null
                : String.join("|", AppHost.texts(ShadowToast.getLatestToast().getView()));
    }

    /**
     * Formats a local calendar day as yyyy-MM-dd; a negative daysAgo gives a future day, for
     * example day(-1) is tomorrow.
     */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The image view shows a loaded photo, not its placeholder shape. */
    private static boolean showsPhoto(ImageView view) {
        // A view with no drawable counts as showing no photo, and a GradientDrawable is taken as
        // the placeholder shape.
        return view.getDrawable() != null && !(view.getDrawable() instanceof GradientDrawable);
    }

    /**
     * Reads a field declared on the object's own class by reflection; it throws
     * NoSuchFieldException for an inherited field.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The next screen the app started (the system's permission request is skipped). */
    private static Intent next(android.app.Activity a) throws Exception {
        // Skips started intents that have no component, such as the implicit permission request,
        // and returns null once the queue is empty.
        Intent i;
        do {
            i = AppHost.nextStarted(a);
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /**
     * Throws NullPointerException if no explicit screen was started, which fails the calling test.
     */
    private static String started(android.app.Activity a) throws Exception {
        return next(a).getComponent().getClassName();
    }

    /** Starts the camera screen with CAMERA granted and presses the shutter once a face is seen. */
    private <T extends android.app.Activity> T captureFace(Class<T> cls, Intent intent) throws Exception {
        // CAMERA is granted before the start so the screen does not stop at the permission prompt.
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA);
        final T a = AppHost.start(cls, intent);
        final View shutter = a.findViewById(R.id.register_iv);
        // The shutter becomes enabled only once a face is seen; waitFor returns false if that
        // never happens, and the assertion then fails.
        assertTrue(AppHost.waitFor(shutter::isEnabled));
        shutter.performClick();
        return a;
    }

    @Test
    public void healthTabShowsTodaysCardAndGatesTheChildWindow() throws Exception {
        MainActivity main = AppHost.start(MainActivity.class);
        // Item 0 of the pager adapter is the health fragment; the cast fails if the page order
        // changes.
        MainHealthFragment health = (MainHealthFragment) ((FragmentStatePagerAdapter)
                ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter()).getItem(0);
        final View page = health.getView();
        // The swipe-time line arrives last, so waiting for it means the card data has loaded
        // before the other texts are read.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(page).contains("刷卡时间 : 07:52")));
        List<String> texts = AppHost.texts(page);
        assertTrue(texts.contains("今日已安全入校"));
        assertTrue(texts.contains("36.5°C"));
        assertTrue(texts.contains("近7天出勤4天"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fm_main_health_mrv_studentImg).getVisibility());
        // Four attendance entries are expected in the recent-days list, matching the seven-day
        // count text above.
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.fm_main_health_rv_attent)).getAdapter().getItemCount());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        page.findViewById(R.id.fm_main_health_mrv_health_child_window).performClick();
        assertEquals(ChildWindowActivity.class.getName(), started(main));

        // Turns the school's video flag off in the stub and refetches, so the same click must now
        // be refused with a toast.
        state().student(2001).isVideo = 0;
        health.refreshUserData();
        assertTrue(AppHost.waitFor(() -> Integer.valueOf(0).equals(ReflectionHelpers.getField(health, "qinziService")))); // the answer reaches the page
        page.findViewById(R.id.fm_main_health_mrv_health_child_window).performClick();
        assertEquals("学校未开放摄像头", toast());
        // The refused click must start nothing at all.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void attendanceNotOpenedHereOnlyAsksToContactTheTeacher() throws Exception {
        // With attendance closed, the open button must appear and the info block stay hidden;
        // clicking it only shows a toast.
        CommonUtils.putBoolean(ctx, "CFG_IS_OPEN_ATTENT", false);
        MainActivity main = AppHost.start(MainActivity.class);
        final View open = main.findViewById(R.id.fm_main_health_tv_open_attent);
        assertTrue(AppHost.waitFor(() -> open.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.findViewById(R.id.fm_main_health_ll_attent_info).getVisibility());
        open.performClick();
        assertEquals("请联系班主任开通业务", toast());
    }

    @Test
    public void attendanceCalendarListsADaysRecordsAndOpensTheirPhotos() throws Exception {
        // Picks a day that stays in the current month: 1 (yesterday) on any day but the 1st, and
        // -1 (tomorrow) on the 1st; for example, on the 15th the extra record lands on the 14th.
        final int ago = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1 ? 1 : -1;
        HealthRoutes.Record extra = new HealthRoutes.Record();
        extra.studentId = 2001;
        extra.daysAgo = ago;
        extra.time = "17:05:00";
        extra.state = "离园";
        extra.temperature = "37.6";
        extra.parentName = "王芳";
        extra.catchPhoto = "http://127.0.0.1:8091/web/img/catch-extra.png";
        // An extra record with a raised temperature and a capture photo is added on that day, so
        // the calendar has a day whose rows can be checked.
        HealthRoutes.area().records.add(extra);

        MainActivity main = AppHost.start(MainActivity.class);
        final View jump = main.findViewById(R.id.fm_main_health_ll_attent_jump);
        assertTrue(AppHost.waitFor(() -> jump.getVisibility() == View.VISIBLE));
        jump.performClick();
        Intent open = AppHost.nextStarted(main);
        assertEquals(StudentAttentActivity.class.getName(), open.getComponent().getClassName());
        StudentAttentActivity attent = AppHost.start(StudentAttentActivity.class, open);
        List<String> tabs = AppHost.texts(attent.findViewById(R.id.student_attent_stl_indicator));
        // The tab strip shows three months, with the current month in the third position,
        // formatted as year and month.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(Calendar.getInstance().getTime()), tabs.get(2));
        assertEquals(3, tabs.size());

        StudentAttentFragment page = null;
        for (Fragment f : attent.getSupportFragmentManager().getFragments()) {
            // Keeps the fragment whose dateString argument is today's date, the last such one if
            // there are several; if none matches, page stays null and the next line throws.
            if (f instanceof StudentAttentFragment && day(0).equals(f.getArguments().getString("dateString"))) {
                page = (StudentAttentFragment) f;
            }
        }
        final View view = page.getView();
        assertTrue(AppHost.waitFor(() -> ((TextView) view.findViewById(R.id.fragment_student_attent_tv_attentInfo))
                .getText().toString().startsWith("王小明本月 : 出勤")));
        GridView grid = view.findViewById(R.id.fragment_student_attent_detail_gridview);
        final RecyclerView rows = view.findViewById(R.id.fragment_student_attent_rv_attentDetail);
        // the page first loads today's records; a tap before they arrive would be overwritten by them
        assertTrue(AppHost.waitFor(() -> rows.getAdapter() != null
                || view.findViewById(R.id.fragment_student_attent_ll_noData).getVisibility() == View.VISIBLE));
        // cell becomes the grid index of the extra record's day, and empty the last dated cell
        // whose state is 5; either stays -1 if nothing matches.
        int cell = -1, empty = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            StudentAttenStateBean s = (StudentAttenStateBean) grid.getAdapter().getItem(i);
            if (day(ago).equals(s.getV_date())) cell = i;
            if (s.getI_state() == 5 && s.getV_date() != null) empty = i;
        }
        grid.performItemClick(null, cell, cell);

        assertTrue(AppHost.waitFor(() -> AppHost.texts(rows).contains("17:05")));
        List<String> lines = AppHost.texts(rows);
        // The row shows the leave label, the temperature with its unit and the
        // abnormal-temperature marker for the seeded 37.6 value.
        assertTrue(lines.contains("离校"));
        assertTrue(lines.contains("37.6°C"));
        assertTrue(lines.contains("体温异常"));
        // The seeded record is expected to be the last row shown, so its capture view must open
        // the big-image screen with that record's photo URL.
        View last = rows.getChildAt(rows.getChildCount() - 1);
        last.findViewById(R.id.attent_detail_mrv_capture).performClick();
        Intent photo = shadowOf(attent).getNextStartedActivity();
        assertEquals(ShowAttentBigImgActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(extra.catchPhoto, photo.getStringExtra("imgPath"));

        // Tapping the state-5 day must end with the no-data panel visible instead of rows.
        grid.performItemClick(null, empty, empty);
        final View noData = view.findViewById(R.id.fragment_student_attent_ll_noData);
        assertTrue(AppHost.waitFor(() -> noData.getVisibility() == View.VISIBLE));
    }

    @Test
    public void cameraSampleIsCapturedUploadedAndRegistered() throws Exception {
        DetectActivity detect = AppHost.start(DetectActivity.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(detect).getLastRequestedPermission();
        // The detect screen asks for a permission with request code 1; Robolectric does not answer
        // it, so the test grants CAMERA and delivers the granted result itself.
        assertEquals(1, ask.requestCode);
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA);
        detect.onRequestPermissionsResult(1, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        final View shutter = detect.findViewById(R.id.register_iv);
        assertTrue(AppHost.waitFor(shutter::isEnabled));
        shutter.performClick();

        // next skips the permission intent and returns the result screen the capture opened.
        Intent result = next(detect);
        assertEquals(FaceResultActivity.class.getName(), result.getComponent().getClassName());
        // After a capture started outside attendance, the detect screen finishes itself and hands
        // over to the result screen.
        assertTrue(detect.isFinishing());
        // The stub stores the uploaded face under the student id, as a URL under its files path,
        // and the app keeps the same URL in preferences.
        String photo = HealthRoutes.area().studentFaces.get("2001");
        assertTrue(photo.startsWith(StubServer.BASE + "files/"));
        assertEquals(photo, CommonUtils.getString2(ctx, "face_result_photo", ""));
        // The upload must carry the unit id 101, given to the sampling request.
        assertEquals("101", StubServer.last("faceSamplingImg.do").params.get("eduunitID"));

        FaceResultActivity shown = AppHost.start(FaceResultActivity.class, result);
        assertTrue(AppHost.texts(shown.getWindow().getDecorView()).contains("人脸采样"));
        ImageView face = shown.findViewById(R.id.face_result_mrv_photo);
        // The result screen loads the stored photo asynchronously, so the test waits for a real
        // bitmap to replace the placeholder.
        assertTrue(AppHost.waitFor(() -> showsPhoto(face)));
    }

    @Test
    public void sampleWithoutAFrontalFaceShowsTheRefusal() throws Exception {
        // A small, plain-colored 80x80 frame becomes the camera input, and the stub answers it
        // with the no-frontal-face refusal toast.
        Bitmap small = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        small.eraseColor(0xFFD8B89A);
        CameraControl.setFrameSource(small);
        DetectActivity detect = captureFace(DetectActivity.class, new Intent());
        assertTrue(AppHost.waitFor(() -> "未检测到正面照，请重新上传".equals(toast())));
        assertFalse(detect.isFinishing());
        // A refused sample stores nothing and leaves the screen open.
        assertTrue(HealthRoutes.area().studentFaces.isEmpty());
        // the shutter takes another sample after a refusal
        detect.findViewById(R.id.register_iv).performClick();
        // A second shutter press must send a second upload request, so the screen stays usable
        // after a refusal.
        assertTrue(AppHost.waitFor(() -> StubServer.requests().stream().filter(r -> r.path.endsWith("faceSamplingImg.do")).count() == 2));
    }

    @Test
    public void albumPhotoIsCroppedAndTakesTheSameUpload() throws Exception {
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA);
        // Built through a controller rather than AppHost.start so the lifecycle can be stepped by
        // hand below.
        ActivityController<DetectActivity> screen = Robolectric.buildActivity(DetectActivity.class, new Intent()).setup();
        DetectActivity detect = screen.get();
        // The camera control is taken from the screen's registerState field, and its private
        // running flag shows whether frames are being taken.
        CameraControl camera = ((CameraImageSource) ReflectionHelpers.getField(detect, "registerState")).getCameraControl();
        assertTrue(ReflectionHelpers.<Boolean>getField(camera, "running"));
        detect.findViewById(R.id.face_mode_tv_upLoad).performClick();
        // The upload button opens the system picker with ACTION_PICK as a started-for-result
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(detect).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // the camera stops while the picker covers the screen, and starts again on return
        screen.pause().stop();
        assertFalse(ReflectionHelpers.<Boolean>getField(camera, "running"));
        screen.restart().resume();
        assertTrue(ReflectionHelpers.<Boolean>getField(camera, "running"));
        // Returns a media content URI as the picked image, which must lead to a crop request.
        shadowOf(detect).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(detect).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop asks for a 300-pixel-wide output written to the URI in EXTRA_OUTPUT.
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Writes the image the crop tool would have produced to that path, so the upload after the
        // crop result has a file to send.
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(detect).receiveResult(crop.intent, android.app.Activity.RESULT_OK, new Intent());
        // The cropped album photo goes through the same upload and result screen as a camera
        // capture.
        assertEquals(FaceResultActivity.class.getName(), started(detect));
        assertNotNull(HealthRoutes.area().studentFaces.get("2001"));
    }

    @Test
    public void faceOverviewShowsTheSlotsAndStudentSamplingReturnsItsPhoto() throws Exception {
        AttentFaceModeActivity mode = AppHost.start(AttentFaceModeActivity.class);
        final TextView dad = mode.findViewById(R.id.attent_face_mode_tv_parent_relation_two);
        // The second slot's relation arrives last, so once it shows, the other slot fields are
        // filled.
        assertTrue(AppHost.waitFor(() -> "爸爸".equals(dad.getText().toString())));
        assertEquals("妈妈", ((TextView) mode.findViewById(R.id.attent_face_mode_tv_parent_relation_one)).getText().toString());
        assertEquals("A1001", ((TextView) mode.findViewById(R.id.attent_face_mode_tv_parent_card_one)).getText().toString());
        // Slot one's activation view is hidden and slot two's is shown; the activation test later
        // activates slot two.
        assertEquals(View.GONE, mode.findViewById(R.id.attent_face_mode_tv_parent_activity_one).getVisibility());
        assertEquals(View.VISIBLE, mode.findViewById(R.id.attent_face_mode_tv_parent_activity_two).getVisibility());
        // the slots' roles, found by their role ids, are the ones the role chooser leaves out
        assertEquals("妈妈", ReflectionHelpers.getField(mode, "parentOneRelation"));
        assertEquals("爸爸", ReflectionHelpers.getField(mode, "parentTwoRelation"));
        // the server fills two slots: the third slot's button still opens its sheet
        mode.findViewById(R.id.attent_face_mode_tv_parent_sampling_three).performClick();
        // The third slot's sheet is dismissed so that later popup lookups find only the next
        // sheet.
        shadowOf(ctx).getLatestPopupWindow().dismiss();

        mode.findViewById(R.id.attent_face_mode_tv_studentSampling).performClick();
        ShadowActivity.IntentForResult sample = shadowOf(mode).getNextStartedActivityForResult();
        // Student sampling from this screen uses request code 1 and sets isFromAttent, which makes
        // the detect screen return a result instead of opening the result screen.
        assertEquals(1, sample.requestCode);
        assertTrue(sample.intent.getBooleanExtra("isFromAttent", false));
        final DetectActivity detect = captureFace(DetectActivity.class, sample.intent);
        assertTrue(AppHost.waitFor(detect::isFinishing));
        // The detect screen finishes with result code 1, not RESULT_OK, and returns the stored
        // photo URL as photoPath.
        assertEquals(1, shadowOf(detect).getResultCode());
        String photo = shadowOf(detect).getResultIntent().getStringExtra("photoPath");
        assertEquals(HealthRoutes.area().studentFaces.get("2001"), photo);
        ImageView face = mode.findViewById(R.id.attent_face_mode_mrv_studentFace);
        // The face stays a placeholder until the result is delivered, so the photo is shown by the
        // result handling and not by a refetch.
        assertFalse(showsPhoto(face));
        shadowOf(mode).receiveResult(sample.intent, 1, shadowOf(detect).getResultIntent());
        assertTrue(AppHost.waitFor(() -> showsPhoto(face)));
    }

    @Test
    public void activationPaysInBeansAndAShortBalanceGoesToTheWallet() throws Exception {
        AttentFaceModeActivity mode = AppHost.start(AttentFaceModeActivity.class);
        final TextView dad = mode.findViewById(R.id.attent_face_mode_tv_parent_relation_two);
        assertTrue(AppHost.waitFor(() -> "爸爸".equals(dad.getText().toString())
                && Integer.valueOf(1200).equals(ReflectionHelpers.getField(mode, "sampleCount")))); // the balance answer has landed
        mode.findViewById(R.id.attent_face_mode_tv_parent_sampling_two).performClick();
        View popup = shadowOf(ctx).getLatestPopupWindow().getContentView();
        // The sheet states a 1000-bean price against the 1200 balance, so the confirm pays
        // directly.
        assertTrue(AppHost.texts(popup).contains("开通需要 1000 豆，当前余额 1200 豆"));
        popup.findViewById(R.id.face_bind_tv_confirm).performClick();
        final View twoActive = mode.findViewById(R.id.attent_face_mode_tv_parent_activity_two);
        assertTrue(AppHost.waitFor(() -> twoActive.getVisibility() == View.GONE));
        // Paying takes 1000 of 1200 beans, leaving 200, and the activation request names slot 802.
        assertEquals(200, state().parent(1001).beans);
        assertEquals("802", StubServer.last("activationFace.do").params.get("faceBindId"));

        // Sets the slot back to inactive and repeats the confirm; with 200 beans left, under the
        // 1000 price, the app sends the user to the wallet.
        HealthRoutes.area().slots.get(1).activationStatus = 0;
        mode.findViewById(R.id.attent_face_mode_tv_parent_sampling_two).performClick();
        shadowOf(ctx).getLatestPopupWindow().getContentView().findViewById(R.id.face_bind_tv_confirm).performClick();
        Intent wallet = AppHost.nextStarted(mode);
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet gets afterType "2" and the pending activation body as JSON, so the activation
        // can be finished after a top-up.
        assertEquals("2", wallet.getStringExtra("afterType"));
        JsonObject body = new Gson().fromJson(wallet.getStringExtra("afterBody"), JsonObject.class);
        assertEquals(802, body.get("faceBindId").getAsInt());
        // Nothing is charged and the slot stays inactive until the wallet flow completes.
        assertEquals(200, state().parent(1001).beans);
        assertEquals(0, HealthRoutes.area().slots.get(1).activationStatus);
    }

    @Test
    public void parentFaceSamplingUploadsAndBindsTheSlot() throws Exception {
        // A slot bean with division 3 and a card number, built from JSON the way the overview
        // screen would pass it.
        ParentFaceInfoBean slot = new Gson().fromJson("{\"divNo\":3,\"cardNo\":\"B2001\"}", ParentFaceInfoBean.class);
        Intent intent = new Intent(ctx, FaceSamplingActivity.class).putExtra("divNo", 3).putExtra("relationId", 3)
                .putExtra("relation", "爷爷").putExtra("faceInfoBean", slot);
        final FaceSamplingActivity sampling = captureFace(FaceSamplingActivity.class, intent);
        assertTrue(AppHost.waitFor(sampling::isFinishing));
        // Index 2 is the third slot; the capture must register it with the chosen relation while
        // leaving it inactive.
        HealthRoutes.Slot bound = HealthRoutes.area().slots.get(2);
        assertEquals(3, bound.divNo);
        assertEquals("爷爷", bound.relation);
        assertEquals(1, bound.isRegister);
        assertEquals(0, bound.activationStatus);
        // The face update request must carry the slot's card number unchanged.
        assertEquals("B2001", StubServer.last("updateFacePhoto.do").params.get("cardNo"));
    }

    @Test
    public void wristbandConnectsSendsTimeUploadsReadingsAndUnbinds() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is turned on and location granted so the scan can run; the scanner then
        // returns one result for the device at signal strength -50.
        shadowOf(adapter).setEnabled(true);
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothDevice watch = adapter.getRemoteDevice(MAC);
        shadowOf(watch).setName("K12 Band");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(watch, null, -50, 0));
        ServiceController<BluetoothLeService> service = Robolectric.buildService(BluetoothLeService.class).create();
        // Binding to BluetoothLeService now connects to this hand-built service instance, whose
        // binder the test controls.
        shadowOf(ctx).setComponentNameAndServiceForBindService(new ComponentName(ctx, BluetoothLeService.class),
                service.get().onBind(new Intent()));

        // A controller is kept so that newIntent and the final pause, stop and destroy can be
        // driven directly.
        ActivityController<MyHeathActivity> controller = Robolectric.buildActivity(MyHeathActivity.class, new Intent()).setup();
        MyHeathActivity heath = controller.get();
        final TextView button = heath.findViewById(R.id.connet_watch);
        button.performClick();
        Intent scan = AppHost.nextStarted(heath);
        DeviceScanActivity picker = AppHost.start(DeviceScanActivity.class, scan);
        ListView list = picker.findViewById(R.id.device_scan_lv);
        // Each list row reads as the device name, a newline, then the MAC.
        assertEquals("K12 Band\n" + MAC, list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent back = AppHost.nextStarted(picker);
        assertEquals(MAC, back.getStringExtra("mac"));
        // The picker's answer comes back to the health screen as a new intent carrying the MAC,
        // which starts the connection.
        controller.newIntent(back);
        assertEquals("正在连接...", button.getText().toString());

        // The first GATT the app opened for this device; its shadow lets the test add services and
        // read what the app writes.
        BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);
        ShadowBluetoothGatt device = Shadow.extract(gatt);
        // Builds the service the app looks for, with a write characteristic and a notify
        // characteristic that carries the standard client characteristic configuration descriptor.
        BluetoothGattService uart = new BluetoothGattService(BluetoothLeService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uart.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothLeService.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(notify);
        device.addDiscoverableService(uart);
        shadowOf(watch).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The connection counts as done once the app writes a frame longer than four bytes with
        // the checked value at index 4.
        assertTrue(AppHost.waitFor(() -> device.getLatestWrittenBytes() != null && device.getLatestWrittenBytes().length > 4
                && device.getLatestWrittenBytes()[4] == 0x51));
        assertEquals("手环已连接", ((TextView) heath.findViewById(R.id.connet_state_tv)).getText().toString());
        assertEquals("解绑手环", button.getText().toString());

        // Three notification payloads are fed straight into the app's GATT callback, in this
        // order; the step and sleep texts checked below are what the screen shows after them.
        notify.setValue(new byte[]{(byte) 0xAB, 0, 0x0A, (byte) 0xFF, 0x51, 0x08, 0, 0x10, 0, 0, 0, (byte) 200, 2, 30, 1, 15, 3});
        device.getGattCallback().onCharacteristicChanged(gatt, notify);
        notify.setValue(new byte[]{(byte) 0xAB, 0, 0x10, (byte) 0xFF, 0x51, 0x20, 25, 3, 12, 9, 0, 1, (byte) 0xF4, 0, 0, 30, 80, 98, 110, 70});
        device.getGattCallback().onCharacteristicChanged(gatt, notify);
        notify.setValue(new byte[]{1, 20, 0, 40, 2});
        device.getGattCallback().onCharacteristicChanged(gatt, notify);
        final TextView steps = heath.findViewById(R.id.run_tv);
        // The step count appears through asynchronous processing, so the test waits for it; the
        // sleep text is set by then.
        assertTrue(AppHost.waitFor(() -> "步行:4096/步".equals(steps.getText().toString())));
        assertEquals("睡眠:3小时45分钟", ((TextView) heath.findViewById(R.id.sleep_time_tv)).getText().toString());

        // The upload scheduler is read by reflection to check that it runs while the screen is
        // alive and is shut down on destroy.
        ScheduledExecutorService scheduler = (ScheduledExecutorService) field(heath, "scheduler");
        assertFalse(scheduler.isShutdown());
        // Triggers the upload directly instead of waiting for the schedule; the stub then holds
        // two readings, and the second one is checked field by field.
        heath.uploadHealthData();
        assertTrue(AppHost.waitFor(() -> HealthRoutes.area().watchData.size() == 2));
        JsonObject hourly = HealthRoutes.area().watchData.get(1);
        assertEquals("2025-3-12 9:00", hourly.get("time").getAsString());
        assertEquals(500, hourly.get("step").getAsInt());
        assertEquals(98, hourly.get("bloodOxygen").getAsInt());
        assertEquals(40, hourly.get("deepSleepMinute").getAsInt());
        assertEquals(MAC, hourly.get("watchId").getAsString());

        heath.findViewById(R.id.step_rel).performClick();
        String step = url(heath);
        // The page URL carries the token parameter URL-encoded, then the watch MAC and getType 0.
        assertTrue(step.contains("mobilegrow/toWatchStepIndex.do?token=sys_token%3Dtoken-1001%26sys_id%3D11_1001_3_2001"));
        assertTrue(step.endsWith("&watchId=" + MAC + "&getType=0"));
        // Fetches the step page from the stub and expects the step count from the readings in its
        // body.
        assertTrue(new java.util.Scanner(new java.net.URL(step).openStream(), "UTF-8").useDelimiter("\\A").next().contains("4096步"));
        heath.findViewById(R.id.sleep_rel).performClick();
        assertTrue(url(heath).contains("mobilegrow/toWatchSleepIndex.do?token="));
        heath.findViewById(R.id.common_title_right).performClick();
        Intent help = AppHost.nextStarted(heath);
        assertEquals(BlueToothHelpActivity.class.getName(), help.getComponent().getClassName());
        BlueToothHelpActivity helpPage = AppHost.start(BlueToothHelpActivity.class, help);
        assertTrue(url(helpPage).endsWith("html/grow/watchHelp.html?gettype=1"));

        button.performClick();
        // The unbind button releases exactly one service connection.
        assertEquals(1, shadowOf(ctx).getUnboundServiceConnections().size());
        // Unbinding the service side closes the GATT and resets the button, the state text and the
        // static connected flag.
        service.unbind();
        assertTrue(device.isClosed());
        assertEquals("连接手环", button.getText().toString());
        assertEquals("手环未连接", ((TextView) heath.findViewById(R.id.connet_state_tv)).getText().toString());
        assertFalse(MyHeathActivity.isWristbandConnected);
        // Destroying the screen must shut down its upload scheduler.
        controller.pause().stop().destroy();
        assertTrue(scheduler.isShutdown());
    }

    /** The URL the screen's web view (id wv_vip) loaded last. */
    private static String url(android.app.Activity a) {
        // Reads the last loaded URL from the screen's web view; the cast fails if the view is not
        // a WebView.
        return shadowOf((android.webkit.WebView) a.findViewById(R.id.wv_vip)).getLastLoadedUrl();
    }
}
