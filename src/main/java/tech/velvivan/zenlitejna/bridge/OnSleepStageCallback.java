package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnSleepStageCallback extends Callback {
    /**
     * One sleep stage span with its start and end in UTC seconds.
     */
    void invoke(String deviceID, int stageIndex, float startTimeInUtcSeconds, float endTimeInUtcSeconds);
}
