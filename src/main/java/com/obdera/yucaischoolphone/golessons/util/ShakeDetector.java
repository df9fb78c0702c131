/*
 * Detects shakes from accelerometer readings and calls a listener. The constructor registers at
 * game rate at once. Each event at least 70 ms after the last accepted one is compared with the
 * previous accepted reading, and a large enough change fires onShake. setShakeListener must be
 * called before the first shake.
 */
package com.obdera.yucaischoolphone.golessons.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private float lastX;
    private float lastY;
    private float lastZ;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener shakeListener;
    private Context context;
    private long lastTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        this.context = context;
        startListening();
    }

    public void startListening() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }


    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    public void setShakeListener(OnShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // lastTime starts at 0, so the first event sees the whole epoch time as its interval and a
        // speed near zero; it only seeds lastX, lastY and lastZ.
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastTime;
        if (timeInterval < 70) {
            return; // 70 毫秒 计算一次，不够快
        }
        lastTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // The magnitude of the change, divided by the interval in ms and multiplied by 10000.
        // Example: a change of 30 over 100 ms gives 30 / 100 * 10000 = 3000, just enough to fire.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

        double shakeThreshold = 3000;

        if (speed >= shakeThreshold) {
            shakeListener.onShake();
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


}
