package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnSleepStageCallback extends Callback {
    /**
     * Sleep stage with the confidence of the classification and the drowsiness level.
     */
    void invoke(String deviceID, int stageIndex, float confidence, float drowsiness);
}
