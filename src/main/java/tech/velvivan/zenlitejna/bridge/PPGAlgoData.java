package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * One PPG algorithm result; field order and types must match the C struct byte for byte, including
 * the four single-byte flags.
 */
public class PPGAlgoData extends Structure {
    public static class ByReference extends PPGAlgoData implements Structure.ByReference { }

    public float hr;    // (heart rate/bpm)
    /**
     * Confidence fields hr_conf, rr_conf and spo2_conf range 0 to 100.
     */
    public int hr_conf;     // heart rate confidence, 0 ~ 100
    public float rr;    // (respiratory rate)
    public int rr_conf; // respiratory rate confidence, 0 ~ 100
    public int activity;    // activity: unit pedometer (steps/minute).
    public float spo2;  // blood oxygen saturation. unit %
    public float spo2_r;    // unit %
    public int spo2_conf; // SpO2 confidence, 0 ~ 100
    public int spo2_progress; // SpO2 progress 0 ~ 100
    /**
     * Each of the four SpO2 flags marks the reading invalid when it equals 1; check all of them
     * before trusting spo2.
     */
    public byte spo2_lsq_flag;     // SpO2 LSQ flag, invalid when spo2_lsq_flag=1.
    public byte spo2_mt_flag;  // SpO2 MT flag, invalid when spo2_mt_flag=1.
    public byte spo2_lp_flag;      // SpO2 LP flag, invalid when spo2_lp_flag=1.
    public byte spo2_ur_flag;  // SpO2 UR flag, invalid when spo2_ur_flag=1.
    public float hrv;  // unit ms.
    public float hrv_stress; // HRV stress index, mode-adjusted Baevsky's Stress Index, 0 ~ 500, unit Bevsky（Bk）
    public float stress; // unit %
    /**
     * Only state 2 (FINISH) marks a completed SpO2 measurement; 3 is an error.
     */
    public int spo2_state; // 0: IDLE   1: WORKING   2: FINISH   3: ERROR
    /**
     * Uses the same 0 to 3 scale as ZenLiteSDK.PPGContactState, where only 3 counts as contacted.
     */
    public int contact_state; // 0: Unknown;  1: Not in contact;  2: Not on person  3: Perfect touch

    public List getFieldOrder() {
        return Arrays.asList(new String[]{"hr", "hr_conf", "rr", "rr_conf", "activity", "spo2", "spo2_r", "spo2_conf",
                "spo2_progress", "spo2_lsq_flag", "spo2_mt_flag", "spo2_lp_flag", "spo2_ur_flag", "hrv", "hrv_stress",
                "stress", "spo2_state", "contact_state"});
    }

    @Override
    public String toString() {
        return "PPGAlgoData{" +
                "contact_state=" + contact_state +
                ", spo2_state=" + spo2_state +
                ", activity=" + activity +
                ", hr=" + hr +
                ", hr_conf=" + hr_conf +
                ", rr=" + rr +
                ", rr_conf=" + rr_conf +
                ", spo2=" + spo2 +
                ", spo2_r=" + spo2_r +
                ", spo2_conf=" + spo2_conf +
                ", spo2_progress=" + spo2_progress +
                ", spo2_lsq_flag=" + spo2_lsq_flag +
                ", spo2_mt_flag=" + spo2_mt_flag +
                ", spo2_lp_flag=" + spo2_lp_flag +
                ", spo2_ur_flag=" + spo2_ur_flag +
                ", hrv=" + hrv +
                ", hrv_stress=" + hrv_stress +
                ", stress=" + stress +
                '}';
    }
}
