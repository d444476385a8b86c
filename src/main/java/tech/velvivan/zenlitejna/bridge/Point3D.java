/*
 * One x, y, z float sample mapped by JNA onto a native struct; ByReference passes it by pointer.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * One three-axis sample, as the native struct lays it out.
 */
public class Point3D extends Structure {
    public static class ByReference extends Point3D implements Structure.ByReference { }

    public float x;
    public float y;
    public float z;

    /**
     * JNA lays the fields out in this order, so it must match the native struct.
     */
    public List getFieldOrder() {
        return Arrays.asList(new String[]{"x", "y", "z"});
    }

    @Override
    public String toString() {
        return "Point3D{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
