package demo;

import com.callevo.Robo;
import com.callevo.activity.FyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's second start: the stand-in server and the LayaAir demo, driven as the engine's scripts would. */
@RunWith(RobolectricTestRunner.class)
public class LayaStart {

    @Test
    public void start() throws Exception {
        Robo.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSBridge.showTips("加载中");
        JSBridge.loading(100);
        Robo.idle(100);
        System.out.println("1. " + Robo.screen(main));
        JSBridge.hideSplash();
        JSBridge.onInitSdk();
        FyLoginActivity login = Robo.follow(FyLoginActivity.class);
        System.out.println("2. " + Robo.screen(login));
    }
}
