/*
 * Holds six EEG band values, delta through gamma, copied from a native EEGStats structure and
 * exposed through getters and a readable toString.
 */
package tech.velvivan.zenlitecore;

import tech.velvivan.zenlitejna.bridge.EEGStats;

public class BrainWave {
    private final double delta;
    private final double theta;
    private final double alpha;
    private final double lowBeta;
    private final double highBeta;
    private final double gamma;

   /**
    * Package-private, so only code in this package builds it. Each double is copied here, so later
    * changes to the native structure do not alter this object. A null argument throws
    * NullPointerException on the first read.
    */
   BrainWave(EEGStats.ByReference stats) {
        this.delta = stats.delta;
        this.theta = stats.theta;
        this.alpha = stats.alpha;
        this.lowBeta = stats.lowBeta;
        this.highBeta = stats.highBeta;
        this.gamma = stats.gamma;
    }

    public double getDelta() {
        return delta;
    }

    public double getTheta() {
        return theta;
    }

    public double getAlpha() {
        return alpha;
    }

    public double getLowBeta() {
        return lowBeta;
    }

    public double getHighBeta() {
        return highBeta;
    }

    public double getGamma() {
        return gamma;
    }

    @Override
    public String toString() {
        return "BrainWave{" +
                "delta=" + delta +
                ", theta=" + theta +
                ", alpha=" + alpha +
                ", lowBeta=" + lowBeta +
                ", highBeta=" + highBeta +
                ", gamma=" + gamma +
                '}';
    }
}
