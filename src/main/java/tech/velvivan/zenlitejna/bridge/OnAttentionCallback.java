package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnAttentionCallback extends Callback {
    /**
     * Attention score for a device, with its weighted attention.
     */
    void invoke(String deviceID, float attentionValue, float weightedAttention);
}
