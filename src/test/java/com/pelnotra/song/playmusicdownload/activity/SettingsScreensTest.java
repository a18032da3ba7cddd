/*
 * Follows the settings screen into the language and tips screens through the intents each screen
 * actually starts. open builds an activity from an intent and idles the main looper. fromSettings
 * taps a settings row, checks that settings closes and hands the started intent to the next open,
 * so each step uses the real navigation. The language test picks Vietnamese and checks the texts
 * on the main and settings screens. It then resets the resources to English and reruns the
 * application's onCreate to act as a restart, checks that Vietnamese returns, and finally switches
 * back to English.
 */
package com.pelnotra.song.playmusicdownload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.pelnotra.song.playmusicdownload.BoosterApplication;
import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Initialised for each test, since JUnit makes a new instance per test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work the new screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens settings, taps the row and follows the screen it starts. */
    private Intent fromSettings(int row) {
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        settings.findViewById(row).performClick();
        assertTrue(settings.isFinishing());
        // Removes and returns the intent settings started after the tap.
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Picks a language and starts the main screen the way the language screen asks for it. */
    private MainActivity pickLanguage(int button) {
        LanguageActivity language = open(LanguageActivity.class, fromSettings(R.id.setting_language_container));
        language.findViewById(button).performClick();
        assertTrue(language.isFinishing());
        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The screen must clear the activities above MainActivity when it starts it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return open(MainActivity.class, next);
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the given text, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private boolean settingsShows(String text) {
        return shows(open(SettingActivity.class, new Intent(app, SettingActivity.class)), text);
    }

    @Test
    public void vietnameseShowsOnMainAndSettingsAfterRestartAndEnglishBringsItBack() {
        // With these granted, MainActivity opens without the permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The player service is created before any MainActivity opens.
        Robolectric.buildService(MusicPlayerService.class).create();
        LanguageActivity language = open(LanguageActivity.class, fromSettings(R.id.setting_language_container));
        // English is selected before any choice is made.
        assertTrue(((RadioButton) language.findViewById(R.id.language_english)).isChecked());
        assertFalse(((RadioButton) language.findViewById(R.id.language_vietnamese)).isChecked());

        MainActivity main = pickLanguage(R.id.language_vietnamese);
        // The choice changes the application's resource locale, not only the language screen's.
        assertEquals("vi", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(shows(main, "Chế độ"));
        assertTrue(settingsShows("Cài đặt"));

        // The app starts again: a new process begins with the phone's English configuration.
        Resources resources = app.getResources();
        Configuration english = new Configuration(resources.getConfiguration());
        english.locale = Locale.ENGLISH;
        // The configuration is now English, so Vietnamese texts can only come back from the stored
        // choice when onCreate reruns.
        resources.updateConfiguration(english, resources.getDisplayMetrics());
        ((BoosterApplication) app).onCreate();
        assertTrue(shows(open(MainActivity.class, new Intent(app, MainActivity.class)), "Chế độ"));
        // Opened with no intent, the screen still checks the stored language.
        assertTrue(((RadioButton) open(LanguageActivity.class, null).findViewById(R.id.language_vietnamese)).isChecked());

        main = pickLanguage(R.id.language_english);
        assertTrue(shows(main, "Mode"));
        assertTrue(settingsShows("Settings"));
    }

    @Test
    public void tipsShowTheGuideAndItsButtonClosesIt() {
        // The tips row leads to GuideActivity, and guide_close finishes it.
        GuideActivity guide = open(GuideActivity.class, fromSettings(R.id.setting_tip));
        guide.findViewById(R.id.guide_close).performClick();
        assertTrue(guide.isFinishing());
    }
}
