/*
 * Has the same layout as ACCData but carries gyroscope samples in dps, and IMUData holds it by
 * reference. getFieldOrder fixes JNA's memory layout, so it must list sequence_num, data and size
 * in native struct order.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class GyroData extends Structure {
    public static class ByReference extends GyroData implements Structure.ByReference { }

    public int sequence_num;    // 当前数据包的序列号
    public Point3D.ByReference data;     // gyroscope, unit dps
    public int size;

    public List getFieldOrder() {
        return Arrays.asList(new String[]{"sequence_num", "data", "size"});
    }

    @Override
    public String toString() {
        return "GyroData{" +
                "sequence_num=" + sequence_num +
                ", data=" + data +
                ", size=" + size +
                '}';
    }
}
