/*
 * Feeds frame bytes straight into ZenLiteDevice.onDataReceived, the entry point BleTransport uses,
 * and checks what reaches a Recorder. The tests cover one device per id, changes in contact state
 * and orientation, raw and filtered EEG, brain waves and IMU decoding. They also check that frames
 * split across calls, several frames in one call, and junk bytes are all handled.
 */
package tech.velvivan.zenlitecore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static tech.velvivan.zenlitecore.Headband.frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import tech.velvivan.zenlitejna.bridge.Point3D;

/**
 * The headband's data frames, fed as the BLE layer feeds them, through onDataReceived.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenLiteDeviceTest {
    private final Recorder recorder = new Recorder();

    /**
     * Each test passes its own id, because getInstance returns the same device for the same id.
     */
    private ZenLiteDevice device(String id) {
        ZenLiteDevice device = ZenLiteDevice.getInstance(id);
        device.setListener(recorder);
        return device;
    }

    /**
     * Concatenates frames, as if one notification carried several.
     */
    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    @Test
    public void oneDevicePerIdWiredBySetListener() throws InterruptedException {
        ZenLiteDevice device = ZenLiteDevice.getInstance("one");
        assertSame(device, ZenLiteDevice.getInstance("one"));
        assertNotSame(device, ZenLiteDevice.getInstance("two"));
        // A frame fed before setListener leaves the contact state at 0.
        device.onDataReceived(frame(0x10, 2));
        device.setListener(recorder);
        System.gc(); // the native device's callbacks must outlive a collection
        Thread.sleep(100);
        assertEquals(0, device.getContactState());
        device.onDataReceived(frame(0x10, 2));
        assertEquals(List.of(ZenLiteSDK.ContactState.EEG), recorder.contactStates);
    }

    @Test
    public void contactStateAndOrientationAreReportedOnChange() {
        ZenLiteDevice device = device("contact");
        // The repeated contact frame is reported only once.
        device.onDataReceived(join(frame(0x10, 3), frame(0x10, 3), frame(0x11, 1)));
        assertEquals(List.of(ZenLiteSDK.ContactState.ALL), recorder.contactStates);
        assertEquals(ZenLiteSDK.Orientation.UPWARD, recorder.orientation);
        assertEquals(ZenLiteSDK.ContactState.ALL.getValue(), device.getContactState());
    }

    @Test
    public void eegComesRawAndFiltered() {
        device("eeg").onDataReceived(frame(0x20, 7, 256f, 3, 1f, 2f, 6f));
        assertEquals(7, recorder.rawEEG.getSequenceNumber());
        assertEquals(256, recorder.rawEEG.getSampleRate(), 0);
        assertArrayEquals(new float[]{1, 2, 6}, recorder.rawEEG.getEEGData(), 0);
        // The filtered values here equal the raw ones minus their mean: (1 + 2 + 6) / 3 = 3 gives
        // -2, -1 and 3.
        assertArrayEquals(new float[]{-2, -1, 3}, recorder.eeg.getEEGData(), 1e-6f);
    }

    @Test
    public void brainWaves() {
        device("waves").onDataReceived(frame(0x21, 1f, 2f, 3f, 4f, 5f, 6f));
        BrainWave w = recorder.brainWave;
        assertArrayEquals(new double[]{1, 2, 3, 4, 5, 6},
                new double[]{w.getDelta(), w.getTheta(), w.getAlpha(), w.getLowBeta(), w.getHighBeta(), w.getGamma()}, 0);
    }

    @Test
    public void imuCarriesAccGyroEulerHeadAndBody() {
        // After the header ints come two samples of nine floats each: acc xyz, gyro xyz, then yaw,
        // pitch and roll.
        device("imu").onDataReceived(frame(0x40, 5, 50f, 2, 3, 2,
                1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f,
                11f, 12f, 13f, 14f, 15f, 16f, 17f, 18f, 19f));
        IMU imu = recorder.imu;
        assertEquals(50f, imu.sample_rate, 0);
        assertEquals(HeadRotation.RIGHT, imu.head);
        assertEquals(BodyPose.LEAN_FORWARD, imu.body);
        assertEquals(2, imu.acc_data.size);
        Point3D[] acc = (Point3D[]) imu.acc_data.data.toArray(2);
        assertEquals(Arrays.asList(1f, 2f, 3f, 11f, 12f, 13f),
                Arrays.asList(acc[0].x, acc[0].y, acc[0].z, acc[1].x, acc[1].y, acc[1].z));
        assertEquals(14f, ((Point3D[]) imu.gyro_data.data.toArray(2))[1].x, 0);
        assertArrayEquals(new float[]{7, 17}, imu.euler_angle_data.yaw, 0);
        assertArrayEquals(new float[]{8, 18}, imu.euler_angle_data.pitch, 0);
        assertArrayEquals(new float[]{9, 19}, imu.euler_angle_data.roll, 0);
    }

    @Test
    public void framesMaySplitOrJoinAndBytesThatStartNoFrameAreDropped() {
        ZenLiteDevice device = device("split");
        byte[] eeg = frame(0x20, 1, 256f, 2, 1f, 3f);
        // Six bytes hold only part of the frame, so nothing is delivered yet.
        device.onDataReceived(Arrays.copyOfRange(eeg, 0, 6));
        assertNull(recorder.rawEEG);
        device.onDataReceived(join(Arrays.copyOfRange(eeg, 6, eeg.length), frame(0x11, 2)));
        assertArrayEquals(new float[]{1, 3}, recorder.rawEEG.getEEGData(), 0);
        assertEquals(ZenLiteSDK.Orientation.DOWNWARD, recorder.orientation);

        // The leading bytes are dropped, and the stray 0xA5 at the end does not stop the next
        // frame from being read.
        device.onDataReceived(new byte[]{1, 2, 3, (byte) 0xA5});
        device.onDataReceived(frame(0x11, 1));
        assertEquals(ZenLiteSDK.Orientation.UPWARD, recorder.orientation);
    }
}
