/*
 * Drives the app from its launcher activity to the first screen after the splash, inside
 * Robolectric, using the base class's start and pump to create activities and advance the main
 * looper. It gets the launcher intent from the package manager, starts that activity, runs seven
 * seconds of looper time, then takes whatever activity the splash started. If nothing was started
 * and a ViewPager is visible, it moves to the pager's last page and clicks to get the intent. The
 * reached screen's texts are printed, and its decor view is drawn into a bitmap and saved as a
 * PNG.
 */
package com.up72.startv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (README: mvn -Pstart test): with the server stand-in up, launches the
 * manifest's launcher activity, lets the splash run on to the screen it opens, prints the texts
 * that screen shows and writes its picture to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = start(launcher, launch);
        System.out.println("== " + splash.getClass().getSimpleName() + ": " + texts(splash.getWindow().getDecorView()));
        // Seven seconds of looper clock, which pump runs as 140 steps of 50 ms, so the splash's
        // delayed tasks can fire and start the next activity.
        pump(7000);
        Intent next = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        ViewPager intro = find(splash.getWindow().getDecorView(), ViewPager.class);
        // The intro branch runs only when the splash started nothing and a visible pager exists;
        // otherwise the intent read on the line above is used as it is.
        if (next == null && intro != null && intro.getVisibility() == View.VISIBLE) {
            // the first launch shows the two-page intro: its last page leads on when tapped
            System.out.println("== first launch: the intro; tapping its last page");
            // With a two-page adapter the count is 2, so this selects item index 1.
            intro.setCurrentItem(intro.getAdapter().getCount() - 1);
            pump(300);
            // Clicks the pager's last child view by index, and the next line reads the intent that
            // click started.
            intro.getChildAt(intro.getChildCount() - 1).performClick();
            next = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = start(cls, next);
        pump(4000);
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName() + " shows:");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size, which exists only because setup and
        // pump have already measured and laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream constructor throws; PNG is lossless, so the quality argument of 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/start-screen.png");
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first match of the type, or null when the tree has none.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
