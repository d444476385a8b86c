/*
 * Maps a native accelerometer packet for JNA; it is read through ByReference when passed as a
 * pointer. getFieldOrder fixes the field layout JNA reads, so its names and order must match both
 * these fields and the native struct.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ACCData extends Structure {
    public static class ByReference extends ACCData implements Structure.ByReference { }

    public int sequence_num;    // 当前数据包的序列号
    public Point3D.ByReference data;     // accelerometer, unit g
    public int size;

    public List getFieldOrder() {
        return Arrays.asList(new String[]{"sequence_num", "data", "size"});
    }

    @Override
    public String toString() {
        return "ACCData{" +
                "sequence_num=" + sequence_num +
                ", data=" + data +
                ", size=" + size +
                '}';
    }
}
