/*
 * Groups one native IMU report for JNA, delivered through OnIMUDataCallback. The accelerometer,
 * gyroscope and Euler-angle structures are held as ByReference pointers, which JNA follows when
 * reading the outer struct. They are followed by sample_rate and the head and body ints.
 */
package tech.velvivan.zenlitejna.bridge;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class IMUData extends Structure {
    public static class ByReference extends IMUData implements Structure.ByReference { }

    public ACCData.ByReference acc_data;
    public GyroData.ByReference gyro_data;
    public EulerAngleData.ByReference euler_angle_data;
    public float sample_rate;
    public int head;
    public int body;

    /**
     * Names must match the Java fields exactly and follow the native struct order.
     */
    public List getFieldOrder() {
        return Arrays.asList(new String[]{"acc_data", "gyro_data", "euler_angle_data", "sample_rate", "head", "body"});
    }

    @Override
    public String toString() {
        return "IMUData{" +
                "acc_data=" + acc_data +
                ", gyro_data=" + gyro_data +
                ", euler_angle_data=" + euler_angle_data +
                ", sample_rate=" + sample_rate +
                ", head=" + head +
                ", body=" + body +
                '}';
    }
}
