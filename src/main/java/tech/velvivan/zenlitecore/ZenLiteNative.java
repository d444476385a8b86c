package tech.velvivan.zenlitecore;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import tech.velvivan.zenlitejna.bridge.OnAttentionCallback;
import tech.velvivan.zenlitejna.bridge.OnConfigResponseCallback;
import tech.velvivan.zenlitejna.bridge.OnContactStateChangeCallback;
import tech.velvivan.zenlitejna.bridge.OnEEGDataCallback;
import tech.velvivan.zenlitejna.bridge.OnEEGStatsCallback;
import tech.velvivan.zenlitejna.bridge.OnIMUDataCallback;
import tech.velvivan.zenlitejna.bridge.OnLogCallback;
import tech.velvivan.zenlitejna.bridge.OnMeditationCallback;
import tech.velvivan.zenlitejna.bridge.OnOrientationChangeCallback;
import tech.velvivan.zenlitejna.bridge.OnPPGDataCallback;
import tech.velvivan.zenlitejna.bridge.OnSleepStageCallback;
import tech.velvivan.zenlitejna.bridge.OnValueCallback;

/**
 * JNA direct mapping. The static block binds these natives to the "zenlite" library when the class
 * is first loaded.
 */
public class ZenLiteNative {
  static {
    Native.register(ZenLiteNative.class, "zenlite");
  }

  /**
   * Get C SDK version as string
   *
   * @return C SDK version
   */
  public static native String zl_get_sdk_version();

  /**
   * Set C SDK log level
   *
   * @param level log level
   */
  public static native void  zl_set_log_level(int level);

  /**
   * Disable or enable the TF algo on device
   *
   * @param disabled true to disable
   */
  public static native void  dev_set_tf_disabled(boolean disabled);

  /**
   * Create C device according deviceId
   *
   * @param deviceId used to distinguish zl_device between each other
   * @return c-device ptr
   */
  public static native Pointer zl_create_device(String deviceId);

  /**
   * Call this api when new data arrives, and then the C SDK will unpack, handle and trigger callbacks defined below.
   *
   * @param ptr c-device ptr
   * @param data data pushed to SDK
   * @param size data size
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int zl_did_receive_data(Pointer ptr, byte[] data, int size);

  /**
   * Generate a msg_id from SDK, which is used to distinguish each transaction.
   * The user should manage those IDs and map them to callbacks on sender side, then receiver side can callback with the same ID.
   *
   * @return msg_id
   */
  public static native int zl_gen_msg_id();

  /**
   * Get Contact state in query mode
   *
   * @return contact state
   */
  public static native int       zl_get_contact_state(Pointer ptr);

  /**
   * Reset device state
   */
  public static native void      zl_reset_device_state(Pointer ptr);

  /**
   * Set log callback
   *
   * @param callback log callback
   */
  public static native void      zl_set_log_callback(OnLogCallback callback);

  /**
   * Set Contact State callback
   *
   * @param ptr c-device ptr
   * @param callback called when the contact state changes
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_contact_state_change_callback(Pointer ptr, OnContactStateChangeCallback callback);

  /**
   * Set Orientation callback
   *
   * @param ptr c-device ptr
   * @param callback called when the orientation changes
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_orientation_change_callback(Pointer ptr, OnOrientationChangeCallback callback);

  /**
   * Set IMU Data callback
   *
   * @param ptr c-device ptr
   * @param callback called when IMU data arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_imu_data_callback(Pointer ptr, OnIMUDataCallback callback);

  /**
   * Set PPG Data callback
   *
   * @param ptr c-device ptr
   * @param callback called when PPG data arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_ppg_data_callback(Pointer ptr, OnPPGDataCallback callback);

  /**
   * Set EEG Data callback
   *
   * @param ptr c-device ptr
   * @param callback called when EEG data arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_eeg_data_callback(Pointer ptr, OnEEGDataCallback callback);

  /**
   * Set raw EEG Data callback
   *
   * @param ptr c-device ptr
   * @param callback called when raw EEG data arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_raw_eeg_data_callback(Pointer ptr, OnEEGDataCallback callback);

  /**
   * Set EEG Statistics callback
   *
   * @param ptr c-device ptr
   * @param callback called when EEG statistics arrive
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_eeg_stats_callback(Pointer ptr, OnEEGStatsCallback callback);

  /**
   * Set attention callback
   *
   * @param ptr c-device ptr
   * @param callback called when attention arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_attention_callback(Pointer ptr, OnAttentionCallback callback);

  /**
   * Set stable attention callback
   *
   * @param ptr c-device ptr
   * @param callback called when stable attention arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_stable_attention_callback(Pointer ptr, OnValueCallback callback);

  /**
   * Set meditation callback
   *
   * @param ptr c-device ptr
   * @param callback called when meditation arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_meditation_callback(Pointer ptr, OnMeditationCallback callback);

  /**
   * Set eye_movement callback
   *
   * @param ptr c-device ptr
   * @param callback called when eye movement arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_eye_movement_callback(Pointer ptr, OnValueCallback callback);

  /**
   * Set STRESS callback
   *
   * @param ptr c-device ptr
   * @param callback called when stress arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_stress_callback(Pointer ptr, OnValueCallback callback);

  /**
   * Set sleep stage callback
   *
   * @param ptr c-device ptr
   * @param callback called when sleep stage arrives
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_sleep_stage_callback(Pointer ptr, OnSleepStageCallback callback);

  /**
   * Set AFE Config Response callback
   *
   * @param ptr c-device ptr
   * @param callback when AFE config's Response received, this function will be called
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_afe_config_resp_callback(Pointer ptr, OnConfigResponseCallback callback);

  /**
   * Set IMU Config Response callback
   *
   * @param ptr c-device ptr
   * @param callback when IMU config's Response received, this function will be called
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_imu_config_resp_callback(Pointer ptr, OnConfigResponseCallback callback);

  /**
   * Set PPG Config Response callback
   *
   * @param ptr c-device ptr
   * @param callback when PPG config's Response received, this function will be called
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_ppg_config_resp_callback(Pointer ptr, OnConfigResponseCallback callback);

  /**
   * Set SYS Cmd Response callback
   *
   * @param ptr c-device ptr
   * @param callback when SYS cmd's Response received, this function will be called
   * @return Return 0 if no error, otherwise a non-zero value
   */
  public static native int       zl_set_sys_config_resp_callback(Pointer ptr, OnConfigResponseCallback callback);

  // -----------------------------------------------------------------------------------------------------------------
  // Pack messages
  // -----------------------------------------------------------------------------------------------------------------

  /**
   * AFE config package
   *
   * @param msgId msg id
   * @param ptr   out ptr
   * @param sampleRate AFE Sample Rate
   * @return size of data ptr
   */
  public static native int       zl_afe_config_pack(int msgId, PointerByReference ptr, int sampleRate);

  /**
   * IMU config package
   *
   * @param msgId msg id
   * @param ptr   out ptr
   * @param sampleRate IMU Sample Rate
   * @param sampleMode IMU Work Mode
   * @return size of data ptr
   */
  public static native int       zl_imu_config_pack(int msgId, PointerByReference ptr, int sampleRate, int sampleMode);

  /**
   * PPG config package
   *
   * @param msgId msg id
   * @param ptr   out ptr
   * @param sampleRate PPG Sample Rate
   * @param sampleMode PPG Work Mode
   * @param rdLedCurrent LED Current for Red
   * @param irLedCurrent LED Current for Infrared
   * @return size of data ptr
   */
  public static native int       zl_ppg_config_pack(int msgId, PointerByReference ptr, int sampleRate, int sampleMode, int rdLedCurrent, int irLedCurrent);

  /**
   * System command package
   *
   * @param msgId msg id
   * @param ptr   out ptr
   * @param cmd   system command
   * @return size of data ptr
   */
  public static native int       zl_sys_cmd_pack(int msgId, PointerByReference ptr, int cmd);

  /**
   * Device name package
   *
   * @param msgId msg id
   * @param ptr   out ptr
   * @param name device name
   * @return size of data ptr
   */
  public static native int       zl_device_name_pack(int msgId, PointerByReference ptr, String name);

  /**
   * Device pair package
   *
   * @param msgId msg id
   * @param ptr out ptr
   * @param pairing true when in pairing mode
   * @param remotePhoneId phone id
   * @return size of data ptr
   */
  public static native int       zl_device_pair_pack(int msgId, PointerByReference ptr, boolean pairing, String remotePhoneId);

  /**
   * Sleep idle time package
   *
   * @param msgId msg id
   * @param ptr out ptr
   * @param timeSec idle time, unit=second
   * @return size of data ptr
   */
  public static native int       zl_sleep_idle_time_pack(int msgId, PointerByReference ptr, int timeSec);
}
