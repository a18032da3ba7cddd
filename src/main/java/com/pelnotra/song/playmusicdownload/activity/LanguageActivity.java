package com.pelnotra.song.playmusicdownload.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

import java.util.Locale;

/**
 * Lists the languages the app's strings come in and marks the current one. A tap stores the
 * choice under "LANGUAGE", applies it and goes back to a rebuilt main screen.
 */
public class LanguageActivity extends Activity {
    /**
     * Stored under "LANGUAGE" as an index into this array: 0 English (values/), 1 Vietnamese
     * (values-vi/). Nothing stored means the phone's own language.
     */
    private static final String[] LANGUAGES = {"en", "vi"};

    private RadioButton rbEnglish, rbVietnamese;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        rbEnglish = (RadioButton) findViewById(R.id.language_english);
        rbVietnamese = (RadioButton) findViewById(R.id.language_vietnamese);
        boolean vietnamese = LANGUAGES[1].equals(getResources().getConfiguration().locale.getLanguage());
        rbVietnamese.setChecked(vietnamese);
        rbEnglish.setChecked(!vietnamese);
        rbEnglish.setOnClickListener(new LanguageClickListener(0));
        rbVietnamese.setOnClickListener(new LanguageClickListener(1));
    }

    class LanguageClickListener implements View.OnClickListener {
        private final int language;

        LanguageClickListener(int language) {
            this.language = language;
        }

        @Override
        public void onClick(View view) {
            SharedPreferencesUtil.setTagValueInt(LanguageActivity.this, "LANGUAGE", language);
            applyLanguage(getApplicationContext());
            applyLanguage(LanguageActivity.this);
            // The main screen is built again from scratch, so every text is read in the new
            // language.
            Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Applies the language stored under "LANGUAGE" to the resources of the given context; does
     * nothing when none was chosen.
     */
    public static void applyLanguage(Context context) {
        int language = SharedPreferencesUtil.getTagValueInt(context, "LANGUAGE", -1);
        if (language < 0 || language >= LANGUAGES.length) {
            return;
        }
        Locale locale = new Locale(LANGUAGES[language]);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
