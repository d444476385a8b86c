/*
 * PPG sample rate choices; after NONE and OFF, SR1 through SR100 take codes 2 through 6.
 */
package tech.velvivan.zenlitecore;

public enum PPGSampleRate {
    NONE(0),
    OFF(1),
    SR1(2),
    SR5(3),
    SR25(4),
    SR50(5),
    SR100(6);

    private final int value;

    PPGSampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
