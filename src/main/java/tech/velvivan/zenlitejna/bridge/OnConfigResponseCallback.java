package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnConfigResponseCallback extends Callback {
    /**
     * Reply to a config operation; resp is read from native memory.
     */
    void invoke(String dev, int operation, ConfigResp.ByReference resp);
}
