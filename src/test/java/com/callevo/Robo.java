package com.callevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callevo.activity.FyGuideActivity;
import com.callevo.activity.FyLoginActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.example.FyMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/** Drives the app under Robolectric: the stand-in server, the main looper, started activities. */
public final class Robo {

    public static void server() throws Exception {
        SdkServer.start(URI.create(WebApi.HOST).getPort());
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most about 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and brings it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        if (!next[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** What a person sees: the activity's visible texts, then each showing dialog's. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                texts(d.getWindow().getDecorView(), sb.append("\n  [").append(d.getClass().getSimpleName()).append("]"));
            }
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The demo started, privacy agreed, init done, then the login screen signs in an account the stand-in keeps. */
    public static FyMainActivity loggedIn(String user) throws Exception {
        server();
        // The tap guards (Utils.isFastClick 1 s, isFastClick_2 2 s) count real time, across tests too.
        Thread.sleep(2000);
        SdkServer.users.put(user, new HashMap<>(Map.of("uid", "9" + Math.abs(user.hashCode() % 10000), "uname", user,
                "pwd", "pw", "phone", "", "auth", "0", "birthday", "19900101")));
        FyMainActivity main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        FyGuideActivity guide = follow(FyGuideActivity.class);
        guide.findViewById(AppConfig.resourceId(guide, "fy_bt_agree", "id")).performClick();
        FyLoginActivity login = follow(FyLoginActivity.class);
        ((EditText) login.findViewById(AppConfig.resourceId(login, "fy_edit_account", "id"))).setText(user);
        ((EditText) login.findViewById(AppConfig.resourceId(login, "fy_edit_pwd", "id"))).setText("pw");
        login.findViewById(AppConfig.resourceId(login, "fy_bt_login", "id")).performClick();
        waitFor("login", login::isFinishing);
        Thread.sleep(1000);
        return main;
    }
}
