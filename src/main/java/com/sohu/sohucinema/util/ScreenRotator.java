/*
 * Turns accelerometer readings into screen-rotation messages sent to a Handler. start registers
 * the listener and clears the stop flag; stop sets the flag and unregisters it. Each sensor event
 * in between becomes an angle from 0 to 359 degrees, mapped to ROTATE_REVERSE, ROTATE or
 * ROTATE_PORT. A device lying nearly flat, an upside-down angle or an angle on a band edge sends
 * nothing, and a message is sent on every matching event, not only when the orientation changes.
 */
package com.sohu.sohucinema.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ScreenRotator implements SensorEventListener {
    private SensorManager mSensorManager;
    private Handler mHandler;
    /**
     * True only while the listener is registered, so start and stop never register or unregister
     * it twice.
     */
    private boolean mRegisteredSensor;
    /**
     * Set by stop; any event that still arrives while it is true is ignored.
     */
    private boolean mStop;
    private static final int _DATA_X = 0;
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;
    public static final int ORIENTATION_UNKNOWN = -1;

    public static final int ROTATE_REVERSE = 4102;
    public static final int ROTATE = 4103;
    public static final int ROTATE_PORT = 4104;

    public ScreenRotator(Context context, Handler handler) {
        Log.d("RotateScreen", "new Rotator");

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mHandler = handler;
    }

    public void start() {
        if ((mSensorManager != null) && (!mRegisteredSensor)) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mRegisteredSensor = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            Log.d("RotateScreen", "registered");
        }

        // If registration failed, mStop keeps its previous value.
        if (mRegisteredSensor) {
            mStop = false;
        }
    }

    public void stop() {
        mStop = true;
        if ((mRegisteredSensor) && (mSensorManager != null)) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.unregisterListener(this, sensor);
            mRegisteredSensor = false;
            Log.d("RotateScreen", "unRegistered");
        }
    }

    public void onSensorChanged(SensorEvent e) {
        if ((e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) && (!this.mStop)) {
            float[] values = e.values;

            // The axes are negated before the angle is taken: readings (9.8, 0, 0) give X = -9.8
            // and Y = 0, then atan2(0, -9.8) = 180 degrees and orientation 90 - 180 = -90, which
            // wraps to 270 and sends ROTATE.
            float X = -values[(ScreenRotator._DATA_X)];
            float Y = -values[(ScreenRotator._DATA_Y)];
            float Z = -values[(ScreenRotator._DATA_Z)];
            float magnitude = X * X + Y * Y;
            int orientation = ORIENTATION_UNKNOWN;
            // Requires 4(X² + Y²) >= Z², that is, a horizontal part at least half of Z; otherwise
            // the device counts as flat and orientation stays -1, which matches no range.
            if (4.0F * magnitude >= Z * Z) {
                float OneEightyOverPi = 57.29578F;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);

                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // The ranges are open, so exact edges and 0 send nothing: readings (-9.8, 0, 0) give
            // 90 and ROTATE_REVERSE, while (0, 9.8, 0) give exactly 0 and no message.
            if ((orientation > 45) && (orientation < 135)) {
                if (mHandler != null)
                    Message.obtain(mHandler, ROTATE_REVERSE).sendToTarget();
            } else if ((orientation > 135) && (orientation < 225)) {
                // upside down: no message
            } else if ((orientation > 225) && (orientation < 315)) {
                if (mHandler != null) {
                    Message.obtain(mHandler, ROTATE).sendToTarget();
                }

            } else if (((orientation > 315) && (orientation < 360)) || ((orientation > 0) && (orientation < 45))) {
                if (mHandler != null) {
                    Message.obtain(mHandler, ROTATE_PORT).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
