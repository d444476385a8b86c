/*
 * Carries one block of EEG samples with its sequence number and sample rate, built from Java
 * values or from a native EEGData structure.
 */
package tech.velvivan.zenlitecore;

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
     * Copies eeg_size floats out of native memory; a size of zero or less gives an empty array,
     * never null.
     */
    public EEG(EEGData.ByReference ref) {
        this.sequenceNumber = ref.sequence_num;
        this.sampleRate = ref.sample_rate;
        if (ref.eeg_size > 0) {
            this.eegData = ref.eeg_data.getFloatArray(0, ref.eeg_size);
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

    /**
     * Returns the stored array itself, so changes by the caller are visible here.
     */
    public float[] getEEGData() {
        return eegData;
    }
}
