package tech.velvivan.zenlitecore;

import static tech.velvivan.zenlitecore.Headband.frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * One short run of the SDK as an app uses it, with the headband on Robolectric's Bluetooth
 * shadows: mvn -q test -Dtest=ZenLiteExample
 */
@RunWith(RobolectricTestRunner.class)
public class ZenLiteExample {
    @Test
    public void run() {
        // The headband: its services, with its battery level and device information.
        Headband headband = new Headband("00:11:22:33:44:55", 80, "Velvivan", "ZL-1", "SN-0001", "B2", "3.1.0");

        // The app's part.
        ZenLiteDevice device = ZenLiteDevice.getInstance(headband.device.getAddress());
        device.setListener(new DeviceListener() {
            @Override
            public void onConnectivityChange(ZenLiteSDK.Connectivity connectivity) {
                System.out.println("connectivity: " + connectivity);
                if (connectivity == ZenLiteSDK.Connectivity.CONNECTED) {
                    // Commands go out only once the link is CONNECTED; a null error in the
                    // callback means the command succeeded.
                    device.startEEG(error -> System.out.println("startEEG: " + (error == null ? "ok" : error)));
                }
            }

            @Override
            public void onBatteryLevelChange(int level) {
                System.out.println("battery: " + level + "%");
            }

            @Override
            public void onDeviceInfoReady(DeviceInfo deviceInfo) {
                System.out.println(deviceInfo);
            }

            @Override
            public void onContactStateChange(ZenLiteSDK.ContactState contactState) {
                System.out.println("contact: " + contactState);
            }

            @Override
            public void onEEGData(EEG eeg) {
                System.out.println("EEG #" + eeg.getSequenceNumber() + ": " + Arrays.toString(eeg.getEEGData()));
            }

            @Override
            public void onAttention(float value) {
                System.out.println("attention: " + value);
            }
        });
        // The transport hands received bytes to the device. The device must hold the transport
        // before connect() so its commands have a way out.
        BleTransport transport = new BleTransport(RuntimeEnvironment.getApplication(), headband.device, device);
        device.setDeviceTransport(transport);
        transport.connect();

        // The headband takes the link, replies to the command with its msg id, then sends its
        // contact state, four EEG samples and an attention value.
        headband.link();
        // These frames come after link(): link() leads to CONNECTED, which sends startEEG. The
        // 0x81 reply echoes that command's msg id so the device can match it to the pending call.
        headband.send(frame(0x81, headband.writtenMsgId(), 0), frame(0x10, 2),
                frame(0x20, 1, 256f, 4, 10f, 12f, 8f, 10f), frame(0x30, 0.72f, 0.7f));

        // Disconnecting ends the run with the link closed, so no Bluetooth state is left open.
        transport.disconnect();
    }
}
