/*
 * Builds each screen with setup(), so create, start and resume have run and its views are laid out
 * before their texts are printed and the window is drawn. The second screen is built from the
 * exact intent that the intro's button started, so the run follows the same path a user's tap
 * takes.
 */
package com.bririrel.donttouchmyphone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, under Robolectric as the phone: the manifest's launcher activity,
 * then a tap on its button. Prints each screen's texts and draws it into target/screens/*.png.
 * Run with the README's start command; it is no test and `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The package manager returns the activity the manifest marks as launcher, the same one
        // the home screen opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity intro = Robolectric.buildActivity(Intro_Activity.class, launch).setup().get();
        show(intro);
        intro.findViewById(R.id.intro_go).performClick();
        show(Robolectric.buildActivity(Start_UI.class, shadowOf(intro).getNextStartedActivity()).setup().get());
    }

    static void show(Activity activity) throws IOException {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so drawing the root captures the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   drawn into " + file);
    }

    static void printTexts(View view) {
        // Prints only text a user could see: shown views whose text is not empty. Buttons are
        // TextViews, so their labels print too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        // Walks the children depth-first in the layout's child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
