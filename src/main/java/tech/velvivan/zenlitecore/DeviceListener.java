package tech.velvivan.zenlitecore;

/**
 * Callback interface for device events.
 */
public interface DeviceListener {
    /**
     * Triggered when encountered an error.
     *
     * @param error The error object carries an error type and message
     */
    default void onError(ZenLiteError error) {
    }

    /**
     * Triggered when received an update of the connectivity state.
     *
     * @param connectivity The updated connectivity state.
     */
    void onConnectivityChange(ZenLiteSDK.Connectivity connectivity);

    /**
     * Triggered when received an update of the contact state.
     *
     * @param contactState The updated contact state.
     */
    default void onContactStateChange(ZenLiteSDK.ContactState contactState) {
    }

    /**
     * Triggered when received an update of the orientation.
     *
     * @param orientation The updated orientation.
     */
    default void onOrientationChange(ZenLiteSDK.Orientation orientation) {
    }

    /**
     * Triggered when received the device information.
     * The standard BLE Device Information parameters are encapsulated in {@code DeviceInfo}
     *
     * @param deviceInfo The Device Information
     */
    default void onDeviceInfoReady(DeviceInfo deviceInfo) {
    }

    /**
     * Triggered when received an update of the battery level.
     *
     * @param level Represents the updated battery level.
     */
    default void onBatteryLevelChange(int level) {
    }

    /**
     * Triggered when received IMU data.
     *
     * @param imuData The IMU data.
     */
    default void onIMUData(IMU imuData) {
    }

    /**
     * Triggered when received PPG data.
     *
     * @param ppgData The PPG data.
     */
    default void onPPGData(PPG ppgData) {
    }

    /**
     * Triggered when received filtered EEG data.
     *
     * @param eegData The filtered EEG data.
     */
    default void onEEGData(EEG eegData) {
    }

    /**
     * Triggered when received raw EEG data.
     *
     * @param eegData The raw EEG data.
     */
    default void onRawEEGData(EEG eegData) {
    }

    /**
     * Triggered when received brain waves data.
     *
     * @param brainWave The brain waves data.
     */
    default void onBrainWave(BrainWave brainWave) {
    }

    /**
     * Triggered when received a new attention value.
     *
     * @param value The attention value.
     */
    default void onAttention(float value) {
    }

    /**
     * Triggered when received a new meditation state.
     *
     * @param value        The meditation value.
     * @param calmness     The calmness value.
     * @param awareness    The awareness value.
     */
    default void onMeditation(float value, float calmness, float awareness) {
    }

    /**
     * Triggered when received a new sleep state.
     *
     * @param stage      The updated sleep stage.
     * @param accuracy   The confidence of the classification.
     * @param drowsiness The drowsiness level.
     */
    default void onSleep(int stage, float accuracy, float drowsiness) {
    }
}
