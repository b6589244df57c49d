/*
 * Turns device tilt into steering and orientation values. start() prefers a gravity sensor, falls
 * back to the accelerometer and also registers an orientation sensor if one exists, both at game
 * rate; stop() unregisters both listeners. GravityListener maps the sideways axis for the current
 * display rotation into turnPower, keeps a gravity vector and derives pitch and roll from it.
 * Accelerometer readings are smoothed, while gravity sensor readings are used as they come.
 * GyroListener copies one reading into yaw.
 */
package asd.kids_games.many_bridges;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class GravControl {
    /**
     * Sideways tilt taken from the axis chosen by display rotation: smoothed when it comes from
     * the accelerometer, raw otherwise.
     */
    public float turnPower = 0;
    public class GravityListener implements SensorEventListener {
        /**
         * Fraction of the gap to a new reading closed per event. Starting at 0, a steady reading
         * of 5 gives 0.5, then 0.95, and so on.
         */
        public float smoothKoef = 0.1f;
        @Override
        public void onSensorChanged(SensorEvent event){
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // for the system's orientation if the device is rotated
                float[] values = event.values;
                int rotation = ((WindowManager)MyApplication.getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                switch (rotation) {
                    // Rotations 0 and 180 read the x axis and rotations 90 and 270 read the y
                    // axis.
                    case Surface.ROTATION_0:
                        turnPower += (-values[0]-turnPower)*smoothKoef;
                        break;
                    case Surface.ROTATION_90:
                        turnPower += (values[1]-turnPower)*smoothKoef;
                        break;
                    case Surface.ROTATION_180:
                        turnPower +=(-values[0]-turnPower)*smoothKoef;
                        break;
                    case Surface.ROTATION_270:
                        turnPower +=(-values[1]-turnPower)*smoothKoef;
                        break;
                }
                // Exponential filter: gravity += (reading - gravity) * smoothKoef.
                Vector3f v = new Vector3f(event.values);
                v.subtract(gravity);
                v.multiplyByScalar(smoothKoef);
                gravity.add(v);
            } else {
                float[] values = event.values;
                int rotation = ((WindowManager)MyApplication.getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0:
                        turnPower = -values[0];
                        break;
                    case Surface.ROTATION_90:
                        turnPower = values[1];
                        break;
                    case Surface.ROTATION_180:
                        turnPower = -values[0];
                        break;
                    case Surface.ROTATION_270:
                        turnPower = -values[1];
                        break;
                }
                gravity.set(values);
            }

            // Angle in radians of the gravity vector above the device's x-y plane. A device lying
            // flat with gravity (0,0,9.8) gives pi/2.
            pitch = (float)Math.atan2(gravity.getZ(), Math.hypot(gravity.getX(), gravity.getY()));
            // Roll in radians from gravity's x and y, with the axes and sign chosen per rotation.
            // Example: at rotation 0, upright gravity (0,9.8,0) gives atan2(0,9.8) = 0.
            int rotation = ((WindowManager)MyApplication.getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    roll = -(float)Math.atan2(gravity.getX(), gravity.getY());
                    break;
                case Surface.ROTATION_90:
                    roll = (float)Math.atan2(gravity.getY(), gravity.getX());
                    break;
                case Surface.ROTATION_180:
                    roll = (float)Math.atan2(gravity.getX(), gravity.getY());
                    break;
                case Surface.ROTATION_270:
                    roll = -(float)Math.atan2(gravity.getY(), -gravity.getX());
                    break;
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }
    public class GyroListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Stored as received, with no smoothing or rotation handling.
            yaw = event.values[2];
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }

    public GravityListener gravityListener;
    public GyroListener gyroListener;

    public float pitch = 0;
    public float roll = 0;
    public float yaw = 0;

    public Vector3f gravity = new Vector3f();
    public Vector3f gyro = new Vector3f();
    /**
     * Scans all sensors. A gravity sensor wins over an accelerometer whatever the list order, and
     * the type stays TYPE_ALL if neither is found.
     */
    public void start(){
        SensorManager sensorManager =
                (SensorManager) MyApplication.getMainActivity().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        int type = Sensor.TYPE_ALL;

        for (Sensor sensor : deviceSensors){
            switch (sensor.getType()){
                case Sensor.TYPE_GRAVITY: type = Sensor.TYPE_GRAVITY; break;
                case Sensor.TYPE_ACCELEROMETER: if (type == Sensor.TYPE_ALL)
                    type =  Sensor.TYPE_ACCELEROMETER;
                    break;
                default:
            }
        }

        int type2 = Sensor.TYPE_ALL;
        for (Sensor sensor : deviceSensors){
            switch (sensor.getType()){
                case Sensor.TYPE_ORIENTATION: type2 = Sensor.TYPE_ORIENTATION; break;

                default:
            }
        }

        // The orientation listener is created only when such a sensor was listed and a default one
        // is returned; otherwise gyroListener stays null.
        if (type2!=Sensor.TYPE_ALL){
            Sensor gyroSensor = sensorManager.getDefaultSensor(type2);
            if (gyroSensor != null) {
                gyroListener = new GyroListener();
                sensorManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        Sensor gravitSensor = sensorManager.getDefaultSensor(type);


        // gravityListener stays null when no sensor of the chosen type is returned.
        if (gravitSensor!=null){
            gravityListener = new GravityListener();
            sensorManager.registerListener(gravityListener, gravitSensor, SensorManager.SENSOR_DELAY_GAME);


        }
    };
    /**
     * Unregisters the listeners created by start; listener fields are not reset here.
     */
    public void stop(){
        SensorManager sensorManager =
                (SensorManager) MyApplication.getMainActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(gravityListener);
        sensorManager.unregisterListener(gyroListener);
    }
};
