package com.bririrel.donttouchmyphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

/**
 * The alarm. Started with the start action, it runs in the foreground and watches the
 * accelerometer: the first reading is the phone's rest position, and the first later reading that
 * departs from it by more than MOVE_THRESHOLD rings the alarm (the stored tone in a loop, and a
 * repeating vibration when "vib" is on) until the service is stopped.
 */
public class Bakend_Service extends Service implements SensorEventListener {

    /**
     * Set and read by Start_UI: IS_SERVICE_RUNNING while the service should run, check_ser while
     * the screen shows the alarm as activated.
     */
    public static boolean IS_SERVICE_RUNNING = false, check_ser = false;

    static final String START_ACTION = "com.marothiatechs.foregroundservice.action.startforeground";
    static final String CHANNEL_ID = "alarm";
    static final int NOTIFICATION_ID = 101;
    // Distance in m/s² between a reading and the rest position; gravity alone gives 9.8.
    static final float MOVE_THRESHOLD = 1.5f;

    SensorManager sensorManager;
    float[] rest;
    boolean ringing = false;
    MediaPlayer mediaPlayer;
    Vibrator vibrator;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && START_ACTION.equals(intent.getAction())) {
            startForeground(NOTIFICATION_ID, buildNotification());
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.alarm_active))
                .setOngoing(true)
                .build();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (rest == null) {
            rest = event.values.clone();
            return;
        }
        float dx = event.values[0] - rest[0];
        float dy = event.values[1] - rest[1];
        float dz = event.values[2] - rest[2];
        if (!ringing && Math.sqrt(dx * dx + dy * dy + dz * dz) > MOVE_THRESHOLD) {
            ring();
        }
    }

    private void ring() {
        ringing = true;
        MyPreference myPreference = MyPreference.getInstance(this);
        mediaPlayer = MediaPlayer.create(this, Settings.tones[myPreference.get_tone("tone")]);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        if (myPreference.get_vib("vib")) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates 800 ms, pauses 400 ms, and repeats from index 0 until cancelled.
            vibrator.vibrate(new long[]{0, 800, 400}, 0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
