/*
 * Maps six native doubles of EEG band values for JNA, delivered through OnEEGStatsCallback.
 * getFieldOrder fixes the layout, so it must list fields in native struct order.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class EEGStats extends Structure {
    public static class ByReference extends EEGStats implements Structure.ByReference { }

    public double delta;
    public double theta;
    public double alpha;
    public double lowBeta;
    public double highBeta;
    public double gamma;

    public List getFieldOrder() {
        return Arrays.asList(new String[]{"delta", "theta", "alpha", "lowBeta", "highBeta", "gamma"});
    }
}
