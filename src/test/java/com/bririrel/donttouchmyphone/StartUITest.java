/*
 * Tests the main screen: the path from the launcher through the intro, activating and deactivating
 * the alarm with and without the PIN lock, the side drawer, and the exit dialog. Service state is
 * read from Bakend_Service's static flags, which AppTestBase resets before each test, so the flags
 * carry over between screens only within a single test.
 */
package com.bririrel.donttouchmyphone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUITest extends AppTestBase {

    /**
     * Builds a new Start_UI through create, start and resume.
     */
    static Start_UI startUi() {
        return Robolectric.buildActivity(Start_UI.class).setup().get();
    }

    static void tapStart(Start_UI activity) {
        // The 500 ms idle lets the start button's animations and delayed posts finish before the
        // test looks.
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

        // The main screen opens as "Not Activated" and is expected to raise the music stream to
        // its maximum volume.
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

        // Activating must start Bakend_Service with START_ACTION and switch the label and icon to
        // the deactivate state.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(Bakend_Service.class.getName(), started.getComponent().getClassName());
        assertEquals(Bakend_Service.START_ACTION, started.getAction());
        assertEquals("Activated", label(activity));
        assertEquals(R.drawable.ic_deactivate, drawableRes((ImageView) activity.findViewById(R.id.strt_btn)));

        // A new Start_UI must still read "Activated", because the static flags outlive the
        // finished activity.
        activity.finish();
        assertEquals("Activated", label(startUi()));
    }

    @Test
    public void deactivateWithoutPinLockStopsTheService() {
        Start_UI activity = startUi();
        tapStart(activity);
        tapStart(activity);

        // Without the lock, a second tap stops the service directly and clears IS_SERVICE_RUNNING.
        assertEquals(Bakend_Service.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(Bakend_Service.IS_SERVICE_RUNNING);
        assertEquals("Not Activated", label(activity));
        assertEquals(R.drawable.ic_activate, drawableRes((ImageView) activity.findViewById(R.id.strt_btn)));
    }

    /**
     * Returns the drawable of one PIN dot: circle_white when filled, circle_white_ring when empty.
     */
    static int dot(Start_UI activity, int id) {
        return drawableRes((ImageView) activity.pass_view.findViewById(id));
    }

    @Test
    public void deactivateBehindThePinLock() {
        preferences().save_pass("pass", "1905");
        preferences().set_sw("sw", true);
        Start_UI activity = startUi();
        tapStart(activity);
        tapStart(activity);
        assertTrue(activity.enter_pin_window.isShowing());

        // pass_bk closes the pad, and the alarm stays on.
        tap(activity.pass_view.findViewById(R.id.pass_bk), 0);
        assertNull(activity.enter_pin_window);
        assertNull(shadowOf(activity).getNextStoppedService());
        assertEquals("Activated", label(activity));

        tapStart(activity);
        // All four dots fill for the wrong PIN 1906. After the 400 ms check, the pad shows "Wrong
        // PIN", empties its dots, and the alarm keeps running.
        keys(activity.pass_view, R.id.one, R.id.nine, R.id.zero, R.id.six);
        assertEquals(R.drawable.circle_white, dot(activity, R.id.dot_four));
        idleFor(400);
        TextView tv = activity.pass_view.findViewById(R.id.tv);
        assertEquals("Wrong PIN", tv.getText().toString());
        assertEquals(R.drawable.circle_white_ring, dot(activity, R.id.dot_one));
        assertTrue(Bakend_Service.IS_SERVICE_RUNNING);

        // The cross removes the last digit, leaving two filled dots, so adding 0 and 5 completes
        // 1905.
        keys(activity.pass_view, R.id.one, R.id.nine, R.id.six, R.id.cross);
        assertEquals(R.drawable.circle_white_ring, dot(activity, R.id.dot_three));
        assertEquals(R.drawable.circle_white, dot(activity, R.id.dot_two));
        keys(activity.pass_view, R.id.zero, R.id.five);
        idleFor(400);

        // The right PIN closes the pad, stops the service, and clears the flag the screen uses to
        // show the activated state.
        assertNull(activity.enter_pin_window);
        assertNotNull(shadowOf(activity).getNextStoppedService());
        assertFalse(Bakend_Service.check_ser);
        assertEquals("Not Activated", label(activity));
        assertNotLogged("0, 5");
    }

    /**
     * Runs 100 scroll steps of 16 ms each, 1.6 s in all, so the drawer's slide animation finishes
     * before its state is read.
     */
    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            idleFor(16);
        }
    }

    @Test
    public void drawerOpensClosesAndLeadsToSettingsAndTips() {
        Start_UI activity = startUi();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // dr_btn toggles the drawer: the first tap opens it and the second closes it. close_dr_btn
        // also closes it.
        activity.findViewById(R.id.dr_btn).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        activity.findViewById(R.id.dr_btn).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        activity.findViewById(R.id.dr_btn).performClick();
        settle(drawer);
        activity.findViewById(R.id.close_dr_btn).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // The drawer's items open Settings and Tips.
        tap(activity.findViewById(R.id.drwr_set), 0);
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity.findViewById(R.id.tip_btn), 0);
        assertEquals(Tips.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static AlertDialog pressBack(Activity activity) {
        // Sends a full back press, down then up, and expects the exit question dialog instead of
        // the activity closing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void backAsksBeforeLeaving() {
        Start_UI activity = startUi();
        AlertDialog dialog = pressBack(activity);
        // The negative button only closes the dialog, and the positive button finishes the
        // activity.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), 0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        tap(pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE), 0);
        assertTrue(activity.isFinishing());
    }
}
