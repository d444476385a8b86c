/*
 * Selects which IMU outputs to request; each mode carries its integer code.
 */
package tech.velvivan.zenlitecore;

public enum IMUMode {
    NONE(0),
    ACC(1),
    GYRO(2),
    ACC_GYRO(3),
    EULER(4);

    private final int value;

    IMUMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
