/*
 * Maps one native PPG raw sample of four int counts (green1, green2, ir and red) for JNA, and
 * PPGData points to it. getFieldOrder fixes the layout JNA reads, so the names and their order
 * must match the native struct.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class PPGRawData extends Structure {
    public static class ByReference extends PPGRawData implements Structure.ByReference { }

    public int green1_count;
    public int green2_count;
    public int ir_count;
    public int red_count;

    public List getFieldOrder() {
        return Arrays.asList(new String[]{"green1_count", "green2_count", "ir_count", "red_count"});
    }

    @Override
    public String toString() {
        return "PPGRawData{" +
                "green1_count=" + green1_count +
                ", green2_count=" + green2_count +
                ", ir_count=" + ir_count +
                ", red_count=" + red_count +
                '}';
    }
}
