/*
 * Stand-in for libzenlite.so, the headband maker's native C SDK, which can't be had here.
 * ZenLiteNative binds it through JNA direct mapping; the Maven build compiles this file with gcc
 * and the tests find it through jna.library.path. It packs the SDK's commands and decodes the
 * headband's replies and data frames, in a frame format of the stand-in's own:
 *
 *   0xA5, type (u8), payload length (u16), payload; numbers little-endian, i32/u32, f32 for floats.
 *
 * Commands (each zl_*_pack returns the frame's size and sets *out to a buffer kept until the next
 * pack call):
 *   0x01 AFE config   msg_id u32, sample_rate i32
 *   0x02 IMU config   msg_id, sample_rate, mode
 *   0x03 PPG config   msg_id, sample_rate, mode, red LED current, IR LED current
 *   0x04 SYS command  msg_id, cmd, then for device name the name's UTF-8 bytes, for sleep idle
 *                     time the seconds (i32), for pairing the phone id's UTF-8 bytes
 *
 * Replies and data (zl_did_receive_data takes frames split or joined any way):
 *   0x81..0x84 msg_id u32, error i32 (0 = success): AFE, IMU, PPG, SYS config response
 *   0x10 contact state i32          0x11 orientation i32 (each reported only on a change)
 *   0x20 sequence i32, sample rate f32, n i32, n samples f32: raw EEG, then EEG less its mean
 *   0x21 delta, theta, alpha, low beta, high beta, gamma f32: EEG stats
 *   0x30 attention f32, weighted attention f32
 *   0x31 meditation, calmness, awareness f32
 *   0x32 stage i32, confidence f32, drowsiness f32
 *   0x40 sequence i32, sample rate f32, head i32, body i32, n i32,
 *        n times acc x y z, gyro x y z, yaw, pitch, roll f32
 *   0x50 sequence i32, report rate f32, respiratory rate f32, respiratory state i32,
 *        n_raw i32, n_raw times green1 green2 ir red i32, n_algo i32, n_algo times 60 bytes
 *        (PPGAlgoData's fields in order, each flag one byte), n_curve i32, n_curve f32
 *
 * The structures below mirror the Java bridge classes in tech.velvivan.zenlitejna.bridge.
 */
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { LOG_DEBUG, LOG_INFO, LOG_WARN, LOG_ERROR };

typedef struct { int success; const char *cmds; int *errors; int n_errors; } ConfigResp;
typedef struct { int sequence_num; float sample_rate; float *eeg_data; int eeg_size; int working_mode; } EEGData;
typedef struct { double delta, theta, alpha, low_beta, high_beta, gamma; } EEGStats;
typedef struct { float x, y, z; } Point3D;
typedef struct { int sequence_num; Point3D *data; int size; } ACCData;
typedef struct { int sequence_num; Point3D *data; int size; } GyroData;
typedef struct { float *yaw, *pitch, *roll; int size; } EulerAngleData;
typedef struct {
  ACCData *acc_data; GyroData *gyro_data; EulerAngleData *euler_angle_data;
  float sample_rate; int head; int body;
} IMUData;
typedef struct { int green1_count, green2_count, ir_count, red_count; } PPGRawData;
typedef struct {
  float hr; int hr_conf; float rr; int rr_conf; int activity; float spo2; float spo2_r;
  int spo2_conf; int spo2_progress;
  int8_t spo2_lsq_flag, spo2_mt_flag, spo2_lp_flag, spo2_ur_flag;
  float hrv, hrv_stress, stress; int spo2_state; int contact_state;
} PPGAlgoData;
typedef struct {
  int sequence_num; float report_rate; int raw_data_size; PPGRawData *raw_data;
  int algo_data_size; PPGAlgoData *algo_data; float respiratory_rate;
  float *respiratory_curve; int respiratory_curve_size; int respiratory_state;
} PPGData;

typedef void (*config_resp_cb)(const char *dev, int msg_id, ConfigResp *resp);
typedef void (*int_cb)(const char *dev, int value);
typedef void (*eeg_cb)(const char *dev, EEGData *eeg);
typedef void (*eeg_stats_cb)(const char *dev, EEGStats *stats);
typedef void (*imu_cb)(const char *dev, IMUData *imu);
typedef void (*ppg_cb)(const char *dev, PPGData *ppg);
typedef void (*value_cb)(const char *dev, float value);
typedef void (*value2_cb)(const char *dev, float a, float b);
typedef void (*value3_cb)(const char *dev, float a, float b, float c);
typedef void (*sleep_cb)(const char *dev, int stage, float a, float b);
typedef void (*log_cb)(const char *line);

typedef struct {
  char *id;
  int contact_state, orientation;
  uint8_t *pending;          /* bytes of a frame not yet whole */
  size_t pending_len, pending_cap;
  config_resp_cb config_resp[4]; /* AFE, IMU, PPG, SYS */
  int_cb contact_state_cb, orientation_cb;
  eeg_cb eeg_data_cb, raw_eeg_data_cb;
  eeg_stats_cb eeg_stats_cb;
  imu_cb imu_data_cb;
  ppg_cb ppg_data_cb;
  value2_cb attention_cb;
  value3_cb meditation_cb;
  sleep_cb sleep_stage_cb;
  value_cb stable_attention_cb, eye_movement_cb, stress_cb;
  /* the last frame's samples, valid until the next frame of their kind */
  float *eeg, *filtered;
  Point3D *acc, *gyro;
  float *euler;
  PPGRawData *raw;
  PPGAlgoData *algo;
  float *curve;
} zl_device;

static int log_level = LOG_INFO;
static log_cb log_callback;
static int tf_disabled;
static uint32_t last_msg_id;
static uint8_t *packed;

static void zl_log(int level, const char *fmt, ...) {
  static const char *names[] = {"DEBUG", "INFO", "WARN", "ERROR"};
  char msg[256], line[300];
  va_list ap;
  if (level < log_level || !log_callback) return;
  va_start(ap, fmt);
  vsnprintf(msg, sizeof msg, fmt, ap);
  va_end(ap);
  snprintf(line, sizeof line, "[%s] zenlite: %s", names[level], msg);
  log_callback(line);
}

const char *zl_get_sdk_version(void) { return "1.0.0-stub"; }
void zl_set_log_level(int level) { log_level = level; }
void zl_set_log_callback(log_cb callback) { log_callback = callback; }
void dev_set_tf_disabled(int disabled) { tf_disabled = disabled; }
int zl_gen_msg_id(void) { return (int) ++last_msg_id; }

void *zl_create_device(const char *device_id) {
  zl_device *d = calloc(1, sizeof *d);
  d->id = strdup(device_id);
  zl_log(LOG_INFO, "device created, id=%s", device_id);
  return d;
}

int zl_get_contact_state(void *ptr) { return ptr ? ((zl_device *) ptr)->contact_state : 0; }

void zl_reset_device_state(void *ptr) {
  zl_device *d = ptr;
  if (!d) return;
  d->contact_state = 0;
  d->orientation = 0;
  d->pending_len = 0;
}

#define SETTER(name, type, field) \
  int name(void *ptr, type callback) { \
    if (!ptr) return -1; \
    ((zl_device *) ptr)->field = callback; \
    return 0; \
  }
SETTER(zl_set_afe_config_resp_callback, config_resp_cb, config_resp[0])
SETTER(zl_set_imu_config_resp_callback, config_resp_cb, config_resp[1])
SETTER(zl_set_ppg_config_resp_callback, config_resp_cb, config_resp[2])
SETTER(zl_set_sys_config_resp_callback, config_resp_cb, config_resp[3])
SETTER(zl_set_contact_state_change_callback, int_cb, contact_state_cb)
SETTER(zl_set_orientation_change_callback, int_cb, orientation_cb)
SETTER(zl_set_eeg_data_callback, eeg_cb, eeg_data_cb)
SETTER(zl_set_raw_eeg_data_callback, eeg_cb, raw_eeg_data_cb)
SETTER(zl_set_eeg_stats_callback, eeg_stats_cb, eeg_stats_cb)
SETTER(zl_set_imu_data_callback, imu_cb, imu_data_cb)
SETTER(zl_set_ppg_data_callback, ppg_cb, ppg_data_cb)
SETTER(zl_set_attention_callback, value2_cb, attention_cb)
SETTER(zl_set_stable_attention_callback, value_cb, stable_attention_cb)
SETTER(zl_set_meditation_callback, value3_cb, meditation_cb)
SETTER(zl_set_eye_movement_callback, value_cb, eye_movement_cb)
SETTER(zl_set_stress_callback, value_cb, stress_cb)
SETTER(zl_set_sleep_stage_callback, sleep_cb, sleep_stage_cb)

/* ---- packing ---- */

static void put_u32(uint8_t *p, uint32_t v) {
  p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

/* Frames type, msg_id, the n i32 values, then extra bytes; *out keeps it until the next pack. */
static int pack(int type, uint32_t msg_id, void **out, int n, const int *values,
                const void *extra, size_t extra_len) {
  size_t len = 4 + 4 * (size_t) n + extra_len;
  free(packed);
  packed = malloc(4 + len);
  packed[0] = 0xA5;
  packed[1] = type;
  packed[2] = len & 0xff;
  packed[3] = len >> 8;
  put_u32(packed + 4, msg_id);
  for (int i = 0; i < n; i++) put_u32(packed + 8 + 4 * i, values[i]);
  if (extra_len) memcpy(packed + 8 + 4 * n, extra, extra_len);
  *out = packed;
  zl_log(LOG_DEBUG, "packed type 0x%02x, msg_id=%u, %zu bytes", type, msg_id, 4 + len);
  return (int) (4 + len);
}

int zl_afe_config_pack(int msg_id, void **out, int sample_rate) {
  int v[] = {sample_rate};
  return pack(0x01, msg_id, out, 1, v, NULL, 0);
}

int zl_imu_config_pack(int msg_id, void **out, int sample_rate, int mode) {
  int v[] = {sample_rate, mode};
  return pack(0x02, msg_id, out, 2, v, NULL, 0);
}

int zl_ppg_config_pack(int msg_id, void **out, int sample_rate, int mode, int rd_current, int ir_current) {
  int v[] = {sample_rate, mode, rd_current, ir_current};
  return pack(0x03, msg_id, out, 4, v, NULL, 0);
}

int zl_sys_cmd_pack(int msg_id, void **out, int cmd) {
  return pack(0x04, msg_id, out, 1, &cmd, NULL, 0);
}

int zl_device_name_pack(int msg_id, void **out, const char *name) {
  int v[] = {8}; /* ZL_CMD_SET_DEVICE_NAME */
  return pack(0x04, msg_id, out, 1, v, name, strlen(name));
}

int zl_sleep_idle_time_pack(int msg_id, void **out, int time_sec) {
  int v[] = {9, time_sec}; /* ZL_CMD_SET_SLEEP_IDLE_TIME */
  return pack(0x04, msg_id, out, 2, v, NULL, 0);
}

int zl_device_pair_pack(int msg_id, void **out, int pairing, const char *phone_id) {
  int v[] = {pairing ? 1 : 2}; /* ZL_CMD_PAIR, ZL_CMD_VALIDATE_PAIR_INFO */
  return pack(0x04, msg_id, out, 1, v, phone_id, strlen(phone_id));
}

/* ---- decoding ---- */

typedef struct { const uint8_t *p; size_t left; int short_read; } reader;

static uint32_t rd_u32(reader *r) {
  uint32_t v;
  if (r->left < 4) { r->short_read = 1; r->left = 0; return 0; }
  v = r->p[0] | r->p[1] << 8 | r->p[2] << 16 | (uint32_t) r->p[3] << 24;
  r->p += 4;
  r->left -= 4;
  return v;
}

static int rd_i32(reader *r) { return (int) rd_u32(r); }

static float rd_f32(reader *r) {
  uint32_t v = rd_u32(r);
  float f;
  memcpy(&f, &v, sizeof f);
  return f;
}

static int8_t rd_i8(reader *r) {
  if (r->left < 1) { r->short_read = 1; return 0; }
  r->left--;
  return (int8_t) *r->p++;
}

/* A count read from the frame, or -1 when the rest of the payload can't hold that many items. */
static int rd_count(reader *r, size_t item_size) {
  int n = rd_i32(r);
  if (r->short_read || n < 0 || (size_t) n * item_size > r->left) { r->short_read = 1; return -1; }
  return n;
}

static void *grow(void *buf, int n, size_t size) { return realloc(buf, n > 0 ? n * size : 1); }

static void on_eeg(zl_device *d, reader *r) {
  EEGData data = {0};
  float mean = 0;
  data.sequence_num = rd_i32(r);
  data.sample_rate = rd_f32(r);
  if ((data.eeg_size = rd_count(r, 4)) < 0) return;
  d->eeg = grow(d->eeg, data.eeg_size, sizeof(float));
  d->filtered = grow(d->filtered, data.eeg_size, sizeof(float));
  for (int i = 0; i < data.eeg_size; i++) mean += d->eeg[i] = rd_f32(r);
  if (data.eeg_size > 0) mean /= data.eeg_size;
  for (int i = 0; i < data.eeg_size; i++) d->filtered[i] = d->eeg[i] - mean;
  data.eeg_data = d->eeg;
  if (d->raw_eeg_data_cb) d->raw_eeg_data_cb(d->id, &data);
  data.eeg_data = d->filtered;
  if (d->eeg_data_cb) d->eeg_data_cb(d->id, &data);
}

static void on_imu(zl_device *d, reader *r) {
  ACCData acc = {0};
  GyroData gyro = {0};
  EulerAngleData euler = {0};
  IMUData imu = {&acc, &gyro, &euler, 0, 0, 0};
  int n;
  acc.sequence_num = gyro.sequence_num = rd_i32(r);
  imu.sample_rate = rd_f32(r);
  imu.head = rd_i32(r);
  imu.body = rd_i32(r);
  if ((n = rd_count(r, 9 * 4)) < 0) return;
  d->acc = grow(d->acc, n, sizeof(Point3D));
  d->gyro = grow(d->gyro, n, sizeof(Point3D));
  d->euler = grow(d->euler, 3 * n, sizeof(float));
  for (int i = 0; i < n; i++) {
    d->acc[i].x = rd_f32(r); d->acc[i].y = rd_f32(r); d->acc[i].z = rd_f32(r);
    d->gyro[i].x = rd_f32(r); d->gyro[i].y = rd_f32(r); d->gyro[i].z = rd_f32(r);
    d->euler[i] = rd_f32(r); d->euler[n + i] = rd_f32(r); d->euler[2 * n + i] = rd_f32(r);
  }
  acc.data = d->acc;
  gyro.data = d->gyro;
  acc.size = gyro.size = euler.size = n;
  euler.yaw = d->euler;
  euler.pitch = d->euler + n;
  euler.roll = d->euler + 2 * n;
  if (d->imu_data_cb) d->imu_data_cb(d->id, &imu);
}

static void on_ppg(zl_device *d, reader *r) {
  PPGData data = {0};
  data.sequence_num = rd_i32(r);
  data.report_rate = rd_f32(r);
  data.respiratory_rate = rd_f32(r);
  data.respiratory_state = rd_i32(r);
  if ((data.raw_data_size = rd_count(r, 16)) < 0) return;
  d->raw = grow(d->raw, data.raw_data_size, sizeof(PPGRawData));
  for (int i = 0; i < data.raw_data_size; i++) {
    PPGRawData *s = &d->raw[i];
    s->green1_count = rd_i32(r); s->green2_count = rd_i32(r);
    s->ir_count = rd_i32(r); s->red_count = rd_i32(r);
  }
  if ((data.algo_data_size = rd_count(r, 60)) < 0) return;
  d->algo = grow(d->algo, data.algo_data_size, sizeof(PPGAlgoData));
  for (int i = 0; i < data.algo_data_size; i++) {
    PPGAlgoData *a = &d->algo[i];
    a->hr = rd_f32(r); a->hr_conf = rd_i32(r); a->rr = rd_f32(r); a->rr_conf = rd_i32(r);
    a->activity = rd_i32(r); a->spo2 = rd_f32(r); a->spo2_r = rd_f32(r);
    a->spo2_conf = rd_i32(r); a->spo2_progress = rd_i32(r);
    a->spo2_lsq_flag = rd_i8(r); a->spo2_mt_flag = rd_i8(r);
    a->spo2_lp_flag = rd_i8(r); a->spo2_ur_flag = rd_i8(r);
    a->hrv = rd_f32(r); a->hrv_stress = rd_f32(r); a->stress = rd_f32(r);
    a->spo2_state = rd_i32(r); a->contact_state = rd_i32(r);
  }
  if ((data.respiratory_curve_size = rd_count(r, 4)) < 0) return;
  d->curve = grow(d->curve, data.respiratory_curve_size, sizeof(float));
  for (int i = 0; i < data.respiratory_curve_size; i++) d->curve[i] = rd_f32(r);
  data.raw_data = d->raw;
  data.algo_data = d->algo;
  data.respiratory_curve = d->curve;
  if (d->ppg_data_cb) d->ppg_data_cb(d->id, &data);
}

static void on_frame(zl_device *d, int type, const uint8_t *payload, size_t len) {
  reader r = {payload, len, 0};
  if (type >= 0x81 && type <= 0x84) {
    uint32_t msg_id = rd_u32(&r);
    int error = rd_i32(&r);
    ConfigResp resp = {error == 0, NULL, &error, 1};
    if (!r.short_read && d->config_resp[type - 0x81]) d->config_resp[type - 0x81](d->id, (int) msg_id, &resp);
  } else if (type == 0x10 || type == 0x11) {
    int value = rd_i32(&r);
    int *state = type == 0x10 ? &d->contact_state : &d->orientation;
    int_cb cb = type == 0x10 ? d->contact_state_cb : d->orientation_cb;
    if (!r.short_read && value != *state) {
      *state = value;
      if (cb) cb(d->id, value);
    }
  } else if (type == 0x20) {
    on_eeg(d, &r);
  } else if (type == 0x21) {
    EEGStats s;
    s.delta = rd_f32(&r); s.theta = rd_f32(&r); s.alpha = rd_f32(&r);
    s.low_beta = rd_f32(&r); s.high_beta = rd_f32(&r); s.gamma = rd_f32(&r);
    if (!r.short_read && d->eeg_stats_cb) d->eeg_stats_cb(d->id, &s);
  } else if (type == 0x30) {
    float attention = rd_f32(&r), weighted = rd_f32(&r);
    if (!r.short_read && d->attention_cb) d->attention_cb(d->id, attention, weighted);
  } else if (type == 0x31) {
    float meditation = rd_f32(&r), calmness = rd_f32(&r), awareness = rd_f32(&r);
    if (!r.short_read && d->meditation_cb) d->meditation_cb(d->id, meditation, calmness, awareness);
  } else if (type == 0x32) {
    int stage = rd_i32(&r);
    float confidence = rd_f32(&r), drowsiness = rd_f32(&r);
    if (!r.short_read && d->sleep_stage_cb) d->sleep_stage_cb(d->id, stage, confidence, drowsiness);
  } else if (type == 0x40) {
    on_imu(d, &r);
  } else if (type == 0x50) {
    on_ppg(d, &r);
  } else {
    zl_log(LOG_WARN, "unknown frame type 0x%02x, %zu bytes skipped", type, len);
    return;
  }
  if (r.short_read) zl_log(LOG_WARN, "frame type 0x%02x too short: %zu bytes", type, len);
}

int zl_did_receive_data(void *ptr, const uint8_t *data, int size) {
  zl_device *d = ptr;
  size_t start = 0;
  if (!d || size < 0) return -1;
  if (d->pending_len + size > d->pending_cap) {
    d->pending_cap = d->pending_len + size;
    d->pending = realloc(d->pending, d->pending_cap);
  }
  memcpy(d->pending + d->pending_len, data, size);
  d->pending_len += size;
  while (start < d->pending_len) {
    const uint8_t *f = d->pending + start;
    size_t avail = d->pending_len - start, len;
    if (f[0] != 0xA5) {
      zl_log(LOG_WARN, "%zu bytes dropped: no frame starts with 0x%02x", avail, f[0]);
      d->pending_len = 0;
      return -1;
    }
    if (avail < 4 || avail < 4 + (len = f[2] | f[3] << 8)) break;
    on_frame(d, f[1], f + 4, len);
    start += 4 + len;
  }
  memmove(d->pending, d->pending + start, d->pending_len - start);
  d->pending_len -= start;
  return 0;
}
