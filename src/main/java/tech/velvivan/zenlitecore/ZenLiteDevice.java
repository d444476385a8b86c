/*
 * Wraps one native device handle per id and links it to a transport and a listener. Bytes from the
 * transport go into the native library, which decodes them and fires the callbacks registered in
 * setCCallbacks; each callback forwards its value to the listener through MainThreadHandler.
 * Commands go the other way: the native side supplies a message id and packs the command, the
 * transport sends the bytes, and the reply callback is stored under that id with a timeout.
 * setListener must run first, since it creates the native handle, and the transport must be set
 * before CONNECTED arrives or any command is sent.
 */
package tech.velvivan.zenlitecore;

import androidx.annotation.NonNull;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.velvivan.zenlitejna.bridge.OnConfigResponseCallback;

public class ZenLiteDevice implements BleCallback {
  private static final String TAG = "ZenLiteDevice";
  /**
   * Registry of instances by id, filled by the constructor, so getInstance returns the same object
   * for an id.
   */
  private static final Map<String, ZenLiteDevice> deviceMap = new HashMap<>();
  /**
   * Pending reply callbacks keyed by message id; being static, it is shared by all devices, and an
   * entry leaves it when either its reply or its timeout runs.
   */
  private static final Map<Integer, ResponseCallback> responseMap = new HashMap<>();
  /**
   * Two-decimal format used only for log output; since no integer digit is required, 72.5 prints
   * as "72.50" and 0.5 as ".50".
   */
  private static final DecimalFormat df = new DecimalFormat(".00");
  public final String id;
  /**
   * Native device handle; null until setListener first runs setCCallbacks.
   */
  private Pointer devicePtr;
  private DeviceTransport transport;
  private DeviceListener listener = null;
  private ZenLiteSDK.Connectivity connectivity = ZenLiteSDK.Connectivity.DISCONNECTED;
  /**
   * Updated by the native contact callback and read by the PPG, attention, meditation and sleep
   * callbacks to decide whether to pass data on.
   */
  private ZenLiteSDK.ContactState contactState = ZenLiteSDK.ContactState.UNKNOWN;
  private ZenLiteSDK.Orientation orientation = ZenLiteSDK.Orientation.UNKNOWN;
  /**
   * The native device calls these; JNA drops a callback whose Java object is collected, so the
   * device holds them.
   */
  private final List<Callback> callbacks = new ArrayList<>();

  public static ZenLiteDevice getInstance(@NonNull String id) {
    // A cached instance wins; otherwise the constructor both creates and registers the new one.
    if (deviceMap.containsKey(id)) {
      return deviceMap.get(id);
    } else {
      return new ZenLiteDevice(id);
    }
  }

  public ZenLiteDevice(String id) {
    this.id = id;
    // A second direct construction with the same id replaces the earlier map entry.
    deviceMap.put(id, this);
    ZenLiteSDK.logI(TAG, "ZenLiteDevice created, id=" + id);
  }

  public void setDeviceTransport(DeviceTransport transport) {
    this.transport = transport;
  }

  @Override
  public void onDataReceived(byte[] bytes) {
    // Empty or null chunks are skipped, as is any data arriving before the native handle exists.
    if (devicePtr != null && bytes != null && bytes.length > 0) {
      ZenLiteNative.zl_did_receive_data(devicePtr, bytes, bytes.length);
    }
  }

  public ZenLiteSDK.Connectivity getConnectivity() {
    return connectivity;
  }

  @Override
  public void onConnectivityChanged(ZenLiteSDK.Connectivity connectivity) {
    // zlSDK deviceReset
    if (connectivity == ZenLiteSDK.Connectivity.DISCONNECTED && devicePtr != null) {
      // On disconnect the native device state is reset before the new connectivity is stored and
      // announced.
      ZenLiteNative.zl_reset_device_state(devicePtr);
    }
    this.connectivity = connectivity;
    ZenLiteSDK.logI(TAG, "connectivity=" + connectivity);
    if (listener != null) {
      MainThreadHandler.run(() -> listener.onConnectivityChange(connectivity));
    }
    // Device info is requested on every transition to CONNECTED, so the transport must already be
    // set by then.
    if (connectivity == ZenLiteSDK.Connectivity.CONNECTED) {
      transport.readDeviceInfo();
    }
  }

  @Override
  public void onBatteryLevelChanged(int batteryLevel) {
    if (listener != null) {
      MainThreadHandler.run(() -> listener.onBatteryLevelChange(batteryLevel));
    }
  }

  @Override
  public void onDeviceInfoReceived(DeviceInfo deviceInfo) {
    if (listener != null) {
      MainThreadHandler.run(() -> listener.onDeviceInfoReady(deviceInfo));
    }
  }

  public boolean isConnected() {
    return connectivity.isConnected();
  }

  public boolean isNotConnected() {
    return connectivity.isNotConnected();
  }

  public int getContactState() {
    // Queries the native handle directly rather than reading the contactState field kept from
    // callbacks.
    return ZenLiteNative.zl_get_contact_state(devicePtr);
  }

  /**
   * Set listener
   */
  public void setListener(DeviceListener listener) {
    this.listener = listener;
    // Every call re-registers all native callbacks, so changing the listener also replaces the
    // registered callback objects.
    setCCallbacks();
  }

  /**
   * Set C callbacks if needed
   */
  private void setCCallbacks() {
    // The native handle is created once; later calls reuse it.
    if (devicePtr == null) {
      devicePtr = ZenLiteNative.zl_create_device(id);
    }
    // A null listener is rejected because every callback below dereferences it.
    if (listener == null) {
      throw new RuntimeException("Please call ZenLiteDevice:setListener before connecting. Connect without a listener is pointless");
    }
    // Dropping the old references first keeps the list from growing across repeated setListener
    // calls; the new callbacks are registered right after.
    callbacks.clear();

    // One reply handler serves all four config-response channels: it looks up the pending callback
    // by msgId, turns a non-zero first error code into a ZenLiteError (no errors or a zero code
    // gives null, meaning success), then removes the entry. Ids not in the map, such as replies
    // arriving after their timeout, are only logged.
    OnConfigResponseCallback cb = (deviceId, msgId, resp) -> MainThreadHandler.run(() -> {
      if (msgId > 0) {
        ZenLiteSDK.logI(TAG, "msgId=" + msgId + ", resp=" + resp.toString());
      }
      if (responseMap.containsKey(msgId)) {
        final ResponseCallback responseCallback = responseMap.get(msgId);
        ZenLiteError err = null;
        ZenLiteSDK.logI(TAG, resp.toString());
        if (resp.errors != null) {
          final int errCode = resp.errors.getInt(0);
          if (errCode != 0) {
            err = new ZenLiteError(errCode);
          }
        }
        if (responseCallback != null) {
          responseCallback.onResponse(err);
        }
        responseMap.remove(msgId);
      } else if (msgId > 0) {
        ZenLiteSDK.logI(TAG, "Unrecognized msgId:" + msgId);
      }
    });

    // Added directly rather than through keep because the same object is passed to four
    // registrations.
    callbacks.add(cb);
    ZenLiteNative.zl_set_sys_config_resp_callback(devicePtr, cb);
    ZenLiteNative.zl_set_afe_config_resp_callback(devicePtr, cb);
    ZenLiteNative.zl_set_imu_config_resp_callback(devicePtr, cb);
    ZenLiteNative.zl_set_ppg_config_resp_callback(devicePtr, cb);

    ZenLiteNative.zl_set_contact_state_change_callback(devicePtr,
        keep((deviceId, state) -> MainThreadHandler.run(() -> {
          // The native state value indexes the enum in declaration order, so state 0 maps to the
          // first constant.
          contactState = ZenLiteSDK.ContactState.values()[state];
          ZenLiteSDK.logI(TAG, "onContactStateChange: " + contactState);
          // The listener call is posted as a further task after the state update.
          MainThreadHandler.run(() -> listener.onContactStateChange(contactState));
        })
    ));

    ZenLiteNative.zl_set_orientation_change_callback(devicePtr,
        keep((deviceId, orientation) -> MainThreadHandler.run(() -> {
          this.orientation = ZenLiteSDK.Orientation.values()[orientation];
          ZenLiteSDK.logI(TAG, "onOrientationChange: " + this.orientation);
          MainThreadHandler.run(() -> listener.onOrientationChange(this.orientation));
        })
    ));

    // EEG, raw EEG, EEG statistics and IMU frames are passed on without checking connectivity or
    // contact.
    ZenLiteNative.zl_set_eeg_data_callback(devicePtr,
        keep((deviceId, eegData) -> {
          EEG eeg = new EEG(eegData);
          MainThreadHandler.run(() -> listener.onEEGData(eeg));
        }
    ));

    ZenLiteNative.zl_set_raw_eeg_data_callback(devicePtr,
        keep((deviceId, eegData) -> {
          EEG eeg = new EEG(eegData);
          MainThreadHandler.run(() -> listener.onRawEEGData(eeg));
        }
    ));

    ZenLiteNative.zl_set_eeg_stats_callback(devicePtr,
        keep((deviceId, stats) -> {
          BrainWave brainWave = new BrainWave(stats);
          MainThreadHandler.run(() -> listener.onBrainWave(brainWave));
        }
    ));

    ZenLiteNative.zl_set_imu_data_callback(devicePtr,
        keep((deviceId, imuData) -> {
          IMU imu = new IMU(imuData);
          MainThreadHandler.run(() -> listener.onIMUData(imu));
        }
    ));

    ZenLiteNative.zl_set_ppg_data_callback(devicePtr,
        keep((deviceId, ppgData) -> {
          PPG ppg = new PPG(ppgData);
          // Stricter than the EEG metrics below: PPG frames need isAllContacted, not just
          // isEEGContacted, and are dropped otherwise.
          if (connectivity.isNotConnected() || !contactState.isAllContacted()) {
            ZenLiteSDK.logW(TAG, "onPPG, seq=" + ppg.sequence_num + ", connectivity: " + connectivity + ", contactState: " + contactState);
            return;
          }
          if (ppg.algo_data.isEmpty()) {
            ZenLiteSDK.logW(TAG, "onPPG, seq=" + ppg.sequence_num + ", algo_data is empty");
          } else {
            // Only the last algorithm entry of the frame is logged; the whole frame still goes to
            // the listener, also when algo_data is empty.
            PPGAlgo algoData = ppg.algo_data.get(ppg.algo_data.size() - 1);
            ZenLiteSDK.logI(TAG, "onPPG, seq=" + ppg.sequence_num + ", hr: " + algoData.hr
                + ", hrConf: " + algoData.hr_conf + ", spo2: " + algoData.spo2 + ", spo2Conf: "
                + algoData.spo2_conf + ", spo2_contact_state: " + algoData.contact_state);
          }
          MainThreadHandler.run(() -> listener.onPPGData(ppg));
        }
    ));

    ZenLiteNative.zl_set_attention_callback(devicePtr,
        keep((deviceId, attention, weighted_attention) -> {
          // Attention, meditation and sleep results are dropped while disconnected or without EEG
          // contact, so the listener receives nothing for those periods.
          if (connectivity.isNotConnected() || !contactState.isEEGContacted()) {
            ZenLiteSDK.logW(TAG, "onAttention, connectivity: " + connectivity + ", contactState: " + contactState);
            return;
          }
          ZenLiteSDK.logI(TAG, "onAttention: " + df.format(attention));
          MainThreadHandler.run(() -> listener.onAttention(attention));
        }
    ));

    ZenLiteNative.zl_set_meditation_callback(devicePtr,
        keep((deviceId, meditation, calmness, awareness) -> {
          if (connectivity.isNotConnected() || !contactState.isEEGContacted()) {
            ZenLiteSDK.logW(TAG, "onMeditation, connectivity: " + connectivity + ", contactState: " + contactState);
            return;
          }
          ZenLiteSDK.logI(TAG, "onMeditation: " + df.format(meditation) + ", " +
              "calmness: " + df.format(calmness) + ", awareness: " + df.format(awareness));
          MainThreadHandler.run(() -> listener.onMeditation(meditation, calmness, awareness));
        }
    ));

    ZenLiteNative.zl_set_sleep_stage_callback(devicePtr,
        keep((deviceId, stage, conf, drowsiness) -> {
          if (connectivity.isNotConnected() || !contactState.isEEGContacted()) {
            ZenLiteSDK.logW(TAG, "onSleep, connectivity: " + connectivity + ", contactState: " + contactState);
            return;
          }
          ZenLiteSDK.logI(TAG, "onSleep, stage: " + stage + ", conf: "
              + df.format(conf) + ", drowsiness: " + df.format(drowsiness));
          MainThreadHandler.run(() -> listener.onSleep(stage, conf, drowsiness));
        }
    ));
  }

  /**
   * Returns its argument after storing it, so a registration can wrap a lambda inline and still
   * keep the strong reference JNA needs.
   */
  private <T extends Callback> T keep(T callback) {
    callbacks.add(callback);
    return callback;
  }

  /**
   * Send cmd in native byte buffer
   */
  void sendCmd(int msgId, PointerByReference dataPtrPtr, int size, ResponseCallback callback) {
    // Copies size bytes out of the buffer the native pack call placed in dataPtrPtr, so the pack
    // call must have filled it first.
    byte[] bytes = dataPtrPtr.getValue().getByteArray(0, size);
    // The command is written before the reply callback is registered; with a null callback no
    // timeout is scheduled and any reply is only logged.
    transport.writeData(msgId, bytes);
    if (callback == null) {
      return;
    }
    putCallback(msgId, callback);
  }

  /**
   * Send pair cmd according to pairing mode
   */
  public void sendPairCmd(boolean inPairingMode, @NonNull String deviceId, ResponseCallback callback) {
    ZenLiteSDK.logI(TAG, "send pair cmd, inPairingMode=" + inPairingMode);
    // Unlike the config methods, pairing does not check connectivity first.
    int msgId = ZenLiteNative.zl_gen_msg_id();
    PointerByReference dataPtrPtr = new PointerByReference();
    int size = ZenLiteNative.zl_device_pair_pack(msgId, dataPtrPtr, inPairingMode, deviceId);
    sendCmd(msgId, dataPtrPtr, size, callback);
    ZenLiteSDK.logI(TAG, "sendPairCmd, msgId=" + msgId + ", inPairingMode=" + inPairingMode);
  }

  /**
   * Start EEG
   */
  public int startEEG(ResponseCallback callback) {
    ZenLiteSDK.logI(TAG, "startEEG, SR256");
    return configAfe(ZenLiteSDK.AFESampleRate.SR256, callback);
  }

  /**
   * Stop EEG
   */
  public int stopEEG(ResponseCallback callback) {
    ZenLiteSDK.logI(TAG, "stopEEG");
    return configAfe(ZenLiteSDK.AFESampleRate.OFF, callback);
  }

  /**
   * Configure AFE (EEG) sample rate
   */
  public int configAfe(ZenLiteSDK.AFESampleRate sr, ResponseCallback callback) {
    // When not connected, the callback is answered at once with ERROR_DEVICE_NOT_CONNECTED and -1
    // is returned; a return of 0 only means the command went to the transport, while the device's
    // verdict arrives through the callback.
    if (this.connectivity != ZenLiteSDK.Connectivity.CONNECTED) {
      if (callback != null) {
        callback.onResponse(new ZenLiteError(ZenLiteError.ERROR_DEVICE_NOT_CONNECTED));
      }
      return -1;
    }
    PointerByReference dataPtrPtr = new PointerByReference();
    int msgId = ZenLiteNative.zl_gen_msg_id();
    int size = ZenLiteNative.zl_afe_config_pack(msgId, dataPtrPtr, sr.getValue());
    sendCmd(msgId, dataPtrPtr, size, callback);
    ZenLiteSDK.logI(TAG, "configAfe, sampleRate=" + sr);
    return 0;
  }

  /**
   * Start IMU
   */
  public int startIMU(ResponseCallback callback) {
    ZenLiteSDK.logI(TAG, "startIMU, SR50, ACC_GYRO");
    return configImu(IMUSampleRate.SR50, IMUMode.ACC_GYRO, callback);
  }

  /**
   * Stop IMU
   */
  public int stopIMU(ResponseCallback callback) {
    ZenLiteSDK.logI(TAG, "stopIMU");
    return configImu(IMUSampleRate.OFF, IMUMode.NONE, callback);
  }

  /**
   * Configure IMU sample rate and mode
   */
  protected int configImu(IMUSampleRate sampleRate, IMUMode mode, ResponseCallback callback) {
    // Same connectivity guard and return codes as configAfe.
    if (this.connectivity != ZenLiteSDK.Connectivity.CONNECTED) {
      if (callback != null) {
        callback.onResponse(new ZenLiteError(ZenLiteError.ERROR_DEVICE_NOT_CONNECTED));
      }
      return -1;
    }
    PointerByReference dataPtrPtr = new PointerByReference();
    int msgId = ZenLiteNative.zl_gen_msg_id();
    int size = ZenLiteNative.zl_imu_config_pack(msgId, dataPtrPtr, sampleRate.getValue(), mode.getValue());
    sendCmd(msgId, dataPtrPtr, size, callback);
    ZenLiteSDK.logI(TAG, "configImu, sampleRate=" + sampleRate + ", mode=" + mode);
    return 0;
  }

  /**
   * Start PPG
   */
  public int startPPG(PPGSampleRate sr, ResponseCallback callback) {
    ZenLiteSDK.logI(TAG, "startPPG, sampleRate=" + sr);
    return configPpg(sr, PPGMode.ALGO, callback);
  }

  /**
   * Stop PPG
   */
  public int stopPPG(ResponseCallback callback) {
    ZenLiteSDK.logI(TAG, "stopPPG");
    return configPpg(PPGSampleRate.OFF, PPGMode.NONE, callback);
  }

  /**
   * Configure PPG sample rate and mode
   */
  protected int configPpg(PPGSampleRate sr, PPGMode mode, ResponseCallback callback) {
    // Same connectivity guard and return codes as configAfe.
    if (this.connectivity != ZenLiteSDK.Connectivity.CONNECTED) {
      if (callback != null) {
        callback.onResponse(new ZenLiteError(ZenLiteError.ERROR_DEVICE_NOT_CONNECTED));
      }
      return -1;
    }
    PointerByReference dataPtrPtr = new PointerByReference();
    int msgId = ZenLiteNative.zl_gen_msg_id();
    // Both LED current arguments are passed as 0.
    int size = ZenLiteNative.zl_ppg_config_pack(msgId, dataPtrPtr, sr.getValue(), mode.getValue(), 0, 0);
    sendCmd(msgId, dataPtrPtr, size, callback);
    ZenLiteSDK.logI(TAG, "configPpg, sampleRate=" + sr + ", mode=" + mode);
    return 0;
  }

  /**
   * Call device to do system configuration
   */
  public int sysConfig(DeviceCommand cmd, ResponseCallback callback) {
    // Same connectivity guard and return codes as configAfe.
    if (this.connectivity != ZenLiteSDK.Connectivity.CONNECTED) {
      if (callback != null) {
        callback.onResponse(new ZenLiteError(ZenLiteError.ERROR_DEVICE_NOT_CONNECTED));
      }
      return -1;
    }
    PointerByReference dataPtrPtr = new PointerByReference();
    int msgId = ZenLiteNative.zl_gen_msg_id();
    int size = ZenLiteNative.zl_sys_cmd_pack(msgId, dataPtrPtr, cmd.getValue());
    sendCmd(msgId, dataPtrPtr, size, callback);
    ZenLiteSDK.logI(TAG, "sysConfig, cmd=" + cmd);
    return 0;
  }

  /**
   * Set device name
   */
  public int setDeviceName(String name, ResponseCallback callback) {
    // Same connectivity guard and return codes as configAfe.
    if (this.connectivity != ZenLiteSDK.Connectivity.CONNECTED) {
      if (callback != null) {
        callback.onResponse(new ZenLiteError(ZenLiteError.ERROR_DEVICE_NOT_CONNECTED));
      }
      return -1;
    }
    PointerByReference dataPtrPtr = new PointerByReference();
    int msgId = ZenLiteNative.zl_gen_msg_id();
    int size = ZenLiteNative.zl_device_name_pack(msgId, dataPtrPtr, name);
    sendCmd(msgId, dataPtrPtr, size, callback);
    ZenLiteSDK.logI(TAG, "setDeviceName, name=" + name);
    return 0;
  }

  /**
   * Set sleep idle time of device, in seconds
   */
  public int setSleepIdleTime(int timeSec, ResponseCallback callback) {
    // Same connectivity guard and return codes as configAfe.
    if (this.connectivity != ZenLiteSDK.Connectivity.CONNECTED) {
      if (callback != null) {
        callback.onResponse(new ZenLiteError(ZenLiteError.ERROR_DEVICE_NOT_CONNECTED));
      }
      return -1;
    }
    PointerByReference dataPtrPtr = new PointerByReference();
    int msgId = ZenLiteNative.zl_gen_msg_id();
    int size = ZenLiteNative.zl_sleep_idle_time_pack(msgId, dataPtrPtr, timeSec);
    sendCmd(msgId, dataPtrPtr, size, callback);
    ZenLiteSDK.logI(TAG, "setSleepIdleTime, timeSec=" + timeSec);
    return 0;
  }

  /**
   * Put msgId - callback into map, auto set response timeout
   */
  private void putCallback(int msgId, ResponseCallback callback) {
    if (callback == null) {
      return;
    }
    // A reused msgId would overwrite the earlier pending callback.
    responseMap.put(msgId, callback);
    // If the entry is still pending when this runs after the 3000 delay, it is removed and the
    // callback gets ERROR_RESPONSE_TIMEOUT. The reply handler also runs through MainThreadHandler
    // and removes the entry, so whichever of reply and timeout finds it first is the one that
    // answers.
    MainThreadHandler.runDelayed(() -> {
      if (responseMap.containsKey(msgId)) {
        responseMap.remove(msgId);
        callback.onResponse(new ZenLiteError(ZenLiteError.ERROR_RESPONSE_TIMEOUT));
      }
    }, 3000);
  }
}
