/*
 * Immutable holder for the five standard BLE Device Information strings, built inside this package
 * and read through public final fields.
 */
package tech.velvivan.zenlitecore;

import androidx.annotation.NonNull;

/**
 * Describe the standard BLE Device Information
 */
public class DeviceInfo {
    public final String manufacturerName;
    public final String modelNumber;
    public final String serialNumber;
    public final String hardwareRevision;
    public final String firmwareRevision;

    /**
     * Package-private; each string is stored as given, so a field is null if null was passed.
     */
    DeviceInfo(String manufacturerName, String modelNumber,
               String serialNumber, String hardwareRevision,
               String firmwareRevision) {
        this.manufacturerName = manufacturerName;
        this.modelNumber = modelNumber;
        this.serialNumber = serialNumber;
        this.hardwareRevision = hardwareRevision;
        this.firmwareRevision = firmwareRevision;
    }

    /**
     * String concatenation prints a null field as null between the quotes rather than throwing.
     */
    @NonNull
    @Override
    public String toString() {
        return "DeviceInfo {" +
                "manufacturerName='" + manufacturerName + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", hardwareRevision='" + hardwareRevision + '\'' +
                ", firmwareRevision='" + firmwareRevision + '\'' +
                '}';
    }
}
