package tech.velvivan.zenlitecore;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * The headband's part in the tests and the example, on Robolectric's Bluetooth shadows: its GATT
 * services, and the frames of the native stand-in's format, sent as notifications.
 */
class Headband {
    /**
     * The transport looks for this descriptor; without it, notifications are never enabled on that
     * characteristic.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Same order as the deviceInfo arguments.
     */
    private static final UUID[] INFO = {Constant.DEVICE_INFO_MANUFACTURER_CHAR_UUID,
            Constant.DEVICE_INFO_MODEL_CHAR_UUID, Constant.DEVICE_INFO_SERIAL_CHAR_UUID,
            Constant.DEVICE_INFO_HARDWARE_CHAR_UUID, Constant.DEVICE_INFO_FIRMWARE_CHAR_UUID};

    final BluetoothDevice device;
    final BluetoothGattCharacteristic notify;
    final BluetoothGattCharacteristic battery;
    private final BluetoothGattService[] services;
    BluetoothGatt gatt;
    BleTransport transport;

    /**
     * deviceInfo gives the five Device Information values in DeviceInfo's order; null leaves that
     * characteristic out.
     */
    Headband(String address, int batteryLevel, String... deviceInfo) {
        device = ShadowBluetoothDevice.newInstance(address);
        BluetoothGattService data = service(Constant.ZENLITE_DATA_STREAM_SERVICE_UUID);
        data.addCharacteristic(new BluetoothGattCharacteristic(Constant.ZENLITE_DATA_STREAM_WRITE_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = notifying(data, Constant.ZENLITE_DATA_STREAM_NOTIFY_CHAR_UUID);
        battery = notifying(service(Constant.BATTERY_LEVEL_SERVICE_UUID), Constant.BATTERY_LEVEL_CHAR_UUID);
        // One byte: (byte) keeps the low 8 bits, so a level above 255 wraps.
        battery.setValue(new byte[]{(byte) batteryLevel});
        BluetoothGattService info = service(Constant.DEVICE_INFO_SERVICE_UUID);
        // Fewer than five values leave the trailing characteristics out; more than five throw on
        // INFO[i].
        for (int i = 0; i < deviceInfo.length; i++) {
            if (deviceInfo[i] != null) {
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(INFO[i],
                        BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
                c.setValue(deviceInfo[i]);
                info.addCharacteristic(c);
            }
        }
        services = new BluetoothGattService[]{data, battery.getService(), info};
    }

    /**
     * The app's part, as the README wires it: a device for this headband, with its transport.
     */
    ZenLiteDevice connect(DeviceListener listener) {
        ZenLiteDevice zenLite = ZenLiteDevice.getInstance(device.getAddress());
        zenLite.setListener(listener);
        transport = new BleTransport(RuntimeEnvironment.getApplication(), device, zenLite);
        zenLite.setDeviceTransport(transport);
        transport.connect();
        link();
        return zenLite;
    }

    /**
     * Offers the services to the GATT client that connect() opened, and takes the link.
     */
    void link() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The latest client is the one connect() just opened; earlier connects to this address
        // leave older ones in the list.
        gatt = gatts.get(gatts.size() - 1);
        for (BluetoothGattService s : services) {
            shadowOf(gatt).addDiscoverableService(s);
        }
        // Triggers the connection callback, which starts discovery and the queued setup.
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    void send(BluetoothGattCharacteristic c, byte[]... values) {
        for (byte[] value : values) {
            // Set first because the transport reads c.getValue(), not the passed array.
            c.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c, value);
        }
    }

    void send(byte[]... frames) {
        send(notify, frames);
    }

    byte[] written() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /**
     * The msg id of the last command written.
     */
    int writtenMsgId() {
        // The header takes bytes 0..3 (0xA5, type, u16 length), so the msg id is the payload's
        // first i32, bytes 4..7.
        return ByteBuffer.wrap(written(), 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * A frame: 0xA5, type, the payload's length (u16), then the payload, little-endian: each
     * Integer an i32, each Float an f32, a String its UTF-8 bytes, a byte[] as it is.
     */
    static byte[] frame(int type, Object... fields) {
        // Payloads over 4096 bytes throw BufferOverflowException.
        ByteBuffer payload = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        for (Object f : fields) {
            if (f instanceof Integer) {
                payload.putInt((Integer) f);
            } else if (f instanceof Float) {
                payload.putFloat((Float) f);
            } else if (f instanceof String) {
                payload.put(((String) f).getBytes(StandardCharsets.UTF_8));
            } else {
                // Any other type is cast to byte[], so e.g. a Long throws ClassCastException.
                payload.put((byte[]) f);
            }
        }
        // e.g. frame(0x10, 2): a 4-byte payload gives A5 10 04 00 02 00 00 00, 8 bytes.
        ByteBuffer frame = ByteBuffer.allocate(4 + payload.position()).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) 0xA5).put((byte) type).putShort((short) payload.position());
        return frame.put(payload.array(), 0, payload.position()).array();
    }

    private static BluetoothGattService service(UUID uuid) {
        return new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    private static BluetoothGattCharacteristic notifying(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }
}
