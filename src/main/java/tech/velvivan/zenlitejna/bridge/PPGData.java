/*
 * Maps a native PPG report for JNA, delivered by OnPPGDataCallback. raw_data and algo_data are
 * ByReference pointers, so JNA reads only the first PPGRawData and PPGAlgoData element. The
 * raw_data_size and algo_data_size counts sit beside them, and further elements must be read from
 * the pointer, for example with toArray. respiratory_curve is a raw Pointer, with
 * respiratory_curve_size alongside.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class PPGData extends Structure {
    public static class ByReference extends PPGData implements Structure.ByReference { }

        public int sequence_num;    // 当前数据包的序列号
        public float report_rate; // hz
        public int raw_data_size;
        public PPGRawData.ByReference raw_data;
        public int algo_data_size;
        public PPGAlgoData.ByReference algo_data;
        public float respiratory_rate;
        public Pointer respiratory_curve;
        public int respiratory_curve_size;
        public int respiratory_state;

    /**
     * This list, not declaration order, defines the layout JNA uses, so it must match the native
     * struct.
     */
    public List getFieldOrder() {
        return Arrays.asList(new String[]{"sequence_num", "report_rate", "raw_data_size", "raw_data", "algo_data_size",
                "algo_data", "respiratory_rate", "respiratory_curve", "respiratory_curve_size", "respiratory_state"});
    }

    @Override
    public String toString() {
        // Nested structures print through their own toString, showing only the first element, and
        // respiratory_curve prints as a pointer address.
        return "PPGData{" +
                "sequence_num=" + sequence_num +
                ", data=" + raw_data +
                ", raw_data_size=" + raw_data_size +
                ", raw_data=" + raw_data +
                ", algo_data_size=" + algo_data_size +
                ", algo_data=" + algo_data +
                ", respiratory_rate=" + respiratory_rate +
                ", respiratory_curve_size=" + respiratory_curve_size +
                ", respiratory_curve=" + respiratory_curve +
                ", respiratory_state=" + respiratory_state +
                '}';
    }
}
