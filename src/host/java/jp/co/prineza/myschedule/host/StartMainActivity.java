/*
 * The host's part, not a test: starts the app from its launcher intent under Robolectric, as a
 * phone's launcher would, prints the texts that the screen shows and writes a screenshot to
 * target/MainActivity.png. It asserts nothing. README names the command that runs it.
 */
package jp.co.prineza.myschedule.host;

import android.app.Activity;
import android.content.Context;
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

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Finds the app's launcher activity through the package manager and loads that class by name. It
 * drives the activity through Robolectric to the resumed, visible state, then walks the window's
 * view tree to print visible text. It also reports any activity start that the shadow recorded,
 * and renders the decor view into a bitmap in native graphics mode, so the PNG holds real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity {

    /**
     * Runs as a JUnit test only so that Robolectric supplies an Android runtime; it passes unless
     * something throws.
     */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no MAIN/LAUNCHER
        // activity, and then getComponent() on the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity, so
        // the test stops before anything is built.
        Class<? extends Activity> start =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible in that order; the launch
        // intent is passed so that getIntent() inside the activity sees it.
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();

        System.out.println("Started " + start.getSimpleName() + ". The screen shows:");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The shadow records activities that were started but not launched; this returns the first
        // one recorded, for example a screen opened from onCreate.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("It opened next: " + next.getComponent().getShortClassName());
        }

        // The size comes from the layout pass that setup() triggered; a width or height of 0 would
        // make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder that does not exist
        // there ends in FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/MainActivity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/MainActivity.png");
    }

    /**
     * Prints depth-first in child index order. A view that is INVISIBLE or GONE hides its whole
     * subtree, and Buttons print their labels because Button extends TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
