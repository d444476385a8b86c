package tech.velvivan.zenlitecore;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import tech.velvivan.zenlitejna.bridge.EEGData;

public class EEG {
    private final int sequenceNumber;
    private final double sampleRate;
    private final float[] eegData;

    public EEG(int sequence, double sampleRate, float[] eegData) {
        this.sequenceNumber = sequence;
        this.sampleRate = sampleRate;
        this.eegData = eegData;
    }

    /**
     * Copies the samples from native memory into a Java array. If eeg_size is zero or negative,
     * the array is empty.
     */
    public EEG(EEGData.ByReference ref) {
        this.sequenceNumber = ref.sequence_num;
        this.sampleRate = ref.sample_rate;
        if (ref.eeg_size > 0) {
            // Byte offsets are computed as long to avoid int overflow, for example 1000 samples
            // times 4 bytes is 4000.
            Pointer tmp = new Memory((long) ref.eeg_size * Native.getNativeSize(float.class));
            for (int i = 0; i < ref.eeg_size; i++) {
                tmp.setFloat((long) i * Native.getNativeSize(float.class),  ref.eeg_data.getFloat((long) i * Native.getNativeSize(float.class)));
            }
            eegData = tmp.getFloatArray(0, ref.eeg_size);
        } else {
            this.eegData = new float[0];
        }

    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public double getSampleRate() {
        return sampleRate;
    }

    public float[] getEEGData() {
        return eegData;
    }
}
