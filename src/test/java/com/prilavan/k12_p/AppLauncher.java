package com.prilavan.k12_p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.prilavan.k12_p.activity.main.WelcomeActivity;
import com.prilavan.k12_p.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host (README: start command): launches the manifest's launcher activity, accepts
 * the agreement, signs in on the login screen with -Dphone/-Dcode (the stand-in server's first parent by
 * default) and follows each activity the app starts, printing each screen and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppHost.reset();
        Activity screen = AppHost.start(WelcomeActivity.class);
        shadowOf(screen).getNextStartedActivity(); // the system's permission screen
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        for (int i = 0; screen != null && i < 6; i++) {
            print(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_agree_btn_use) != null) {
                System.out.println("   [agreement dialog] " + AppHost.texts(dialog.getWindow().getDecorView()));
                dialog.findViewById(R.id.dialog_agree_btn_use).performClick();
            }
            if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.login_et_phone)).setText(System.getProperty("phone", "13800000001"));
                ((EditText) screen.findViewById(R.id.login_et_code)).setText(System.getProperty("code", "246810"));
                System.out.println("   [sign in] " + System.getProperty("phone", "13800000001"));
                screen.findViewById(R.id.login_btn_login).performClick();
            }
            Intent next = AppHost.nextStarted(screen);
            screen = next == null ? null : start(next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + AppHost.texts(screen.getWindow().getDecorView()));
    }
}
