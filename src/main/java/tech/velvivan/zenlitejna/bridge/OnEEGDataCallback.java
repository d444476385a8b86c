/*
 * JNA callback receiving an EEG packet by pointer for a device.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnEEGDataCallback extends Callback {
    void invoke(String dev, EEGData.ByReference eeg);
}
