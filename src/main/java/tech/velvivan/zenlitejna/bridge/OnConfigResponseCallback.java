package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnConfigResponseCallback extends Callback {
    /**
     * Reply to the config command of msgId; resp is read from native memory.
     */
    void invoke(String dev, int msgId, ConfigResp.ByReference resp);
}
