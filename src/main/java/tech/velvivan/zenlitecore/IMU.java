/*
 * Wraps one native IMU record: accelerometer and gyro structures are kept as the same objects,
 * Euler angles are copied into an EulerAngle, and head and body codes become enums.
 */
package tech.velvivan.zenlitecore;

import tech.velvivan.zenlitejna.bridge.ACCData;
import tech.velvivan.zenlitejna.bridge.GyroData;
import tech.velvivan.zenlitejna.bridge.IMUData;

public class IMU {
    public ACCData.ByReference acc_data;
    public GyroData.ByReference gyro_data;
    public EulerAngle euler_angle_data;
    public float sample_rate;
    public HeadRotation head;
    public BodyPose body;

    /**
     * Head and body codes outside 0 to 4 become INVALID. acc_data and gyro_data share the native
     * structure objects rather than copying them.
     */
    public IMU(IMUData data) {
        this.acc_data = data.acc_data;
        this.gyro_data = data.gyro_data;
        this.euler_angle_data = new EulerAngle(data.euler_angle_data);
        this.sample_rate = data.sample_rate;
        this.head = HeadRotation.fromValue(data.head);
        this.body = BodyPose.fromValue(data.body);
    }

    @Override
    public String toString() {
        return "IMU{" +
                "acc_data=" + acc_data +
                ", gyro_data=" + gyro_data +
                ", sample_rate=" + sample_rate +
                ", head=" + head +
                ", body=" + body +
                '}';
    }
}
