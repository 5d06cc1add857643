/*
 * Runs a four-choice quiz driven by TestViewModel. The launch extra is either the boolean true,
 * for a test of everything, or a string array, and the view model is built from whichever is
 * present. updateQuestion pulls the current question from the view model and resets the four
 * buttons. After that, the view model announces CURRENT_QUESTION through a listener, which redraws
 * the question on the UI thread and moves the progress bar. A click is judged only once per
 * question: the clicked flag blocks further answers until the next redraw, and a wrong pick also
 * highlights the right one.
 */
package com.briroria.mercury.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.briroria.mercury.AnalyticsTrackers;
import com.briroria.mercury.R;
import com.briroria.mercury.helpers.AudioHelper;
import com.briroria.mercury.models.QuestionItem;
import com.briroria.mercury.models.QuestionType;
import com.briroria.mercury.mvvm.IPropertyChangedListener;
import com.briroria.mercury.viewmodels.TestViewModel;

public class TestActivity extends MasterActivity {

    /**
     * Set by the first answer click and cleared only at the end of updateQuestion, so extra taps
     * before the next question is drawn are ignored.
     */
    private boolean clicked = false;
    private Button answer0Button;
    private Button answer1Button;
    private Button answer2Button;
    private Button answer3Button;
    private ProgressBar progressBar;
    private TestViewModel viewModel;
    private TextView questionTextView;
    private ImageButton speechButton;
    /**
     * Cached so that the click handlers and showCorrectAnswer act on the same question that is on
     * screen.
     */
    private QuestionItem currentQuestion;
    private Tracker tracker;
    private LinearLayout buttonPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Intent intent = getIntent();
        // The same key is read first as a boolean; if it is absent or holds the string array,
        // getBooleanExtra returns the default false and the array branch runs.
        boolean isTestAll = intent.getBooleanExtra(getResources().getResourceName(R.string.parameter), false);
        if (isTestAll) {
            // isTestAll is always true in this branch.
            viewModel = new TestViewModel(this, isTestAll);
        } else {
            String[] array = intent.getStringArrayExtra(getResources().getResourceName(R.string.parameter));
            viewModel = new TestViewModel(this, array);
        }

        tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        // Get UI elements
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        answer0Button = (Button) this.findViewById(R.id.answer0Button);
        answer1Button = (Button) this.findViewById(R.id.answer1Button);
        answer2Button = (Button) this.findViewById(R.id.answer2Button);
        answer3Button = (Button) this.findViewById(R.id.answer3Button);
        questionTextView = (TextView) this.findViewById(R.id.questionTextView);
        speechButton = (ImageButton) this.findViewById(R.id.speechButton);
        buttonPanel = (LinearLayout) this.findViewById(R.id.buttonPanel);

        setTitle(R.string.test_page_title);

        // Must follow the findViewById calls, because updateQuestion writes to every one of those
        // views.
        updateQuestion();

        // Create message listener
        viewModel.addListener(new IPropertyChangedListener()
        {
            @Override
            public void propertyChanged(String propertyName)
            {
                if (propertyName.equals(TestViewModel.CURRENT_QUESTION))
                {
                    // The notification may arrive off the UI thread, so the redraw is posted. The
                    // clicked flag therefore resets only when the posted redraw actually runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateQuestion();
                        }
                    });
                    progressBar.setProgress(viewModel.getProgress());
                }
            }
        });

        View.OnClickListener clickListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    // The original character's audio plays on every first click, right or wrong,
                    // before the answer is judged.
                    AudioHelper.getInstance().playAudio(currentQuestion.getOriginalCharacter().getContent());
                    Button b = (Button)v;
                    // The tag holds the button's boxed index 0–3; selectAnswer reports whether
                    // that index is the right answer.
                    if (viewModel.selectAnswer((Integer) v.getTag())) { // Right answer
                        b.setBackgroundResource(R.drawable.answer_right);
                        b.setTextColor(Color.WHITE);
                        animateButton(b);
                    } else {    // Wrong answer
                        b.setBackgroundResource(R.drawable.answer_wrong);
                        b.setTextColor(Color.WHITE);
                        showCorrectAnswer();
                    }
                }
            }
        };

        // The tags equal the positions in the answer list used in updateQuestion, so the index
        // sent to selectAnswer names the text shown on that button.
        answer0Button.setTag(0);
        answer1Button.setTag(1);
        answer2Button.setTag(2);
        answer3Button.setTag(3);

        answer0Button.setOnClickListener(clickListener);
        answer1Button.setOnClickListener(clickListener);
        answer2Button.setOnClickListener(clickListener);
        answer3Button.setOnClickListener(clickListener);

        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioHelper.getInstance().playAudio(currentQuestion.getQuestion());
            }
        });
    }

    private void animateButton(Button button) {
        // The button grows by 15% and shrinks back to 1 on both axes. The grow animations run
        // together, and each shrink is chained after its own grow.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(button, "scaleX", 1f, 1.15f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(button, "scaleX", 1.15f, 1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(button, "scaleY", 1f, 1.15f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(button, "scaleY", 1.15f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX1, scaleY1);
        set.play(scaleX2).after(scaleX1).after(200);
        set.play(scaleY2).after(scaleY1).after(200);
        // setDuration applies 300 ms to each child animation in the set.
        set.setDuration(300);

        set.start();
    }

    private void showCorrectAnswer() {
        // The correct answer index maps onto the button whose tag has the same value.
        int button = currentQuestion.getCorrectAnswer();
        Button b = null;
        if (button == 0)
            b = answer0Button;
        else if (button == 1)
            b = answer1Button;
        else if (button == 2)
            b = answer2Button;
        else if (button == 3)
            b = answer3Button;
        b.setBackgroundResource(R.drawable.answer_right);
        b.setTextColor(Color.WHITE);
        animateButton(b);
    }

    private void updateQuestion() {
        // Change question
        currentQuestion = viewModel.getCurrentQuestion();
        // Normal questions show text; any other type hides the text, shows the speech button and
        // plays the question audio at once, and the speech button replays it on demand.
        if (currentQuestion.getType() == QuestionType.Normal) {
            questionTextView.setVisibility(View.VISIBLE);
            speechButton.setVisibility(View.GONE);
            questionTextView.setText(currentQuestion.getQuestion());
        } else {
            questionTextView.setVisibility(View.GONE);
            speechButton.setVisibility(View.VISIBLE);
            AudioHelper.getInstance().playAudio(currentQuestion.getQuestion());
        }

        // Change button background and text
        answer0Button.setBackgroundResource(R.drawable.answer_normal);
        answer1Button.setBackgroundResource(R.drawable.answer_normal);
        answer2Button.setBackgroundResource(R.drawable.answer_normal);
        answer3Button.setBackgroundResource(R.drawable.answer_normal);

        answer0Button.setTextColor(Color.BLACK);
        answer1Button.setTextColor(Color.BLACK);
        answer2Button.setTextColor(Color.BLACK);
        answer3Button.setTextColor(Color.BLACK);

        // The answer list must hold at least four entries, one per button.
        answer0Button.setText(currentQuestion.getAnswerList().get(0));
        answer1Button.setText(currentQuestion.getAnswerList().get(1));
        answer2Button.setText(currentQuestion.getAnswerList().get(2));
        answer3Button.setText(currentQuestion.getAnswerList().get(3));

        // Re-enabled last, only once the new question is fully drawn.
        clicked = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the test screen; other items go to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, once per return to this screen.
        tracker.setScreenName("Test");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
