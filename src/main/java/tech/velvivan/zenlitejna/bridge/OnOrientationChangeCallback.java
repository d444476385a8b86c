/*
 * JNA callback reporting a device's orientation as a raw int code.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnOrientationChangeCallback extends Callback {
    void invoke(String dev, int orientation);
}
