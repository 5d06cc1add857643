/*
 * Home screen. On the first creation in the process it initializes the DataHelper, SettingHelper,
 * AudioHelper and AnalyticsTrackers singletons. It then binds four buttons to MainViewModel
 * actions, showing a message dialog when test() returns false. It records the locale's language at
 * creation. onResume compares that language with the language setting and restarts the activity
 * when they differ; otherwise it logs a screen view.
 */
package com.briroria.mercury.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.briroria.mercury.AnalyticsTrackers;
import com.briroria.mercury.R;
import com.briroria.mercury.helpers.AudioHelper;
import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.helpers.SettingHelper;
import com.briroria.mercury.viewmodels.MainViewModel;

public class MainActivity extends MasterActivity {
    /**
     * Static, so it survives activity recreation within one process and the helpers are
     * initialized once per process. It is set only after all four calls return; if one throws, it
     * stays false.
     */
    private static boolean initialized = false;

    private Toolbar toolbar;

    private MainViewModel viewModel;
    private Tracker tracker;
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before AnalyticsTrackers.getInstance() below and SettingHelper.getInstance() in
        // onResume, both of which rely on it.
        if (!initialized) {
            DataHelper.initialize(this);
            SettingHelper.initialize(this);
            AudioHelper.initialize(this);
            AnalyticsTrackers.initialize(this);

            initialized = true;
        }

        ImageButton learnButton = (ImageButton) findViewById(R.id.learnButton);
        ImageButton tableButton = (ImageButton) findViewById(R.id.tableButton);
        ImageButton testButton = (ImageButton) findViewById(R.id.testButton);
        ImageButton optionsButton = (ImageButton) findViewById(R.id.optionsButton);

        viewModel = new MainViewModel(this);
        tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // Language of the current configuration at creation time; onResume compares it with the
        // setting.
        language = getResources().getConfiguration().locale.getLanguage();
        setTitle(getResources().getString(R.string.main_page_title));

        learnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.learn();
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result shows the dialog. The OK listener is empty, so the button only
                // dismisses it.
                if (!viewModel.test()) {
                    new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.message_title)
                        .setMessage(R.string.test_error_message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        }).show();
                }
            }
        });

        tableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.table();
            }
        });

        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.options();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restart the activity when the language setting has changed
        if (!TextUtils.equals(language, SettingHelper.getInstance().getLanguage())) {
            language = SettingHelper.getInstance().getLanguage();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            tracker.setScreenName("Main");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
