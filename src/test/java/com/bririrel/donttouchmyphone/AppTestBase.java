package com.bririrel.donttouchmyphone;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps one class loader for all tests, so the app's process-wide state (the service
 * flags and the preference singleton) is reset before each test, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void newProcess() {
        Bakend_Service.IS_SERVICE_RUNNING = false;
        Bakend_Service.check_ser = false;
        MyPreference.myPreference = null;
        // Every tone "loads" as one second of audio.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static MyPreference preferences() {
        return MyPreference.getInstance(context());
    }

    /** Lets the main looper run for the given time (animations, delayed posts). */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view, then lets the main looper run for the given time. */
    static void tap(View view, long millis) {
        view.performClick();
        idleFor(millis);
    }

    /** Taps the PIN pad's keys in order. */
    static void keys(View pad, int... ids) {
        for (int id : ids) {
            tap(pad.findViewById(id), 0);
        }
    }

    /** Fails if any log line holds the given text, e.g. typed PIN digits. */
    static void assertNotLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(text));
        }
    }

    static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
