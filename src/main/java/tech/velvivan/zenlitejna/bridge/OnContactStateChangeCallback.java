/*
 * JNA callback reporting a device's contact state as a raw int code.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnContactStateChangeCallback extends Callback {
    void invoke(String dev, int state);
}
