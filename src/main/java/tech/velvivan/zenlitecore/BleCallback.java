package tech.velvivan.zenlitecore;

/**
 * Receives raw frames, connectivity changes and battery levels from the BLE layer.
 */
public interface BleCallback {
    void onDataReceived(byte[] frame);

    void onConnectivityChanged(ZenLiteSDK.Connectivity connectivity);

    void onBatteryLevelChanged(int level);
}
