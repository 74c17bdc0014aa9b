/*
 * Prints what appears at each step of a first start: the main screen, the privacy guide, the
 * screen once init has stored a token after agree, and the login screen that follows. It asserts
 * nothing itself; Robo.follow and Robo.waitFor fail it if a different activity starts or no token
 * arrives in time.
 */
package com.callevo;

import android.widget.Button;

import com.callevo.activity.FyGuideActivity;
import com.callevo.activity.FyLoginActivity;
import com.callevo.config.AppConfig;
import com.callevo.example.FyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the stand-in server and the demo app, driven as a person would. */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        Robo.server();
        FyMainActivity main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        System.out.println("1. " + Robo.screen(main));
        FyGuideActivity guide = Robo.follow(FyGuideActivity.class);
        System.out.println("2. " + Robo.screen(guide));
        // The button is found by resource name because its id is resolved at run time through
        // AppConfig.
        Button agree = guide.findViewById(AppConfig.resourceId(guide, "fy_bt_agree", "id"));
        System.out.println("   tap " + agree.getText());
        agree.performClick();
        // Init counts as done once AppConfig.token is no longer empty.
        Robo.waitFor("init", () -> !AppConfig.token.isEmpty());
        System.out.println("3. " + Robo.screen(main));
        FyLoginActivity login = Robo.follow(FyLoginActivity.class);
        System.out.println("4. " + Robo.screen(login));
    }
}
