/*
 * Drives one headband over Android's BluetoothGatt. connect() opens the link, and gattCallback
 * discovers services once it is up. Enabling notifications, reads and frame writes all wait in one
 * queue that enqueue() and next() run one at a time. Read, characteristic-write and
 * descriptor-write callbacks call next(), but notifications do not, so the queue moves only when
 * an operation completes. The BleCallback hears CONNECTED only after notification setup and the
 * first battery read; it also gets unsigned battery levels, raw frame bytes and one DeviceInfo per
 * readDeviceInfo(). A disconnect closes the client and drops whatever is still queued.
 */
package tech.velvivan.zenlitecore;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The SDK's BLE layer: drives one headband over Android's BluetoothGatt and reports its frames,
 * connectivity, battery level and Device Information to a BleCallback, usually a ZenLiteDevice.
 * GATT takes one operation at a time, so operations wait in a queue and each starts when the one
 * before it completes.
 */
public class BleTransport implements DeviceTransport {
    private static final String TAG = "BleTransport";
    /**
     * Standard Client Characteristic Configuration descriptor, 0x2902.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * In the order of DeviceInfo's constructor.
     */
    private static final UUID[] DEVICE_INFO_CHAR_UUIDS = {
            Constant.DEVICE_INFO_MANUFACTURER_CHAR_UUID, Constant.DEVICE_INFO_MODEL_CHAR_UUID,
            Constant.DEVICE_INFO_SERIAL_CHAR_UUID, Constant.DEVICE_INFO_HARDWARE_CHAR_UUID,
            Constant.DEVICE_INFO_FIRMWARE_CHAR_UUID};

    private final Context context;
    private final BluetoothDevice device;
    private final BleCallback callback;
    /**
     * Each entry starts one GATT operation and returns true when a completion callback will
     * follow; false moves on to the next at once.
     */
    private final Queue<BooleanSupplier> operations = new ArrayDeque<>();
    /**
     * Device Information strings keyed by characteristic UUID, filled by successful reads. A
     * characteristic that is absent or fails to read gets no entry, so get gives null for it.
     */
    private final Map<UUID, String> deviceInfoValues = new HashMap<>();
    /**
     * True while a started operation awaits its completion callback; it is touched only under this
     * object's monitor.
     */
    private boolean busy = false;
    /**
     * Set by connect() and used by every queued operation and by disconnect(), so connect() has to
     * come first.
     */
    private BluetoothGatt gatt;

    public BleTransport(Context context, BluetoothDevice device, BleCallback callback) {
        this.context = context;
        this.device = device;
        this.callback = callback;
    }

    /**
     * autoConnect false asks for a direct connection, and TRANSPORT_LE forces LE; everything after
     * this happens in gattCallback.
     */
    public void connect() {
        log(ZenLiteSDK.LogLevel.INFO, "connect " + device.getAddress());
        callback.onConnectivityChanged(ZenLiteSDK.Connectivity.CONNECTING);
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void disconnect() {
        log(ZenLiteSDK.LogLevel.INFO, "disconnect " + device.getAddress());
        callback.onConnectivityChanged(ZenLiteSDK.Connectivity.DISCONNECTING);
        gatt.disconnect();
    }

    /**
     * Writes the packed frame to the data-stream write characteristic.
     */
    @Override
    public void writeData(int msgId, byte[] data) {
        enqueue(() -> {
            BluetoothGattCharacteristic c = characteristic(Constant.ZENLITE_DATA_STREAM_SERVICE_UUID,
                    Constant.ZENLITE_DATA_STREAM_WRITE_CHAR_UUID);
            if (c == null) {
                // False tells next() that no write callback will come, so it moves straight on to
                // the following operation.
                return false;
            }
            log(ZenLiteSDK.LogLevel.INFO, "write msgId=" + msgId + ", " + data.length + " bytes");
            c.setValue(data);
            return gatt.writeCharacteristic(c);
        });
    }

    /**
     * Reads the Device Information characteristics that the headband has, then hands the callback
     * one DeviceInfo, with null for each one it lacks.
     */
    @Override
    public void readDeviceInfo() {
        // Five reads are queued back to back; a characteristic the headband lacks makes its read
        // return false, so it is skipped.
        for (UUID uuid : DEVICE_INFO_CHAR_UUIDS) {
            read(Constant.DEVICE_INFO_SERVICE_UUID, uuid);
        }
        // Queued after the reads, so it runs once they have all completed or been skipped. It
        // clears the map for the next call and returns false because it starts no GATT operation.
        enqueue(() -> {
            callback.onDeviceInfoReceived(new DeviceInfo(deviceInfoValues.get(DEVICE_INFO_CHAR_UUIDS[0]),
                    deviceInfoValues.get(DEVICE_INFO_CHAR_UUIDS[1]), deviceInfoValues.get(DEVICE_INFO_CHAR_UUIDS[2]),
                    deviceInfoValues.get(DEVICE_INFO_CHAR_UUIDS[3]), deviceInfoValues.get(DEVICE_INFO_CHAR_UUIDS[4])));
            deviceInfoValues.clear();
            return false;
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                log(ZenLiteSDK.LogLevel.INFO, "linked, discovering services");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                log(ZenLiteSDK.LogLevel.INFO, "link closed, status=" + status);
                // Clearing the queue and busy under the monitor keeps operations meant for the
                // closed link from running and lets a new enqueue start at once.
                gatt.close();
                synchronized (BleTransport.this) {
                    operations.clear();
                    busy = false;
                }
                callback.onConnectivityChanged(ZenLiteSDK.Connectivity.DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            log(ZenLiteSDK.LogLevel.INFO, "services discovered, status=" + status);
            // The order is both subscriptions, then the battery read, then CONNECTED.
            enableNotification(Constant.ZENLITE_DATA_STREAM_SERVICE_UUID, Constant.ZENLITE_DATA_STREAM_NOTIFY_CHAR_UUID);
            enableNotification(Constant.BATTERY_LEVEL_SERVICE_UUID, Constant.BATTERY_LEVEL_CHAR_UUID);
            read(Constant.BATTERY_LEVEL_SERVICE_UUID, Constant.BATTERY_LEVEL_CHAR_UUID);
            enqueue(() -> {
                callback.onConnectivityChanged(ZenLiteSDK.Connectivity.CONNECTED);
                return false;
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // A failed read stores nothing, but next() still runs so the queue does not stall.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                log(ZenLiteSDK.LogLevel.WARN, "read " + c.getUuid() + " failed, status=" + status);
            } else if (Constant.BATTERY_LEVEL_CHAR_UUID.equals(c.getUuid())) {
                // A battery read is reported like a notification, which gives the level at connect
                // time.
                onCharacteristicChanged(gatt, c);
            } else {
                deviceInfoValues.put(c.getUuid(), c.getStringValue(0));
            }
            next();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            if (Constant.BATTERY_LEVEL_CHAR_UUID.equals(c.getUuid())) {
                // & 0xff reads the byte unsigned: a level of 200 is -56 as a Java byte and comes
                // out as 200.
                callback.onBatteryLevelChanged(c.getValue()[0] & 0xff);
            } else if (Constant.ZENLITE_DATA_STREAM_NOTIFY_CHAR_UUID.equals(c.getUuid())) {
                callback.onDataReceived(c.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            next();
        }
    };

    /**
     * setCharacteristicNotification enables delivery locally, and the CCCD write asks the headband
     * to send; onDescriptorWrite then advances the queue.
     */
    private void enableNotification(UUID serviceUuid, UUID charUuid) {
        enqueue(() -> {
            BluetoothGattCharacteristic c = characteristic(serviceUuid, charUuid);
            BluetoothGattDescriptor d = c == null ? null : c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
            if (d == null) {
                return false;
            }
            gatt.setCharacteristicNotification(c, true);
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(d);
        });
    }

    private void read(UUID serviceUuid, UUID charUuid) {
        enqueue(() -> {
            BluetoothGattCharacteristic c = characteristic(serviceUuid, charUuid);
            return c != null && gatt.readCharacteristic(c);
        });
    }

    /**
     * The characteristic, or null with a warning when the headband lacks it.
     */
    private BluetoothGattCharacteristic characteristic(UUID serviceUuid, UUID charUuid) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(charUuid);
        if (c == null) {
            log(ZenLiteSDK.LogLevel.WARN, "no characteristic " + charUuid);
        }
        return c;
    }

    private synchronized void enqueue(BooleanSupplier operation) {
        operations.add(operation);
        if (!busy) {
            next();
        }
    }

    /**
     * Starts the next queued operation; called when one completes.
     */
    private synchronized void next() {
        // An empty queue clears busy. An operation returning false started nothing, so next()
        // recurses; a headband without a serial characteristic goes straight from the model read
        // to the hardware read.
        BooleanSupplier operation = operations.poll();
        busy = operation != null;
        if (busy && !operation.getAsBoolean()) {
            next();
        }
    }

    /**
     * When nordicLogCallback is set it also receives "[LEVEL] TAG: msg", for example "[INFO]
     * BleTransport: connect 00:00:00:00:00:01".
     */
    private void log(ZenLiteSDK.LogLevel level, String msg) {
        if (level == ZenLiteSDK.LogLevel.WARN) {
            ZenLiteSDK.logW(TAG, msg);
        } else {
            ZenLiteSDK.logI(TAG, msg);
        }
        if (ZenLiteSDK.nordicLogCallback != null) {
            ZenLiteSDK.nordicLogCallback.invoke("[" + level + "] " + TAG + ": " + msg);
        }
    }
}
