/*
 * Shows a language radio group checked from SettingHelper's stored language, and writes the user's
 * choice straight back to it: "en" for the English button and "vi" for any other. SettingHelper
 * must already be initialized. Each resume sends an "Options" screen view, and Up finishes the
 * screen.
 */
package com.briroria.mercury.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.briroria.mercury.AnalyticsTrackers;
import com.briroria.mercury.R;
import com.briroria.mercury.helpers.SettingHelper;

/**
 * Lets the user choose the language; the main screen restarts in it when it is shown again.
 */
public class OptionsActivity extends MasterActivity {
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(R.string.options_page_title);
        tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        RadioGroup languageGroup = (RadioGroup) findViewById(R.id.languageGroup);
        // Any stored value other than "en" checks the Vietnamese button.
        languageGroup.check("en".equals(SettingHelper.getInstance().getLanguage())
                ? R.id.englishButton : R.id.vietnameseButton);
        // The listener is attached after the initial check, so opening the screen never rewrites
        // the setting.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Takes effect only once a screen is created again, since MasterActivity applies
                // the language in onCreate.
                SettingHelper.getInstance().setLanguage(checkedId == R.id.englishButton ? "en" : "vi");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName("Options");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
