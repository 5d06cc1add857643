/*
 * Shows the outcome of a finished test. It reads a TestResult from the intent extra keyed by the
 * resource name of R.string.parameter, so the sender must use that same key. The question count,
 * correct count and percentage go into three text views, and the wrongly answered entries go into
 * a list through WrongListAdapter. The three buttons only forward to ReviewTestViewModel, which
 * owns the navigation, and every resume logs a screen view.
 */
package com.briroria.mercury.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.briroria.mercury.AnalyticsTrackers;
import com.briroria.mercury.R;
import com.briroria.mercury.models.TestResult;
import com.briroria.mercury.viewmodels.ReviewTestViewModel;

public class ReviewTestActivity extends MasterActivity {

    private ReviewTestViewModel viewModel;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_test);

        Intent intent = getIntent();
        // getSerializableExtra returns null when no extra exists under this key, and the result is
        // dereferenced unguarded below, so the caller must always supply it.
        TestResult result = (TestResult) intent.getSerializableExtra(getResources().getResourceName(R.string.parameter));

        tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        // Get UI elements
        TextView totalQuestionTextView = (TextView) this.findViewById(R.id.totalQuestionTextView);
        TextView rightAnswerTextView = (TextView) this.findViewById(R.id.rightAnswerTextView);
        TextView rightRatioTextView = (TextView) this.findViewById(R.id.rightRatioTextView);
        ListView wrongListView = (ListView) this.findViewById(R.id.wrongListView);
        Button homeButton = (Button)this.findViewById(R.id.homeButton);
        Button continueLearnButton = (Button)findViewById(R.id.continueLearnButton);
        Button testAgainButton = (Button)findViewById(R.id.testAgainButton);

        // The view model is built before the listeners are attached, so each click handler finds
        // it already set.
        viewModel = new ReviewTestViewModel(this, result);

        // Bind result to UI
        totalQuestionTextView.setText(String.valueOf(result.getQuestionCount()));
        rightAnswerTextView.setText(String.valueOf(result.getCorrectCount()));
        // The cast truncates rather than rounds, so a ratio of 66.7 is shown as "66%"; appending
        // the char '%' to a String yields a String.
        rightRatioTextView.setText(String.valueOf((int)result.getCorrectRatio()) + '%');
        // Each wrong entry is a character string that the adapter resolves through DataHelper when
        // its row is drawn.
        wrongListView.setAdapter(new WrongListAdapter(this, result.getWrongList()));

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.home();
            }
        });

        continueLearnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.continueLearn();
            }
        });

        testAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.testAgain();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, after onCreate has set the tracker, so
        // each visit records one hit.
        tracker.setScreenName("ReviewTest");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
