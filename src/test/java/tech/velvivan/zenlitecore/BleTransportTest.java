/*
 * Runs ZenLiteDevice over a real BleTransport, with the headband played by Headband on
 * Robolectric's Bluetooth shadows. Each connect goes through service discovery, notification setup
 * and the reads before any frame is sent. Tests push frames as notifications and inspect the last
 * written bytes. They check connectivity order, battery and Device Information reporting, command
 * frames and their replies, the reply timeout, and which data is dropped without a connection or
 * contact. Each test uses its own address, since getInstance returns one device per id.
 */
package tech.velvivan.zenlitecore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.velvivan.zenlitecore.Headband.frame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ZenLiteDevice on BleTransport, with the headband on Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class BleTransportTest {
    private final Recorder recorder = new Recorder();
    /**
     * Command results in arrival order; null marks success and a ZenLiteError marks a failure or
     * timeout.
     */
    private final List<ZenLiteError> responses = new ArrayList<>();

    /**
     * Battery level 87 and all five Device Information values present.
     */
    private static Headband headband(String address) {
        return new Headband(address, 87, "Velvivan", "ZL-1", "SN-42", "B2", "3.1.0");
    }

    @Test
    public void connectAndDisconnect() {
        Headband headband = headband("00:00:00:00:00:01");
        List<String> bleLog = new ArrayList<>();
        // The log hook is set only around connect; its first entry comes from connect(), which
        // logs before anything else.
        ZenLiteSDK.nordicLogCallback = bleLog::add;
        ZenLiteDevice device = headband.connect(recorder);
        ZenLiteSDK.nordicLogCallback = null;
        assertEquals("[INFO] BleTransport: connect 00:00:00:00:00:01", bleLog.get(0));
        assertEquals(List.of(ZenLiteSDK.Connectivity.CONNECTING, ZenLiteSDK.Connectivity.CONNECTED), recorder.connectivity);
        assertTrue(device.isConnected());
        // A 0x10 frame carrying 2 leaves getContactState at 2, so that the later reset to UNKNOWN
        // shows.
        headband.send(frame(0x10, 2));
        assertEquals(2, device.getContactState());

        // DISCONNECTING is reported at once and DISCONNECTED once the shadow link closes; closing
        // also resets the contact state.
        headband.transport.disconnect();
        assertEquals(List.of(ZenLiteSDK.Connectivity.CONNECTING, ZenLiteSDK.Connectivity.CONNECTED,
                ZenLiteSDK.Connectivity.DISCONNECTING, ZenLiteSDK.Connectivity.DISCONNECTED), recorder.connectivity);
        assertTrue(shadowOf(headband.gatt).isClosed());
        assertEquals(ZenLiteSDK.ContactState.UNKNOWN.getValue(), device.getContactState());
    }

    @Test
    public void connectivityWithoutAListenerIsKeptAndReachesALaterOneOnTheMainThread() throws InterruptedException {
        ZenLiteDevice device = ZenLiteDevice.getInstance("no-listener-yet");
        // The state is kept even with no listener set.
        device.onConnectivityChanged(ZenLiteSDK.Connectivity.CONNECTING);
        assertEquals(ZenLiteSDK.Connectivity.CONNECTING, device.getConnectivity());
        List<Thread> threads = new ArrayList<>();
        device.setListener(new Recorder() {
            @Override
            public void onConnectivityChange(ZenLiteSDK.Connectivity connectivity) {
                threads.add(Thread.currentThread());
            }
        });
        Thread transportThread = new Thread(() -> device.onConnectivityChanged(ZenLiteSDK.Connectivity.DISCONNECTING));
        transportThread.start();
        transportThread.join();
        // The call from the other thread reaches the listener only when the main looper runs.
        // Exactly one call arrives, and it arrives on the main looper's thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), threads);
    }

    @Test
    public void batteryLevelIsReadThenNotified() {
        Headband headband = headband("00:00:00:00:00:02");
        headband.connect(recorder);
        // 87 comes from the read at connect and 200 from a notification; 200 also checks the
        // unsigned byte conversion.
        headband.send(headband.battery, new byte[]{(byte) 200});
        assertEquals(List.of(87, 200), recorder.batteryLevels);
    }

    @Test
    public void deviceInformationHasNullForAMissingCharacteristic() {
        // The serial value is null, so Headband leaves that characteristic out and its read is
        // skipped.
        new Headband("00:00:00:00:00:03", 50, "Velvivan", "ZL-1", null, "B2", "3.1.0").connect(recorder);
        DeviceInfo info = recorder.deviceInfo;
        assertEquals(Arrays.asList("Velvivan", "ZL-1", null, "B2", "3.1.0"), Arrays.asList(info.manufacturerName,
                info.modelNumber, info.serialNumber, info.hardwareRevision, info.firmwareRevision));
    }

    @Test
    public void commandIsWrittenAndItsReplyCallsBack() {
        Headband headband = headband("00:00:00:00:00:04");
        ZenLiteDevice device = headband.connect(recorder);
        // 0 means the command was written. The reply type is the command type plus 0x80 (0x01
        // gives 0x81), matched by msgId.
        assertEquals(0, device.startEEG(responses::add));
        int msgId = headband.writtenMsgId();
        assertArrayEquals(frame(0x01, msgId, ZenLiteSDK.AFESampleRate.SR256.getValue()), headband.written());
        headband.send(frame(0x81, msgId, 0));

        device.sysConfig(DeviceCommand.ZL_CMD_SHUT_DOWN, responses::add);
        msgId = headband.writtenMsgId();
        assertArrayEquals(frame(0x04, msgId, 5), headband.written());
        // Status 7 comes back as ZenLiteError(7), while status 0 in the first reply came back as
        // null.
        headband.send(frame(0x84, msgId, 7));
        assertEquals(Arrays.asList(null, new ZenLiteError(7)), responses);
    }

    @Test
    public void eachCommandPacksItsFrame() {
        Headband headband = headband("00:00:00:00:00:05");
        ZenLiteDevice device = headband.connect(recorder);
        device.stopEEG(null);
        // writtenMsgId takes the first payload int, after the four header bytes.
        assertArrayEquals(frame(0x01, headband.writtenMsgId(), 1), headband.written());
        device.startIMU(null);
        assertArrayEquals(frame(0x02, headband.writtenMsgId(), 3, 3), headband.written());
        device.stopIMU(null);
        assertArrayEquals(frame(0x02, headband.writtenMsgId(), 1, 0), headband.written());
        device.startPPG(PPGSampleRate.SR25, null);
        assertArrayEquals(frame(0x03, headband.writtenMsgId(), 4, 2, 0, 0), headband.written());
        device.stopPPG(null);
        assertArrayEquals(frame(0x03, headband.writtenMsgId(), 1, 0, 0, 0), headband.written());
        device.setDeviceName("Zen", null);
        assertArrayEquals(frame(0x04, headband.writtenMsgId(), 8, "Zen"), headband.written());
        device.setSleepIdleTime(600, null);
        assertArrayEquals(frame(0x04, headband.writtenMsgId(), 9, 600), headband.written());
        device.sendPairCmd(true, "phone-1", null);
        assertArrayEquals(frame(0x04, headband.writtenMsgId(), 1, "phone-1"), headband.written());
        device.sendPairCmd(false, "phone-1", null);
        assertArrayEquals(frame(0x04, headband.writtenMsgId(), 2, "phone-1"), headband.written());
    }

    @Test
    public void noReplyTimesOut() {
        Headband headband = headband("00:00:00:00:00:06");
        headband.connect(recorder).startIMU(responses::add);
        // Nothing arrives at 2999 ms; the timeout fires at 3000 ms, and the later reply adds
        // nothing to responses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertTrue(responses.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        headband.send(frame(0x82, headband.writtenMsgId(), 0));
        assertEquals(List.of(new ZenLiteError(ZenLiteError.ERROR_RESPONSE_TIMEOUT)), responses);
    }

    @Test
    public void commandsNeedAConnection() {
        ZenLiteDevice device = ZenLiteDevice.getInstance("not-connected");
        device.setListener(recorder);
        // With no transport connected, each command returns -1 and still calls back once with
        // ERROR_DEVICE_NOT_CONNECTED, giving six responses.
        assertEquals(-1, device.startEEG(responses::add));
        assertEquals(-1, device.startIMU(responses::add));
        assertEquals(-1, device.startPPG(PPGSampleRate.SR5, responses::add));
        assertEquals(-1, device.sysConfig(DeviceCommand.ZL_CMD_RESET, responses::add));
        assertEquals(-1, device.setDeviceName("x", responses::add));
        assertEquals(-1, device.setSleepIdleTime(1, responses::add));
        assertEquals(6, responses.size());
        assertTrue(responses.stream().allMatch(e -> e.getCode() == ZenLiteError.ERROR_DEVICE_NOT_CONNECTED));
    }

    @Test
    public void ppgNeedsAllContacts() {
        Headband headband = headband("00:00:00:00:00:07");
        headband.connect(recorder);
        byte[] algo = new byte[60];
        algo[0x24] = 1; // spo2_lsq_flag
        algo[56] = 3;   // contact_state
        byte[] ppg = frame(0x50, 9, 25f, 12f, 1, 1, 10, 20, 30, 40, 1, algo, 2, 0.5f, -0.5f);
        // The same PPG frame is dropped at contact 2 and delivered at contact 3.
        headband.send(frame(0x10, 2), ppg);
        assertNull(recorder.ppg);
        headband.send(frame(0x10, 3), ppg);
        PPG data = recorder.ppg;
        assertEquals(9, data.sequence_num);
        assertEquals(12f, data.respiratory_rate, 0);
        assertEquals(RespiratoryState.IN, data.respiratory_state);
        assertEquals("PPGRaw{green1_count=10, green2_count=20, ir_count=30, red_count=40}", data.raw_data.get(0).toString());
        assertEquals(1, data.algo_data.get(0).spo2_lsq_flag);
        assertEquals(3, data.algo_data.get(0).contact_state);
        assertArrayEquals(new float[]{0.5f, -0.5f}, data.respiratory_curve, 0);
    }

    @Test
    public void attentionMeditationAndSleepNeedAConnectionAndEEGContact() {
        Headband headband = headband("00:00:00:00:00:08");
        ZenLiteDevice device = headband.connect(recorder);
        byte[][] frames = {frame(0x30, 0.7f, 0.6f), frame(0x31, 0.5f, 0.4f, 0.3f), frame(0x32, 2, 0.9f, 0.1f)};
        // At contact 1 all three frames are dropped; at contact 2 they are delivered.
        headband.send(frame(0x10, 1));
        headband.send(frames);
        assertNull(recorder.attention);
        headband.send(frame(0x10, 2));
        headband.send(frames);
        assertEquals(0.7f, recorder.attention, 0);
        assertArrayEquals(new float[]{0.5f, 0.4f, 0.3f}, recorder.meditation, 0);
        assertArrayEquals(new float[]{2, 0.9f, 0.1f}, recorder.sleep, 0);

        // After a disconnect a frame fed straight to onDataReceived is still dropped, so the
        // connection is checked on the device side too.
        headband.transport.disconnect();
        recorder.attention = null;
        device.onDataReceived(frame(0x30, 0.2f, 0.2f));
        assertNull(recorder.attention);
    }
}
