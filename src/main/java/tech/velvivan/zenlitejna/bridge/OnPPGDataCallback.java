/*
 * JNA callback receiving a PPG packet by pointer for a device.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnPPGDataCallback extends Callback {
    void invoke(String dev, PPGData.ByReference ppg);
}
