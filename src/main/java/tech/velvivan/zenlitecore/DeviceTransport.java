/*
 * Lets the SDK send a payload under a message id and ask for a Device Information read.
 */
package tech.velvivan.zenlitecore;

public interface DeviceTransport {
    void writeData(int msgId, byte[] data);
    void readDeviceInfo();
}
