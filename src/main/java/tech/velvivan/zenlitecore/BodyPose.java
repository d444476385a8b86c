/*
 * Enumerates the body pose codes carried in IMU data, each constant holding the integer code its
 * getValue returns.
 */
package tech.velvivan.zenlitecore;

public enum BodyPose {
    INVALID(0),
    NORM_BACK(1),
    SEATED(2),
    LEAN_FORWARD(3),
    STOMACH(4);

    private final int value;

    BodyPose(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant; a code with no match, such as 7 or -1, yields INVALID instead of
     * throwing.
     */
    public static BodyPose fromValue(int v) {
        for (BodyPose b : BodyPose.values()) {
            if (b.getValue() == v) return b;
        }
        return INVALID;
    }
}
