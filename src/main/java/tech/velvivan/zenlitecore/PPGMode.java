/*
 * Selects the PPG output to request; codes run from 0 for NONE to 5 for HRV.
 */
package tech.velvivan.zenlitecore;

public enum PPGMode {
    NONE(0),
    RAW_DATA(1),
    ALGO(2),
    SPO2(3),
    HR(4),
    HRV(5);

    private final int value;

    PPGMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
