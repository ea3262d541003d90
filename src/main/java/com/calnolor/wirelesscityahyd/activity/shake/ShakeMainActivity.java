/*
 * Turns accelerometer readings into prize draws. The listener is registered in onResume and
 * removed in onPause, so shakes count only while the screen is in front. onSensorChanged starts a
 * draw when the force beyond gravity passes the threshold and no draw is running. The drawing flag
 * is set in draw() and cleared in each of its three callbacks. A successful draw reloads the
 * chance count.
 */
package com.calnolor.wirelesscityahyd.activity.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;

import org.json.JSONObject;

/**
 * 摇一摇: shows the user's drawing chances (ActivityApi.getQualification) and draws once for each
 * shake of the phone (ActivityApi.doDrawing); the server's messages are shown as they come.
 */
public class ShakeMainActivity extends BaseActivity implements SensorEventListener {
    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 15f;
    private SensorManager sensorManager;
    private TextView chanceText;
    private TextView resultText;
    private String username;
    /**
     * True from the start of a draw request until its answer arrives; it stops a strong shake's
     * burst of readings from sending several requests.
     */
    private boolean drawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_main);
        ((TextView) findViewById(R.id.layout_header_text)).setText("摇一摇");
        findViewById(R.id.layout_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chanceText = (TextView) findViewById(R.id.shake_chance);
        resultText = (TextView) findViewById(R.id.shake_result);
        // The name is read without any login check, and defaults to "".
        username = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).getString("username", "");
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        loadQualification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Devices without an accelerometer get no listener, and the screen then never draws.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters every sensor registered by this listener, which pairs with the registration
        // in onResume.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Acceleration on the three axes in m/s², gravity included.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Vector length minus standard gravity. For example, (0, 0, 25) gives 25 - 9.81 = 15.19,
        // which is over 15 and counts as a shake.
        double beyondGravity = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (beyondGravity > SHAKE_THRESHOLD && !drawing) {
            draw();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void loadQualification() {
        // Shows the server's message for the chances; on failure the failure message is shown
        // instead.
        ActivityApi.getInstance(this).getQualification(username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                chanceText.setText(response.optString("retmsg"));
            }

            @Override
            public void onFail(int code, String msg) {
                chanceText.setText(msg);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void draw() {
        drawing = true;
        resultText.setText("正在抽奖...");
        // The IP address comes from a HospitalApi helper.
        ActivityApi.getInstance(this).doDrawing(username, "1", HospitalApi.getLocalIp(this), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                drawing = false;
                resultText.setText(response.optString("retmsg"));
                // Reloads only after a successful draw, since that is when the remaining chances
                // can have changed.
                loadQualification();
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures clear the flag as well, so the next shake can try again.
                drawing = false;
                resultText.setText(msg);
            }

            @Override
            public void onError(String msg) {
                drawing = false;
                resultText.setText("请检查网络是否可用");
            }
        });
    }
}
