/*
 * Runs as an unbound service: onCreate registers for accelerometer readings and onDestroy
 * unregisters, so shakes are watched only between the two. Each reading is scaled to multiples of
 * gravity; a magnitude over the threshold, more than a second after the last counted shake, posts
 * a "shake" message to ShakeObserver's handler.
 */
package com.elmerex.video.shakeplay;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Message;

/**
 * Watches the phone being shaken while it runs, and tells the Lua side of each shake through
 * ShakeObserver's handler.
 */
public class ShakePlayService extends Service implements SensorEventListener {
    /** An acceleration beyond this many times gravity is a shake. */
    private static final float SHAKE_G = 2.0f;
    /** Shakes closer together than this count once. */
    private static final long SHAKE_GAP_MS = 1000;

    private SensorManager sensorManager;
    private long lastShake;

    @Override
    public IBinder onBind(Intent intent) {
        // Null: the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Devices without an accelerometer never get readings, so no shakes are reported.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // Example: at rest the magnitude is about 1 (gravity alone); a jolt of 25 m/s² gives about
        // 2.55, which is over 2.0.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G && now - lastShake > SHAKE_GAP_MS) {
            lastShake = now;
            Message.obtain(ShakeObserver.m_Handler, ShakeObserver.Imessage_id, "shake").sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
