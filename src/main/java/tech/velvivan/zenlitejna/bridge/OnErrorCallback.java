/*
 * JNA callback reporting an integer business error code for a device.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnErrorCallback extends Callback {
    void invoke(String dev, int businessCode);
}
