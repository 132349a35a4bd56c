package com.bririrel.donttouchmyphone;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUITest extends AppTestBase {

    static Start_UI startUi() {
        return Robolectric.buildActivity(Start_UI.class).setup().get();
    }

    static void tapStart(Start_UI activity) {
        tap(activity.findViewById(R.id.strt_btn), 500);
    }

    static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.act_txt)).getText().toString();
    }

    @Test
    public void launcherShowsIntroThenNotActivatedMainScreenAtFullVolume() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Intro_Activity intro = Robolectric.buildActivity(Intro_Activity.class, launch).setup().get();
        tap(intro.findViewById(R.id.intro_go), 0);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(Start_UI.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        Start_UI activity = Robolectric.buildActivity(Start_UI.class, next).setup().get();
        assertEquals("Not Activated", label(activity));
        assertEquals(R.drawable.ic_activate, drawableRes((ImageView) activity.findViewById(R.id.strt_btn)));
        AudioManager audio = activity.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void activateStartsTheServiceAndSurvivesReopening() {
        Start_UI activity = startUi();
        tapStart(activity);

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(Bakend_Service.class.getName(), started.getComponent().getClassName());
        assertEquals(Bakend_Service.START_ACTION, started.getAction());
        assertEquals("Activated", label(activity));
        assertEquals(R.drawable.ic_deactivate, drawableRes((ImageView) activity.findViewById(R.id.strt_btn)));

        activity.finish();
        assertEquals("Activated", label(startUi()));
    }
}
