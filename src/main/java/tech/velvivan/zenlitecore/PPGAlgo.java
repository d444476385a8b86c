package tech.velvivan.zenlitecore;

import android.util.Log;

import tech.velvivan.zenlitejna.bridge.PPGAlgoData;

/**
 * Java copy of one native PPGAlgoData record; each field is copied one to one under the same name.
 */
public class PPGAlgo {
    public float hr;
    public int hr_conf;
    public float rr;
    public int rr_conf;
    public int activity;
    public float spo2;
    public float spo2_r;
    public int spo2_conf;
    public int spo2_progress;
    public byte spo2_lsq_flag;
    public byte spo2_mt_flag;
    public byte spo2_lp_flag;
    public byte spo2_ur_flag;
    public float hrv;
    public float hrv_stress;
    public float stress;
    public int spo2_state;
    public int contact_state;

    /**
     * A null argument is only logged and leaves every field at zero. Otherwise each primitive is
     * copied, so the object no longer depends on native memory afterwards.
     */
    public PPGAlgo(PPGAlgoData data) {
        if (data == null) {
            Log.i(this.getClass().toString(), "data == null");
            return;
        }

        hr = data.hr;
        hr_conf = data.hr_conf;
        rr = data.rr;
        rr_conf = data.rr_conf;
        activity = data.activity;
        spo2 = data.spo2;
        spo2_r = data.spo2_r;
        spo2_conf = data.spo2_conf;
        spo2_progress = data.spo2_progress;
        spo2_lsq_flag = data.spo2_lsq_flag;
        spo2_mt_flag = data.spo2_mt_flag;
        spo2_lp_flag = data.spo2_lp_flag;
        spo2_ur_flag = data.spo2_ur_flag;
        hrv = data.hrv;
        hrv_stress = data.hrv_stress;
        stress = data.stress;
        spo2_state = data.spo2_state;
        contact_state = data.contact_state;
    }
}
