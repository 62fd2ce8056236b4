/*
 * Reports shakes from the accelerometer to an OnShakeListener. The constructor registers this
 * object for accelerometer events at game rate. Each reading that arrives at least 100 ms after
 * the last accepted one is compared with that reading, and a large enough change per millisecond
 * calls onShake. unregisterSensor stops the events.
 */
package app.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private static final int SHAKE_THRESHOLD = 5000;    //检测阈值
    private static final int MIN_SAMPLE_INTERVAL_MS = 100;   //时间间隔
    private float lastX; //保存上一次三个方向的加速度
    private float lastY;
    private float lastZ;
    private long lastUpdateTime; //上一次的时间

    private SensorManager sensorManager;
    private Sensor accelerometer; // 加速度传感器
    private Context context;
    private OnShakeListener listener;


    public ShakeDetector(Context context) {
        this.context = context;
        registerSensor();
    }

    public void registerSensor() {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);  //获取传感器管理类
        // With no sensor service or no accelerometer, nothing is registered and onShake is never
        // called.
        if (sensorManager != null){
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);  //获取加速度传感器
        }
        if (accelerometer != null){
            //参数三，检测的精准度
            sensorManager.registerListener(this, accelerometer,SensorManager.SENSOR_DELAY_GAME);  //注册监听器
        }
    }

    public void unregisterSensor() {
        //取消监听
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        //现在检测时间
        long currentUpdateTime = System.currentTimeMillis();
        //两次检测的时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;
        //判断是否达到了检测时间间隔
        if (timeInterval < MIN_SAMPLE_INTERVAL_MS) {  //小于检测的时间间隔
            // Readings closer than 100 ms are dropped without updating the stored values, so the
            // next delta spans the whole gap since the last accepted reading.
            return;
        }
        // 现在的时间变成last时间
        lastUpdateTime = currentUpdateTime;

        // 获得x,y,z坐标
        float[] values = event.values;
        float currentX = values[0];
        float currentY = values[1];
        float currentZ = values[2];

        // 获得x,y,z的变化值
        float deltaX = currentX - lastX;
        float deltaY = currentY - lastY;
        float deltaZ = currentZ - lastZ;

        // 将现在的坐标变成last坐标
        lastX = currentX;
        lastY = currentY;
        lastZ = currentZ;

        double vSum = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                + deltaZ * deltaZ);  //根据变化值计算出加速度
        // Divides by elapsed milliseconds; timeInterval is at least 100 here, so it is never zero.
        double vOg = vSum / timeInterval;

        // Fires when the change per millisecond is at least 0.5: a change of magnitude 60 over 100
        // ms gives 0.6 times 10000 = 6000, which meets the threshold of 5000. setOnShakeListener
        // must be called before any shake, since listener is used here without a null check.
        if (vOg * 10000 >= SHAKE_THRESHOLD) {
            listener.onShake();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }
    /**
     * 摇晃监听接口
     *
     */

    public interface OnShakeListener {
        void onShake();
    }

}
