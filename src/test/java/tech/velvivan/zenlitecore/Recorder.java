/*
 * Records each DeviceListener call so tests can assert on it. Connectivity, contact states and
 * battery levels are lists that keep every call in order; the other fields keep only the latest
 * value and stay null until a call arrives.
 */
package tech.velvivan.zenlitecore;

import java.util.ArrayList;
import java.util.List;

/**
 * A DeviceListener that keeps what it is given.
 */
class Recorder implements DeviceListener {
    final List<ZenLiteSDK.Connectivity> connectivity = new ArrayList<>();
    final List<ZenLiteSDK.ContactState> contactStates = new ArrayList<>();
    final List<Integer> batteryLevels = new ArrayList<>();
    ZenLiteSDK.Orientation orientation;
    DeviceInfo deviceInfo;
    EEG rawEEG;
    EEG eeg;
    BrainWave brainWave;
    IMU imu;
    PPG ppg;
    /**
     * Boxed, so null can mean that onAttention was never called.
     */
    Float attention;
    float[] meditation;
    /**
     * Holds stage, accuracy and drowsiness in that order, with the int stage widened to float.
     */
    float[] sleep;

    @Override
    public void onConnectivityChange(ZenLiteSDK.Connectivity connectivity) {
        this.connectivity.add(connectivity);
    }

    @Override
    public void onContactStateChange(ZenLiteSDK.ContactState contactState) {
        contactStates.add(contactState);
    }

    @Override
    public void onOrientationChange(ZenLiteSDK.Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public void onDeviceInfoReady(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onBatteryLevelChange(int level) {
        batteryLevels.add(level);
    }

    @Override
    public void onIMUData(IMU imuData) {
        imu = imuData;
    }

    @Override
    public void onPPGData(PPG ppgData) {
        ppg = ppgData;
    }

    @Override
    public void onEEGData(EEG eegData) {
        eeg = eegData;
    }

    @Override
    public void onRawEEGData(EEG eegData) {
        rawEEG = eegData;
    }

    @Override
    public void onBrainWave(BrainWave brainWave) {
        this.brainWave = brainWave;
    }

    @Override
    public void onAttention(float value) {
        attention = value;
    }

    @Override
    public void onMeditation(float value, float calmness, float awareness) {
        meditation = new float[]{value, calmness, awareness};
    }

    @Override
    public void onSleep(int stage, float accuracy, float drowsiness) {
        sleep = new float[]{stage, accuracy, drowsiness};
    }
}
