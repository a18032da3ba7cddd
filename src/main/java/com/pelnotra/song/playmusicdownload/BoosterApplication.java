package com.pelnotra.song.playmusicdownload;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelnotra.song.playmusicdownload.activity.LanguageActivity;

/**
 * Applies the language chosen in LanguageActivity when the app starts, and to each activity as it
 * is created, before it sets its layout.
 */
public class BoosterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LanguageActivity.applyLanguage(this);
        registerActivityLifecycleCallbacks(new LanguageCallbacks());
    }

    /**
     * An activity's resources need not share the application's configuration, so the stored
     * language is applied to each one in its super.onCreate.
     */
    class LanguageCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LanguageActivity.applyLanguage(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
