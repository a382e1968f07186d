package dranono.game.HelloProject_TapLive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The start, not part of the test run: launches the game's main activity under Robolectric, the Android host,
// with the app's log on standard output (mvn -B -q test -Dtest=Start).
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(HelloProject_TapLive.class).setup();
        System.out.println(RuntimeEnvironment.getApplication().getPackageName() + " InAppPurchase status: " + InAppPurchase.getStatus());
    }
}
