/*
 * Collects the BLE UUIDs the SDK addresses: a vendor data-stream service with write and notify
 * characteristics, and the standard Battery and Device Information services with their
 * characteristics.
 */
package tech.velvivan.zenlitecore;

import java.util.UUID;

public class Constant {

    /**
     * Suffix of the Bluetooth base UUID. Prefixing a 16-bit assigned number, e.g. 0000180f, gives
     * the full 128-bit form 0000180f-0000-1000-8000-00805f9b34fb.
     */
    private static final String BLE_STANDARD_UUID_POSTFIX =
            "-0000-1000-8000-00805f9b34fb";

    /**
     * The three vendor UUIDs differ only in the last four digits of their first group: 0001 for
     * the service, 0002 for write, 0003 for notify.
     */
    public static UUID ZENLITE_DATA_STREAM_SERVICE_UUID =
            UUID.fromString("4de50001-a20c-ae01-bf63-0242ac130002");
    public static UUID ZENLITE_DATA_STREAM_WRITE_CHAR_UUID =
            UUID.fromString("4de50002-a20c-ae01-bf63-0242ac130002");
    public static UUID ZENLITE_DATA_STREAM_NOTIFY_CHAR_UUID =
            UUID.fromString("4de50003-a20c-ae01-bf63-0242ac130002");

    /**
     * 0x180F and 0x2A19 are the assigned numbers of the standard Battery service and Battery Level
     * characteristic.
     */
    public static UUID BATTERY_LEVEL_SERVICE_UUID =
            UUID.fromString("0000180f" + BLE_STANDARD_UUID_POSTFIX);
    public static UUID BATTERY_LEVEL_CHAR_UUID =
            UUID.fromString("00002a19" + BLE_STANDARD_UUID_POSTFIX);

    /**
     * 0x180A is the standard Device Information service; the five characteristics below supply the
     * DeviceInfo strings.
     */
    public static UUID DEVICE_INFO_SERVICE_UUID =
            UUID.fromString("0000180a" + BLE_STANDARD_UUID_POSTFIX);
    public static UUID DEVICE_INFO_MANUFACTURER_CHAR_UUID =
            UUID.fromString("00002a29" + BLE_STANDARD_UUID_POSTFIX);
    public static UUID DEVICE_INFO_MODEL_CHAR_UUID =
            UUID.fromString("00002a24" + BLE_STANDARD_UUID_POSTFIX);
    public static UUID DEVICE_INFO_SERIAL_CHAR_UUID =
            UUID.fromString("00002a25" + BLE_STANDARD_UUID_POSTFIX);
    public static UUID DEVICE_INFO_HARDWARE_CHAR_UUID =
            UUID.fromString("00002a27" + BLE_STANDARD_UUID_POSTFIX);
    public static UUID DEVICE_INFO_FIRMWARE_CHAR_UUID =
            UUID.fromString("00002a26" + BLE_STANDARD_UUID_POSTFIX);
}
