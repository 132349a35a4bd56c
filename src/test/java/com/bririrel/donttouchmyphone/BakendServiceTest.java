/*
 * Tests the alarm service under Robolectric with a fake accelerometer. Each test starts the
 * service with the start action, sends readings to the sensor manager's listeners, and checks the
 * media player, the vibrator, and that destroy releases them. The first reading in each test
 * becomes the rest position that later readings are measured against.
 */
package com.bririrel.donttouchmyphone;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BakendServiceTest extends AppTestBase {

    SensorManager sensorManager;
    Sensor accelerometer;

    /**
     * Adds an accelerometer to the shadow sensor manager so the service's getDefaultSensor call
     * returns it and the service's listener receives the fake readings.
     */
    @Before
    public void phoneWithAccelerometer() {
        sensorManager = context().getSystemService(SensorManager.class);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
    }

    /**
     * Creates the service and sends one start command with START_ACTION, flags 0 and start id 1.
     * The service registers its sensor listener only when the intent carries that action.
     */
    ServiceController<Bakend_Service> startAlarm() {
        Intent intent = new Intent(context(), Bakend_Service.class).setAction(Bakend_Service.START_ACTION);
        return Robolectric.buildService(Bakend_Service.class, intent).create().startCommand(0, 1);
    }

    /**
     * Sends one accelerometer reading to every registered listener, the service included.
     */
    void reading(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z})
                .setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void movingThePhoneRingsTheChosenToneAndVibrates() {
        preferences().save_tone("tone", 5);
        preferences().set_vib("vib", true);
        Bakend_Service service = startAlarm().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(sensorManager).hasListener(service, accelerometer));

        // The rest position is (0, 0, 9.8). The next reading differs by (0.3, -0.2, -0.2), a
        // distance of about 0.41, which is under the 1.5 threshold, so no player exists yet.
        reading(0f, 0f, 9.8f);
        reading(0.3f, -0.2f, 9.6f);
        assertNull(service.mediaPlayer);

        // This reading differs from rest by (4, 2, -2.8), about 5.28, so the alarm rings. Tone
        // index 5 is expected to load R.raw.t6, and repeat 0 matches the repeating vibration
        // pattern.
        reading(4f, 2f, 7f);
        ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
        assertEquals(R.raw.t6, player.getSourceResId());
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(service.mediaPlayer.isLooping());
        Vibrator vibrator = context().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(0, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void noVibrationWhenItIsOff() {
        // With nothing stored, the tone index defaults to 0 (R.raw.t1) and vibration stays off.
        // The second reading is about 13.9 away from rest.
        Bakend_Service service = startAlarm().get();
        reading(0f, 0f, 9.8f);
        reading(0f, 9.8f, 0f);
        assertEquals(R.raw.t1, shadowOf(service.mediaPlayer).getSourceResId());
        assertFalse(shadowOf(context().getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void stoppingSilencesTheAlarm() {
        preferences().set_vib("vib", true);
        ServiceController<Bakend_Service> controller = startAlarm();
        Bakend_Service service = controller.get();
        reading(0f, 0f, 9.8f);
        reading(5f, 5f, 5f);
        ShadowMediaPlayer player = shadowOf(service.mediaPlayer);

        // Destroy must release the player (END state), cancel the vibration, unregister the
        // listener and leave the foreground.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(shadowOf(context().getSystemService(Vibrator.class)).isVibrating());
        assertFalse(shadowOf(sensorManager).hasListener(service));
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
