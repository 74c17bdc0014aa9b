/*
 * Checks crash reporting end to end. The demo's crash buttons are tapped twice for a Java
 * NullPointerException and once for a native crash. The test then waits for the /data/crash and
 * "collapse" reports on SdkServer, and for the Java crashes to reach the earlier default handler.
 * The recording handler is installed once, before any app start, so the app's own handler finds it
 * as the one to pass crashes on to.
 */
package com.callevo.utils.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.callevo.Robo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /** What reached the handler the app found at its start (the runtime's, which would end the process). */
    private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void runtimeHandler() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
    }

    @Test
    public void crashButtonsReportJavaAndNativeCrashesAndHandJavaOnesOn() throws Exception {
        // These crash-limit settings are read from the server config; with both at 60000, the
        // three crashes here report serious as 0, 1, 1.
        SdkServer.config.put("twiceCrashLimit", "60000");
        SdkServer.config.put("thirdCrashLimit", "60000");
        View main = Robo.startLoggedIn("crash", "19900101").getWindow().getDecorView();
        for (String button : new String[]{"空指针（NullPointerException）", "空指针（NullPointerException）", "原生（Native）"}) {
            // A tap that throws lets a Java crash escape Robolectric's main-looper dispatch; the
            // catch passes it to the default handler, as the runtime would.
            try {
                Robo.tap(Robo.find(main, "崩溃：" + button));
            } catch (RuntimeException e) {
                // what the runtime does with an exception nothing caught on the main thread
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
        // There are three crash reports but only two handed on: the native crash is reported
        // without reaching the Java handler.
        Robo.waitFor("reports", () -> Robo.sent("/data/crash", "name").size() == 3 && handedOn.size() == 2
                && Collections.frequency(Robo.sent("/data/report", "event"), "collapse") == 3);
        assertEquals(List.of("java.lang.NullPointerException", "java.lang.NullPointerException", "SIGSEGV"), Robo.sent("/data/crash", "name"));
        assertEquals(List.of("0", "1", "1"), Robo.sent("/data/crash", "serious"));
        // Each stack starts with a line naming the kind of crash, then the exception or signal
        // name.
        assertTrue(Robo.sent("/data/crash", "stack").get(0).startsWith("JavaCrash\njava.lang.NullPointerException"));
        assertTrue(Robo.sent("/data/crash", "stack").get(2).startsWith("NativeCrash\nSIGSEGV\n#0 "));
        assertTrue(handedOn.get(0) instanceof NullPointerException);
    }
}
