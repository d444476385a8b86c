/*
 * Maps a native EEG packet for JNA, passed by reference to OnEEGDataCallback. eeg_data is a raw
 * Pointer, so samples are read from native memory, with eeg_size alongside.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class EEGData extends Structure {
    public static class ByReference extends EEGData implements Structure.ByReference { }

    public int sequence_num;    // 当前数据包的序列号
    public float sample_rate;   // 采样率
    public Pointer eeg_data;
    public int eeg_size;
    public int working_mode;

    public List getFieldOrder() {
        return Arrays.asList(new String[]{"sequence_num", "sample_rate", "eeg_data", "eeg_size", "working_mode"});
    }
}
