/*
 * Converts one native PPGData record into Java objects. Algorithm results become a list of
 * PPGAlgo, raw optical counts a list of PPGRaw, and respiratory rate, state and curve are copied
 * out. Only sequence number, report rate and the respiratory values appear in toString.
 */
package tech.velvivan.zenlitecore;

import android.util.Log;

import androidx.annotation.NonNull;

import com.sun.jna.Structure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.velvivan.zenlitejna.bridge.PPGAlgoData;
import tech.velvivan.zenlitejna.bridge.PPGData;
import tech.velvivan.zenlitejna.bridge.PPGRawData;

public class PPG {
    public int sequence_num;
    public float report_rate;
    public List<PPGRaw> raw_data;
    public List<PPGAlgo> algo_data;
    public float respiratory_rate;
    public float[] respiratory_curve;
    public RespiratoryState respiratory_state;

    public PPG(PPGData data) {
        // With null input the constructor only logs and returns, so both lists, the curve and the
        // state stay null and the numbers stay zero.
        if (data == null) {
            Log.i(this.getClass().toString(), "data == null");
            return;
        }

        this.sequence_num = data.sequence_num;
        this.report_rate = data.report_rate;
        this.algo_data = new ArrayList<>();
        if (data.algo_data_size > 0) {
            // toArray reads algo_data_size consecutive structures starting at the native pointer.
            // Only elements of type PPGAlgoData.ByReference are kept, so the list can be shorter
            // than the size. A size of zero or less leaves it empty.
            for (Structure s : data.algo_data.toArray(data.algo_data_size)) {
                if (s instanceof PPGAlgoData.ByReference) {
                    algo_data.add(new PPGAlgo((PPGAlgoData.ByReference) s));
                }
            }
        }
        this.raw_data = new ArrayList<>();
        if (data.raw_data_size > 0) {
            // Same as the algorithm list: raw_data_size structures are read, and only
            // PPGRawData.ByReference elements are converted.
            for (Structure s : data.raw_data.toArray(data.raw_data_size)) {
                if (s instanceof PPGRawData.ByReference) {
                    raw_data.add(new PPGRaw((PPGRawData.ByReference) s));
                }
            }
        }
        this.respiratory_rate = data.respiratory_rate;
        // Indexes values() by declaration order. Native 0, 1 and 2 give REST, IN and OUT, matching
        // their getValue codes, so the native value must lie in 0 to 2.
        this.respiratory_state = RespiratoryState.values()[data.respiratory_state];
        // A curve size of zero or less gives an empty array and reads no native memory.
        if (data.respiratory_curve_size > 0) {
            respiratory_curve = data.respiratory_curve.getFloatArray(0, data.respiratory_curve_size);
        } else {
            respiratory_curve = new float[0];
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "PPG{" +
                "sequence_num=" + sequence_num +
                ", report_rate=" + report_rate +
                "Hz, respiratory_rate=" + respiratory_rate +
                ", respiratory_curve=" + Arrays.toString(respiratory_curve) +
                ", respiratory_state=" + respiratory_state +
                '}';
    }
}
