/*
 * JNA callback taking one log string, invoked by ZenLiteSDK's log helpers.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Callback;

public interface OnLogCallback extends Callback {
    void invoke(String output);
}
