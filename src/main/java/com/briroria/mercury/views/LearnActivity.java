/*
 * Learning screen that steps through LearnViewModel. onCreate wires the prev and next buttons to
 * the view model. It subscribes to property-change notifications that refresh the title, character
 * text, strokes, image, reading, button labels and visible tab. It then fills every view once from
 * the current values. onResume and onPause pass navigation events to the view model, and onResume
 * records a "Learn" screen view with the analytics tracker. The Up button closes the screen.
 */
package com.briroria.mercury.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.briroria.mercury.AnalyticsTrackers;
import com.briroria.mercury.R;
import com.briroria.mercury.mvvm.IPropertyChangedListener;
import com.briroria.mercury.viewmodels.LearnViewModel;

import java.io.IOException;
import java.io.InputStream;

public class LearnActivity extends MasterActivity {
    private LearnViewModel viewModel;
    private Tracker tracker;

    private TextView characterTextView;
    private TextView readingTextView;
    private WritingView writingView;
    private ImageView imageView;

    private LinearLayout tab1;
    private LinearLayout tab2;
    private LinearLayout tab3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);

        // The Up arrow this enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        viewModel = new LearnViewModel(this);
        tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        // Declared final so the listener below can set their labels.
        final Button prevButton = (Button) findViewById(R.id.prevButton);
        final Button nextButton = (Button) findViewById(R.id.nextButton);
        characterTextView = (TextView) findViewById(R.id.characterTextView);
        readingTextView = (TextView) findViewById(R.id.readingTextView);
        writingView = (WritingView) findViewById(R.id.writingView);
        imageView = (ImageView) findViewById(R.id.imageView);
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);

        // The buttons only change the view model; the views follow through the listener.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.prev();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.next();
            }
        });

        // Keys WORD, CONTENT, NEXT_TEXT and PREV_TEXT are handled in one chain. TAB is checked
        // separately, and other keys are ignored.
        viewModel.addListener(new IPropertyChangedListener() {
            @Override
            public void propertyChanged(String key) {
                // A WORD change refreshes the title, character, strokes and image. The image is
                // looked up by the current character's content, so "ka" opens images/ka.png.
                // try-with-resources closes the stream; a missing asset is logged and the old
                // image stays.
                if (key.equals(LearnViewModel.WORD)) {
                    setTitle(viewModel.getWord());
                    characterTextView.setText(viewModel.getWord());
                    writingView.setSVGPaths(viewModel.getStrokes());

                    try (InputStream image = getAssets().open(
                            "images/" + viewModel.getCurrentCharacter().getContent() + ".png")) {
                        Drawable dr = Drawable.createFromStream(image, null);
                        imageView.setImageDrawable(dr);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (key.equals(LearnViewModel.CONTENT)) readingTextView.setText(viewModel.getContent());
                else if (key.equals(LearnViewModel.NEXT_TEXT)) nextButton.setText(viewModel.getNextText());
                else if (key.equals(LearnViewModel.PREV_TEXT)) prevButton.setText(viewModel.getPrevText());

                // Exactly one of the three tab layouts is visible. Tab values other than 1 to 3
                // leave visibility unchanged.
                if (key.equals(LearnViewModel.TAB)) {
                    switch (viewModel.getTab()) {
                        case 1:
                            tab1.setVisibility(View.VISIBLE);
                            tab2.setVisibility(View.GONE);
                            tab3.setVisibility(View.GONE);
                            break;

                        case 2:
                            tab1.setVisibility(View.GONE);
                            tab2.setVisibility(View.VISIBLE);
                            tab3.setVisibility(View.GONE);
                            break;

                        case 3:
                            tab1.setVisibility(View.GONE);
                            tab2.setVisibility(View.GONE);
                            tab3.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });

        // Initial fill, so the views show the current item without waiting for a notification.
        setTitle(viewModel.getWord());
        characterTextView.setText(viewModel.getWord());
        writingView.setSVGPaths(viewModel.getStrokes());
        readingTextView.setText(viewModel.getContent());
        nextButton.setText(viewModel.getNextText());
        prevButton.setText(viewModel.getPrevText());

        try (InputStream image = getAssets().open("images/" + viewModel.getContent() + ".png")) {
            Drawable dr = Drawable.createFromStream(image, null);
            imageView.setImageDrawable(dr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view model is told the screen is shown on each resume and hidden on each pause.
        viewModel.onNavigatedTo();

        tracker.setScreenName("Learn");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onNavigatedFrom();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the Up arrow) closes this activity and returns true to consume the event; other
        // items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
