/*
 * JNA callback receiving EEG band statistics by pointer for a device.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnEEGStatsCallback extends Callback {
    void invoke(String dev, EEGStats.ByReference stats);
}
