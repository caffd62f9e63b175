package com.prilavan.k12_p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.stub.StubServer;
import com.prilavan.k12_p.util.CommonUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test host helpers: the stand-in server, activity start-up and waiting on the main looper. */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the stand-in server once, resets its state and the app's cached preferences. */
    public static void reset() throws Exception {
        StubServer.start();
        StubServer.reset();
        Field prefs = CommonUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** The state a sign-in of the seed's parent 1001 leaves: the parent, the child (0: the no-child placeholder), the token. */
    public static void signIn(Context ctx, int studentId) {
        Gson gson = new Gson();
        CommonUtils.putObject(ctx, gson.fromJson(StubServer.GSON.toJson(StubServer.state().parent(1001).bean()), ParentInfoBean.class));
        CommonUtils.putObject(ctx, gson.fromJson(studentId == 0 ? "{\"studentID\":0,\"schoolID\":0,\"unitID\":0}"
                : StubServer.GSON.toJson(StubServer.state().student(studentId)), StudentBean.class));
        CommonUtils.putString(ctx, "login_token", "token-1001");
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** Runs the main looper (its clock 50 ms a step) until the condition holds; network answers arrive on it. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets answers still on their way reach the app before the test ends, so none lands in the next test's set-up. */
    public static void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the next activity that the given one starts. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(activity).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The visible texts of a view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
