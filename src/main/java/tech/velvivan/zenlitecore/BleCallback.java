package tech.velvivan.zenlitecore;

/**
 * Receives raw frames, connectivity changes, battery levels and the Device Information from the
 * BLE layer.
 */
public interface BleCallback {
    void onDataReceived(byte[] frame);

    void onConnectivityChanged(ZenLiteSDK.Connectivity connectivity);

    void onBatteryLevelChanged(int level);

    void onDeviceInfoReceived(DeviceInfo deviceInfo);
}
