/*
 * Collects SDK-wide helpers: a version query forwarded to the native library, enums that map
 * device states to the integer codes used across the native boundary, and logging. Logging takes
 * two paths. Each logX call first hands a "[LEVEL] tag: msg" string to any registered
 * OnLogCallback, whatever the level. It then calls log(), which drops messages below the static
 * logLevel threshold before printing to Android's Log. setLogLevel and setLogCallback update the
 * Java-side state and push the same setting to the native side.
 */
package tech.velvivan.zenlitecore;

import android.util.Log;

import tech.velvivan.zenlitejna.bridge.OnLogCallback;

final public class ZenLiteSDK {
    private static final String TAG = "ZenLiteSDK";

    /**
     * Get SDK version string
     * @return Version string
     */
    public static String getSdkVersion() {
        return ZenLiteNative.zl_get_sdk_version();
    }

    /**
     * Log Level
     */
    public enum LogLevel {
        /**
         * Values are ordered by severity because log() compares them numerically. Setting NONE (4)
         * suppresses all output: DEBUG through ERROR are below it, and NONE itself falls to the
         * switch's default.
         */
        DEBUG(0), INFO(1), WARN(2), ERROR(3), NONE(4);

        private final int value;
        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /*
        Public Data Definition
     */
    public enum ContactState {
        /**
         * isEEGContacted and isAllContacted rely on numeric order. EEG (2) and ALL (3) count as
         * EEG contact, only ALL counts as full contact, and UNKNOWN and OFF count as neither.
         */
        UNKNOWN(0), OFF(1), EEG(2), ALL(3);
        private final int value;
        ContactState(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public boolean isEEGContacted() {
            return this.value >= EEG.getValue();
        }
        public boolean isAllContacted() {
            return this.value >= ALL.getValue();
        }
    }
    public enum EEGContactState {
        UNKNOWN(0), OFF(1), ON(2);
        private final int value;
        EEGContactState(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public boolean isContacted() {
            return this.value >= ON.getValue();
        }
    }
    public enum PPGContactState {
        /**
         * Only ON_SKIN (3) counts as contacted; ON_SOME_OBJECT (2) is below that threshold.
         */
        UNKNOWN(0), OFF(1), ON_SOME_OBJECT(2), ON_SKIN(3);
        private final int value;
        PPGContactState(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public boolean isContacted() {
            return this.value >= ON_SKIN.getValue();
        }
    }
    public enum Orientation {
        /**
         * isNormal is true only for UPWARD, so UNKNOWN is not treated as normal.
         */
        UNKNOWN(0), UPWARD(1), DOWNWARD(2);
        private final int value;
        Orientation(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public boolean isNormal() {
            return this.value == UPWARD.getValue();
        }
    }
    public enum Connectivity {
        /**
         * isNotConnected is the exact negation of isConnected, so CONNECTING and DISCONNECTING
         * both count as not connected.
         */
        CONNECTING(0), CONNECTED(1), DISCONNECTING(2), DISCONNECTED(3);
        private final int value;
        Connectivity(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        public boolean isConnected() {
            return this.value == CONNECTED.getValue();
        }
        public boolean isNotConnected() {
            return this.value != CONNECTED.getValue();
        }
    }
    public enum AFESampleRate {
        NONE(0), OFF(1), SR128(2), SR256(3);
        private final int value;
        AFESampleRate(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /*
        Public Logging Functions
     */
    public static LogLevel logLevel = LogLevel.INFO;
    /**
     * The parameter shadows the static field, hence the qualified ZenLiteSDK.logLevel. With the
     * default INFO (1), a DEBUG (0) message returns early, while WARN (2) is printed at Log.WARN.
     */
    public static void log(LogLevel logLevel, String tag, String msg) {
        if (logLevel.getValue() < ZenLiteSDK.logLevel.getValue()) return;
        switch (logLevel) {
            case DEBUG:
                Log.println(Log.DEBUG, tag, msg);
                break;
            case INFO:
                Log.println(Log.INFO, tag, msg);
                break;
            case WARN:
                Log.println(Log.WARN, tag, msg);
                break;
            case ERROR:
                Log.println(Log.ERROR, tag, msg);
                break;
            default:
                break;
        }
    }
    /**
     * The callback gets every message before the level check in log(), so a DEBUG line reaches it
     * even when Android output is filtered out.
     */
    public static void logD(String tag, String msg) {
        // transfer log to SDK callback
        if (ZenLiteSDK.logCallback != null) {
            ZenLiteSDK.logCallback.invoke("[DEBUG] " + tag + ": " + msg);
        }
        log(LogLevel.DEBUG, tag, msg);
    }
    public static void logI(String tag, String msg) {
        if (ZenLiteSDK.logCallback != null) {
            ZenLiteSDK.logCallback.invoke("[INFO] " + tag + ": " + msg);
        }
        log(LogLevel.INFO, tag, msg);
    }
    public static void logW(String tag, String msg) {
        if (ZenLiteSDK.logCallback != null) {
            ZenLiteSDK.logCallback.invoke("[WARN] " + tag + ": " + msg);
        }
        log(LogLevel.WARN, tag, msg);
    }
    public static void logE(String tag, String msg) {
        if (ZenLiteSDK.logCallback != null) {
            ZenLiteSDK.logCallback.invoke("[ERROR] " + tag + ": " + msg);
        }
        log(LogLevel.ERROR, tag, msg);
    }
    /**
     * Sets the Java threshold used by log() and passes the same integer value to the native
     * library, so both sides filter at one level.
     */
    public static void setLogLevel(LogLevel logLevel) {
        ZenLiteSDK.logLevel = logLevel;
        ZenLiteNative.zl_set_log_level(logLevel.getValue());
    }

    private static OnLogCallback logCallback;
    /**
     * Stores cb for the logX methods and also registers it with the native library. After null is
     * passed, the logX methods skip the callback.
     */
    public static void setLogCallback(OnLogCallback cb) {
        ZenLiteSDK.logCallback = cb;
        ZenLiteNative.zl_set_log_callback(cb);
    }

    public static OnLogCallback nordicLogCallback = null;

}
