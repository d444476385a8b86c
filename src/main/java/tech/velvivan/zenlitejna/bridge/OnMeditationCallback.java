package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnMeditationCallback extends Callback {
    /**
     * Meditation score with confidence and elapsed use time.
     */
    void invoke(String deviceID, float meditationValue, float confidence, float useTime);
}
