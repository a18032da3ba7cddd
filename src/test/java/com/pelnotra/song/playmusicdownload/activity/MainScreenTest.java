/*
 * Checks MainActivity's start-up paths and two smaller screens under Robolectric. Each test builds
 * a fresh activity, after granting or withholding three runtime permissions or after seeding a
 * shared preference. It then inspects the fragment in frame_container, queued services, the latest
 * dialog, the latest toast, the stored "rated" flag and whether the activity is finishing. Dialog
 * work posted to the main looper runs only when the test idles the paused looper. Because of this,
 * each click that starts a dialog step is followed by idle or idleFor before the result is
 * asserted.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.fragment.FragmentBoosterAll;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The order matters: assertArrayEquals compares the requested permissions in order, and the
     * grant results passed to onRequestPermissionsResult line up with these entries by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A static field keeps its value between tests, so it is reset to 0 before each one.
        Constant.currentPos = 0;
    }

    @Test
    public void startWithPermissionsOpensTheBoosterTab() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentBoosterAll);
        // The first service the start queued must be the player service, matched by its class
        // name.
        assertEquals("com.pelnotra.song.playmusicdownload.service.MusicPlayerService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreListedAskedForAndADenialCloses() {
        // No permissions are granted here, so start-up shows the permission dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("You need to grant access to Read Phone State, Write External Storage, Record Audio",
                message.getText().toString());

        // The positive button's action is posted; the idle that follows runs it, and only then has
        // the activity requested the permissions.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Only the second entry, READ_EXTERNAL_STORAGE, is denied; a single denial is enough to
        // give the toast and close the screen.
        activity.onRequestPermissionsResult(124, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Some Permission is Denied. Please give all Permissions.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsTheStarsAndFiveStarsRateAndClose() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        // Two simulated seconds pass before the test reads the latest dialog, which is then the
        // star dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Tapping the fifth star, followed by three simulated seconds, must both store rated=true
        // and finish the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.fr_star_5).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(SharedPreferencesUtil.isTagEnable(app, "rated", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backThenACancelOfTheStarsKeepsTheAppOpen() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Dialog stars = ShadowDialog.getLatestDialog();
        // Cancelling the stars must dismiss only the dialog, not close the screen.
        stars.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(stars.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAfterRatingClosesWithoutTheStars() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With rated already true, Back finishes at once and no dialog is ever created, so
        // getLatestDialog stays null.
        SharedPreferencesUtil.setTagEnable(app, "rated", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsShowTheStoredNotificationToggle() {
        // With notifications stored as off, the toggle must be drawn from R.drawable.off.
        SharedPreferencesUtil.setTagEnable(app, "ENABLE_NOTI", false);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageView toggle = (ImageView) activity.findViewById(R.id.notification_on_off);
        assertEquals(R.drawable.off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resultShowsThePercentGivenOrTen() {
        // With PERCENT 42 the rate text contains "42"; with no extra, the title contains the
        // default 10 and no unfilled "%s" placeholder.
        Intent intent = new Intent(app, ResultActivity.class).putExtra("PERCENT", 42);
        ResultActivity given = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertTrue(((TextView) given.findViewById(R.id.sum_rate_app)).getText().toString().contains("42"));

        ResultActivity plain = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertTrue(((TextView) plain.findViewById(R.id.tittle_result)).getText().toString().contains("10"));
        assertFalse(((TextView) plain.findViewById(R.id.tittle_result)).getText().toString().contains("%s"));
    }
}
