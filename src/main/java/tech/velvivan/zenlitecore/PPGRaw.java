/*
 * Holds the four optical count channels of one raw PPG sample, copied from a native PPGRawData
 * structure.
 */
package tech.velvivan.zenlitecore;

import android.util.Log;

import androidx.annotation.NonNull;

import tech.velvivan.zenlitejna.bridge.PPGRawData;

public class PPGRaw {
    public int green1_count;
    public int green2_count;
    public int ir_count;
    public int red_count;

    /**
     * A null argument only logs and leaves all four counts at zero. toString then prints them like
     * a real sample of zeros.
     */
    public PPGRaw(PPGRawData data) {
        if (data == null) {
            Log.i(this.getClass().toString(), "data == null");
            return;
        }

        green1_count = data.green1_count;
        green2_count = data.green2_count;
        ir_count = data.ir_count;
        red_count = data.red_count;
    }

    @NonNull
    @Override
    public String toString() {
        return "PPGRaw{" +
                "green1_count=" + green1_count +
                ", green2_count=" + green2_count +
                ", ir_count=" + ir_count +
                ", red_count=" + red_count +
                '}';
    }
}
