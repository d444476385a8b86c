/*
 * Maps native Euler-angle output for JNA. yaw, pitch and roll are raw Pointers to native memory
 * rather than Java arrays, with size alongside. IMUData references this struct, and toString
 * prints pointer addresses, not angle values.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class EulerAngleData extends Structure {
    public static class ByReference extends EulerAngleData implements Structure.ByReference { }

    public Pointer yaw;
    public Pointer pitch;
    public Pointer roll;
    public int size;

    public List getFieldOrder() {
        return Arrays.asList(new String[]{"yaw", "pitch", "roll", "size"});
    }

    @Override
    public String toString() {
        return "EulerAngleData{" +
                "yaw=" + yaw +
                ", pitch=" + pitch +
                ", roll=" + roll +
                ", size=" + size +
                '}';
    }
}
