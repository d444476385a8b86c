/*
 * JNA callback passing a device's signal-quality warnings as one int.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnSignalQualityWarningCallback extends Callback {
    void invoke(String dev, int warnings);
}
