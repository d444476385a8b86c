/*
 * Maps a native reply to a configuration request for JNA. cmds and errors stay raw Pointers, so
 * callers read the '\0'-terminated command names and the error list from native memory themselves,
 * alongside n_errors.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ConfigResp extends Structure {
    public static class ByReference extends ConfigResp implements Structure.ByReference { }

    public int success;                    /**< Start response status. */
    public Pointer cmds;    /**< Full name of configuration items. Each cmd ends '\0'. */
    public Pointer errors;  /**< Error list */
    public int n_errors;

    /**
     * JNA lays out and reads fields in this sequence, so it must match the native struct order.
     */
    public List getFieldOrder() {
        return Arrays.asList(new String[]{"success", "cmds", "errors", "n_errors"});
    }

    @Override
    public String toString() {
        return "ConfigResp{" +
                "success=" + success +
                ", cmds=" + cmds +
                ", errors=" + errors +
                ", n_errors=" + n_errors +
                '}';
    }
}
