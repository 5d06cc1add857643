package com.briroria.mercury.views;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.briroria.mercury.helpers.SettingHelper;

import java.util.Locale;

/**
 * Base of every screen: before the screen sets its content, the language of SettingHelper (once it
 * is set up) goes into the resources' configuration, so strings load in that language.
 */
public class MasterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (SettingHelper.getInstance() != null) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(new Locale(SettingHelper.getInstance().getLanguage()));
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
    }
}
