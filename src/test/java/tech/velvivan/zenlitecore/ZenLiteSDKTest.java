/*
 * Checks the SDK's logging and version string. Every log message reaches the log callback, with
 * its level prefixed. Logcat gets only messages at or above the set level. Lines raised while a
 * device parses incoming frames reach the callback only at or above that level. The log callback
 * and level are static, shared by all tests.
 */
package tech.velvivan.zenlitecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZenLiteSDKTest {
    /**
     * Resetting the static callback and level keeps one test's settings from leaking into the
     * next.
     */
    @After
    public void tearDown() {
        ZenLiteSDK.setLogCallback(null);
        ZenLiteSDK.setLogLevel(ZenLiteSDK.LogLevel.INFO);
    }

    @Test
    public void sdkVersionComesFromTheNativeLibrary() {
        assertEquals("1.0.0-stub", ZenLiteSDK.getSdkVersion());
    }

    @Test
    public void everyMessageReachesTheCallbackAndLogcatOnlyAtOrAboveTheLevel() {
        List<String> lines = new ArrayList<>();
        ZenLiteSDK.setLogCallback(lines::add);
        ZenLiteSDK.setLogLevel(ZenLiteSDK.LogLevel.WARN);
        ZenLiteSDK.logD("T", "d");
        ZenLiteSDK.logI("T", "i");
        ZenLiteSDK.logW("T", "w");
        ZenLiteSDK.logE("T", "e");
        assertEquals(List.of("[DEBUG] T: d", "[INFO] T: i", "[WARN] T: w", "[ERROR] T: e"), lines);
        List<String> logcat = new ArrayList<>();
        ShadowLog.getLogsForTag("T").forEach(item -> logcat.add(item.msg));
        assertEquals(List.of("w", "e"), logcat);

        // NONE stops even errors from reaching Logcat, so the count stays at two.
        ZenLiteSDK.setLogLevel(ZenLiteSDK.LogLevel.NONE);
        ZenLiteSDK.logE("T", "quiet");
        assertEquals(2, ShadowLog.getLogsForTag("T").size());
    }

    @Test
    public void nativeLinesReachTheCallbackAtTheirLevel() {
        List<String> lines = new ArrayList<>();
        ZenLiteSDK.setLogCallback(lines::add);
        ZenLiteDevice device = ZenLiteDevice.getInstance("log-device");
        device.setListener(new Recorder());
        ZenLiteSDK.setLogLevel(ZenLiteSDK.LogLevel.ERROR);
        // Clearing after setup means only the frame's own output is checked.
        lines.clear();
        // A frame of unknown type 0x7f logs at WARN, below ERROR, so the callback stays empty.
        device.onDataReceived(Headband.frame(0x7f));
        assertTrue(lines.isEmpty());

        ZenLiteSDK.setLogLevel(ZenLiteSDK.LogLevel.WARN);
        device.onDataReceived(Headband.frame(0x7f));
        assertEquals("[WARN] zenlite: unknown frame type 0x7f, 0 bytes skipped", lines.get(lines.size() - 1));
    }
}
