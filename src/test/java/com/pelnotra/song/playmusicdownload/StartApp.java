/*
 * Drives one full start of the app under Robolectric and reports what appears. The single test
 * grants three runtime permissions and builds MainActivity through its lifecycle. It then drains
 * the shadow application's queue of started services, creating and starting each one, and lets a
 * simulated second pass on the main looper. After that, printTexts walks the decor view
 * depth-first to print the visible texts, and the same view is drawn into an ARGB bitmap that is
 * written out as a PNG.
 */
package com.pelnotra.song.playmusicdownload;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotra.song.playmusicdownload.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone does (README: the start command): the phone grants the
 * permissions, opens the launcher activity and creates the services that the app starts; then the
 * texts on the screen are printed and a picture of it is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so MainActivity sees them at creation; without
        // them it shows the permission dialog instead, as MainScreenTest checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // setup() runs create, start, postCreate, resume and makes the window visible, so the
        // decor view is laid out by the time it is drawn below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started;
        // Robolectric only records startService calls; getNextStartedService removes and returns
        // the oldest one, or null when none are left. Because the loop re-checks after every
        // start, a service that starts another during its own create or startCommand is also
        // picked up.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // The intent's component names the class; asSubclass throws ClassCastException if that
            // class is not a Service.
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // Flags 0 and start id 1, as for a first start request.
            Robolectric.buildService(service, started).create().startCommand(0, 1);
            System.out.println("service started: " + service.getSimpleName());
        }
        // Runs every main-looper task posted to fall due within one simulated second, such as
        // delayed UI updates after start-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        System.out.println("screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);
        // Sized from the laid-out decor view; Bitmap.createBitmap throws IllegalArgumentException
        // if either size is zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File file = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 is ignored.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + file.getAbsolutePath());
    }

    /**
     * Pre-order walk of the view tree. Buttons and other TextView subclasses print their labels
     * too.
     */
    private static void printTexts(View view) {
        // A hidden view (INVISIBLE or GONE) stops the walk, so none of its descendants print
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
