// Stand-in for the LayaAir engine's JS bridge (not the real engine): RunJS records each script in order instead of running it.
package layaair.game.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConchJNI {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void RunJS(String script) {
        scripts.add(script);
    }
}
