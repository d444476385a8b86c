package tech.velvivan.zenlitecore;

/**
 * The callback after the {@link DeviceCommand} is executed
 */
public interface ResponseCallback {
    /**
     * Called once a command has finished.
     */
    void onResponse(ZenLiteError error);
}
