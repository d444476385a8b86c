/*
 * JNA callback passing a single float value for a device ID.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnValueCallback extends Callback {
    void invoke(String deviceID, float value);
}
