package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnMeditationCallback extends Callback {
    /**
     * Meditation score with calmness and awareness.
     */
    void invoke(String deviceID, float meditationValue, float calmness, float awareness);
}
