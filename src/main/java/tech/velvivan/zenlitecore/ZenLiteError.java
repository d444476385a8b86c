/*
 * Carries an integer result code for SDK operations, where 0 means success and negative codes mark
 * scan, permission, connection and timeout failures; its text and its equality are both derived
 * from the code.
 */
package tech.velvivan.zenlitecore;

public class ZenLiteError {
  public static final int ERROR_NONE                      = 0;
  public static final int ERROR_UNKNOWN                   = -1;
  public static final int ERROR_SCAN_FAILED_INTERNAL      = -64;
  public static final int ERROR_SCAN_FEATURE_UNSUPPORTED  = -65;
  public static final int ERROR_PERMISSION_DENIED         = -128;
  public static final int ERROR_DEVICE_NOT_CONNECTED      = -160;
  public static final int ERROR_RESPONSE_TIMEOUT          = -1001;

  private final int code;

  private String message;

  public ZenLiteError(int code) {
    this.code = code;
  }

  /**
   * Errors built from a message always carry ERROR_UNKNOWN as their code.
   */
  public ZenLiteError(String message) {
    this.code = ERROR_UNKNOWN;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public boolean isSuccess() {
    return code == ERROR_NONE;
  }

  public boolean isError() {
    return code != ERROR_NONE;
  }

  public String getMessage() {
    // Text depends on the code only: -160 gives "Device not connected", and an unlisted code such
    // as 7 gives "Error code: 7".
    switch (code) {
      case ERROR_NONE: return "No error";
      case ERROR_UNKNOWN: return "Unknown error";
      case ERROR_SCAN_FAILED_INTERNAL: return "Scan failed due to internal error";
      case ERROR_SCAN_FEATURE_UNSUPPORTED: return "Scan feature unsupported by device";
      case ERROR_PERMISSION_DENIED: return "Permission denied";
      case ERROR_DEVICE_NOT_CONNECTED: return "Device not connected";
      case ERROR_RESPONSE_TIMEOUT: return "Response timeout";
      default: return "Error code: " + code;
    }
  }

  @Override
  public String toString() {
    return "ZenLiteError{" +
        "code=" + code +
        ", message='" + getMessage() + '\'' +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ZenLiteError that = (ZenLiteError) o;
    // Equality ignores the message, so new ZenLiteError(-1) equals new ZenLiteError("x").
    return code == that.code;
  }

  @Override
  public int hashCode() {
    // The code itself serves as the hash, which matches equals.
    return code;
  }
}
