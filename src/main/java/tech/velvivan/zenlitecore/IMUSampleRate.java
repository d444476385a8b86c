/*
 * IMU sample rate choices; after NONE and OFF take 0 and 1, SR25 through SR800 take codes 2
 * through 7.
 */
package tech.velvivan.zenlitecore;

public enum IMUSampleRate {
    NONE(0),
    OFF(1),
    SR25(2),
    SR50(3),
    SR100(4),
    SR200(5),
    SR400(6),
    SR800(7);

    private final int value;

    IMUSampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
