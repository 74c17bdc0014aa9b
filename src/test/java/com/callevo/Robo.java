package com.callevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callevo.activity.FyGuideActivity;
import com.callevo.activity.FyLoginActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.database.FyDatabaseHelper;
import com.callevo.example.FyMainActivity;
import com.callevo.view.FyFloatView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

    /** What a person sees: the activity's visible texts, then each showing dialog's, then a new toast. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                texts(d.getWindow().getDecorView(), sb.append("\n  [").append(d.getClass().getSimpleName()).append("]"));
            }
        }
        return toast(sb).toString();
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

    private static Toast lastToast;

    /** Adds the latest toast's text, once: a toast shown since the last screen. */
    private static StringBuilder toast(StringBuilder sb) {
        Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest != lastToast) {
            lastToast = latest;
            sb.append("\n  [toast] ").append(ShadowToast.getTextOfLatestToast());
        }
        return sb;
    }

    /** The view in this tree that shows exactly this text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps as a person does, a second after the last tap (Utils.isFastClick drops quicker ones). */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(1000);
        v.performClick();
    }

    /** Starts the demo app, agrees to the privacy guide and logs in as a user the stand-in knows. */
    public static FyMainActivity startLoggedIn(String user, String birthday) throws Exception {
        server();
        // The tap guards (Utils.isFastClick 1 s, isFastClick_2 2 s) count real time, across tests too.
        Thread.sleep(2000);
        SdkServer.requests.clear();
        SdkServer.users.put(user, new ConcurrentHashMap<>(Map.of("uid", "" + (7000 + SdkServer.users.size()),
                "uname", user, "pwd", "pw" + user, "phone", "", "auth", "0", "birthday", birthday)));
        FyMainActivity main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        FyGuideActivity guide = follow(FyGuideActivity.class);
        guide.findViewById(AppConfig.resourceId(guide, "fy_bt_agree", "id")).performClick();
        FyLoginActivity login = follow(FyLoginActivity.class);
        ((TextView) login.findViewById(AppConfig.resourceId(login, "fy_edit_account", "id"))).setText(user);
        ((TextView) login.findViewById(AppConfig.resourceId(login, "fy_edit_pwd", "id"))).setText("pw" + user);
        tap(find(login.getWindow().getDecorView(), "登录"));
        waitFor("login", () -> SdkServer.users.get(user).get("uid").equals(AppConfig.uid));
        Thread.sleep(1000);
        return main;
    }

    /** The float ball the SDK added to the game's window. */
    public static FyFloatView ball(Activity game) {
        FyFloatView ball = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            ball = v instanceof FyFloatView ? (FyFloatView) v : ball;
        }
        return ball;
    }

    /** The value of key in each request to path the stand-in got, in order. */
    public static List<String> sent(String path, String key) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> r : SdkServer.requests(path)) {
            values.add(r.get(key));
        }
        return values;
    }

    /** Runs the main looper and its clock for ms milliseconds. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Whether something logged under tag a message containing text. */
    public static boolean logged(String tag, String text) {
        return org.robolectric.shadows.ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** How many failed reports the app has stored for a retry. */
    public static int storedRecords() {
        int[] n = new int[1];
        FyDatabaseHelper.getInstance().getCount(count -> n[0] = count);
        return n[0];
    }

    /** Puts a static field back to the value it has when the process starts (tests of a class share one process). */
    public static void reset(Class<?> type, String field, Object start) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, start);
    }
}
