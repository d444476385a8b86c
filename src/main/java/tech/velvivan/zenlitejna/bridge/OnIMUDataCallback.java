/*
 * JNA callback receiving an IMU report by pointer for a device.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnIMUDataCallback extends Callback {
    void invoke(String dev, IMUData.ByReference imu);
}
