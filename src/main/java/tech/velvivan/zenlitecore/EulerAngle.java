/*
 * Holds yaw, pitch and roll series copied from a native EulerAngleData structure.
 */
package tech.velvivan.zenlitecore;

import java.util.Arrays;

import tech.velvivan.zenlitejna.bridge.EulerAngleData;

public class EulerAngle {
    public float[] yaw;
    public float[] pitch;
    public float[] roll;

    /**
     * Each axis reads data.size floats from its native pointer into a new Java array, so all three
     * arrays have the same length.
     */
    public EulerAngle(EulerAngleData data) {
        yaw = data.yaw.getFloatArray(0, data.size);
        pitch = data.pitch.getFloatArray(0, data.size);
        roll = data.roll.getFloatArray(0, data.size);
    }

    @Override
    public String toString() {
        return "EulerAngle{" +
                "yaw=" + Arrays.toString(yaw) +
                ", pitch=" + Arrays.toString(pitch) +
                ", roll=" + Arrays.toString(roll) +
                '}';
    }
}
