/*
 * Enumerates the head rotation codes carried in IMU data, each constant holding its integer code.
 */
package tech.velvivan.zenlitecore;

public enum HeadRotation {
    INVALID(0),
    LEFT(1),
    RIGHT(2),
    FACE_UP(3),
    FACE_DOWN(4);

    private final int value;

    HeadRotation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code without a matching constant, e.g. 5 or -1, returns INVALID rather than throwing.
     */
    public static HeadRotation fromValue(int v) {
        for (HeadRotation h : HeadRotation.values()) {
            if (h.getValue() == v) return h;
        }
        return INVALID;
    }
}
