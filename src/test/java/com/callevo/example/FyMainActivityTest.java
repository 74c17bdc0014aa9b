package com.callevo.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.callevo.activity.FyGuideActivity;
import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FyMainActivityTest {

    @Test
    public void startShowsPrivacyGuide() {
        assertEquals(FyApplication.class, RuntimeEnvironment.getApplication().getClass());
        FyMainActivity main = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FyGuideActivity.class.getName(), next.getComponent().getClassName());
        FyGuideActivity guide = Robolectric.buildActivity(FyGuideActivity.class, next).setup().get();
        assertNotNull(guide.findViewById(AppConfig.resourceId(guide, "fy_bt_agree", "id")));
        assertNotNull(guide.findViewById(AppConfig.resourceId(guide, "fy_bt_disagree", "id")));
    }
}
