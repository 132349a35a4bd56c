/*
 * Tests the Settings screen through its real views and its PIN pad popup. It covers the tone
 * spinner and preview player, the vibration and lock switches, setting and changing the PIN,
 * sharing behind the storage permission, and the how-to-use link. Preferences written here are
 * read by a Start_UI built in the same test, which checks that a changed PIN or lock switch takes
 * effect on the main screen.
 */
package com.bririrel.donttouchmyphone;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Every call builds a new Settings instance. Each instance reads the same preference file, so
     * it shows what an earlier instance stored.
     */
    static Settings settings() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /**
     * Sends the keys to the PIN pad inside the enter_pin_window popup, not the activity's own
     * views.
     */
    static void keys(Settings activity, int... ids) {
        keys(activity.enter_pin_window.getContentView(), ids);
    }

    /**
     * Reads the prompt line of the PIN pad, which also shows mismatch messages.
     */
    static String prompt(Settings activity) {
        return ((TextView) activity.enter_pin_window.getContentView().findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void toneIsChosenKeptAndPlayedInALoop() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Spinner spinner = controller.get().findViewById(R.id.spinner1);
        assertEquals(8, spinner.getAdapter().getCount());
        // Running the main looper lets the spinner deliver the new selection before the stored
        // index is read.
        spinner.setSelection(3);
        idleFor(0);
        assertEquals(3, preferences().get_tone("tone"));
        controller.destroy();

        // A second activity must restore index 3 as the spinner position. The play button then
        // plays R.raw.t4 in a loop and shows the pause icon.
        controller = Robolectric.buildActivity(Settings.class).setup();
        Settings activity = controller.get();
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
        ImageView play = activity.findViewById(R.id.play_btn);
        tap(play, 0);
        MediaPlayer first = activity.mediaPlayer;
        assertEquals(R.raw.t4, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying() && first.isLooping());
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, drawableRes(play));

        // A second tap must release that player (END state) and restore the play icon.
        tap(play, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, drawableRes(play));

        // A third tap starts a new player. Leaving through bk_btn and finishing the lifecycle must
        // release it too.
        tap(play, 0);
        ShadowMediaPlayer second = shadowOf(activity.mediaPlayer);
        tap(activity.findViewById(R.id.bk_btn), 0);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, second.getState());
    }

    @Test
    public void vibrationSwitchIsLabelledStoredAndShownAgain() {
        // The label follows the switch, and the stored value must come back on a new screen with
        // both the switch and the label set.
        Settings activity = settings();
        Switch vib = activity.findViewById(R.id.vib_sw);
        TextView label = activity.findViewById(R.id.vib_btn);
        assertEquals("Vibration OFF", label.getText().toString());
        vib.performClick();
        assertEquals("Vibration ON", label.getText().toString());
        assertTrue(preferences().get_vib("vib"));

        activity = settings();
        assertTrue(((Switch) activity.findViewById(R.id.vib_sw)).isChecked());
        assertEquals("Vibration ON", ((TextView) activity.findViewById(R.id.vib_btn)).getText().toString());
    }

    @Test
    public void firstPinNeedsFourDigitsAndTurnsTheLockOn() {
        Settings activity = settings();
        Switch lock = activity.findViewById(R.id.sw_btn);
        // With no PIN stored, the lock switch starts disabled and off.
        assertFalse(lock.isEnabled());
        assertFalse(lock.isChecked());

        tap(activity.findViewById(R.id.pin_btn), 0);
        assertEquals("Enter 4 Digit PIN", prompt(activity));
        // Three digits and a tick store nothing, and the pad stays open for the fourth digit.
        keys(activity, R.id.two, R.id.zero, R.id.four, R.id.tick);
        assertEquals("", preferences().get_pass("pass"));
        assertTrue(activity.enter_pin_window.isShowing());

        keys(activity, R.id.seven);
        // The fourth digit appears in d4. The tick then stores "2047", closes the pad, and turns
        // the lock on both on screen and in the stored "sw" value.
        assertEquals("7", ((TextView) activity.enter_pin_window.getContentView().findViewById(R.id.d4)).getText());
        keys(activity, R.id.tick);
        assertEquals("2047", preferences().get_pass("pass"));
        assertFalse(activity.enter_pin_window.isShowing());
        assertTrue(lock.isEnabled() && lock.isChecked());
        assertTrue(preferences().get_sw("sw"));
        // The typed digits must not appear in any log line.
        assertNotLogged("2, 0, 4");
    }

    @Test
    public void changedPinReplacesTheOldOneAlsoOnTheMainScreen() {
        preferences().save_pass("pass", "1234");
        preferences().set_sw("sw", true);
        Settings activity = settings();
        tap(activity.findViewById(R.id.pin_btn), 0);
        assertEquals("Enter Previous PIN", prompt(activity));
        // With a PIN stored, the pad first asks for it, and the wrong PIN 4321 is refused.
        keys(activity, R.id.four, R.id.three, R.id.two, R.id.one, R.id.tick);
        assertEquals("Password Not Matched", prompt(activity));

        // Four crosses clear the four wrong digits, so the next entry starts from an empty pad.
        keys(activity, R.id.cross, R.id.cross, R.id.cross, R.id.cross);
        keys(activity, R.id.one, R.id.two, R.id.three, R.id.four, R.id.tick);
        assertEquals("Enter New PIN", prompt(activity));
        keys(activity, R.id.eight, R.id.eight, R.id.zero, R.id.one, R.id.tick);
        assertEquals("8801", preferences().get_pass("pass"));
        assertFalse(activity.enter_pin_window.isShowing());

        // Activating and then deactivating on the main screen brings up the lock pad. The new PIN
        // opens it once the 400 ms idle lets the pad check the entry.
        Start_UI main = StartUITest.startUi();
        StartUITest.tapStart(main);
        StartUITest.tapStart(main);
        keys(main.pass_view, R.id.eight, R.id.eight, R.id.zero, R.id.one);
        idleFor(400);
        assertFalse(Bakend_Service.IS_SERVICE_RUNNING);
    }

    @Test
    public void pinLockSwitchShowsAndStoresTheLockOnceAPinExists() {
        preferences().save_pass("pass", "1234");
        preferences().set_sw("sw", true);
        Settings activity = settings();
        Switch lock = activity.findViewById(R.id.sw_btn);
        assertTrue(lock.isEnabled() && lock.isChecked());
        // Turning the lock off clears "sw". The main screen then stops the alarm on deactivate
        // without showing the pad.
        lock.performClick();
        assertFalse(preferences().get_sw("sw"));

        Start_UI main = StartUITest.startUi();
        StartUITest.tapStart(main);
        StartUITest.tapStart(main);
        assertNull(main.enter_pin_window);
        assertFalse(Bakend_Service.IS_SERVICE_RUNNING);
        assertEquals("Not Activated", StartUITest.label(main));
    }

    /** A finger's tap on the view's centre, dispatched from the window as the screen does it. */
    static void touch(View view) {
        // Finds the view's centre in window coordinates. For example, a 80 by 40 view at (100,
        // 200) is tapped at (140, 220). Dispatching down and up from the root sends the tap
        // through the normal touch handling, unlike performClick.
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(0);
    }

    /**
     * Both storage permissions in this order, which is the array the share request is expected to
     * ask for.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void shareAsksForStorageThenOffersTheApp() {
        Settings activity = settings();
        // The first tap only asks for storage, with request code 102.
        touch(activity.findViewById(R.id.share_btn));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // The grant is recorded on the application and the result is passed to the activity
        // directly. After that, sharing must open a "Share via" chooser around an ACTION_SEND.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(102, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is expected to be the hey string, two spaces, the url string, and the package
        // name.
        assertEquals(activity.getString(R.string.hey) + "  " + activity.getString(R.string.url)
                + "com.bririrel.donttouchmyphone", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Once the permission is held, a second tap goes straight to the chooser.
        touch(activity.findViewById(R.id.share_btn));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedStorageSharesNothing() {
        Settings activity = settings();
        // A single denied result must show the permission_denied toast and start nothing.
        activity.onRequestPermissionsResult(102, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void howToUseOpensTheIntroWhichReturnsToSettings() {
        Settings activity = settings();
        tap(activity.findViewById(R.id.intro_btn), 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Settings marks the intro with "frm_set" = "hello_st". The intro's button then only
        // finishes, so control returns to Settings.
        assertEquals("hello_st", intent.getStringExtra("frm_set"));

        Intro_Activity intro = Robolectric.buildActivity(Intro_Activity.class, intent).setup().get();
        tap(intro.findViewById(R.id.intro_go), 0);
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
