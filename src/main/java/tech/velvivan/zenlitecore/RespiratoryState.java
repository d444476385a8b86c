/*
 * Breathing phases whose codes 0 to 2 equal their declaration order, which PPG relies on when it
 * indexes values().
 */
package tech.velvivan.zenlitecore;

public enum RespiratoryState {
    REST(0),
    IN(1),
    OUT(2);

    private final int value;

    RespiratoryState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
