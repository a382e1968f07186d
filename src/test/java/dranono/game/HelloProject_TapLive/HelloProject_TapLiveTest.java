/*
 * Launches the main activity under Robolectric and checks what the launch leaves behind: the log
 * lines under the "tapjoy" tag, in order, and the static billing status.
 */
package dranono.game.HelloProject_TapLive;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelloProject_TapLiveTest {

    //起動するとtapjoyに接続してオファーウォールを表示し、課金の準備が完了する
    @Test
    public void launchConnectsTapjoyShowsOfferwallAndSetsUpBilling() {
        Robolectric.buildActivity(HelloProject_TapLive.class).setup();

        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tapjoy")) {
            messages.add(item.msg);
        }
        // The whole list is compared, so an extra, missing or reordered tapjoy log line fails the
        // test.
        assertEquals(Arrays.asList("tapjoyさん処理開始", "tapjoyconnect成功", "tapjoyさん成功", "tapjoyさん表示"), messages);
        // Status 1 is expected because InAppPurchase.setup ran inside onCreate during this launch.
        assertEquals(1, InAppPurchase.getStatus());
    }
}
