/*
 * Covers the test flow under Robolectric: taking a test from the main screen, the review screen's
 * figures and its three exits, the refusal to test before anything is learned, the questions a
 * TestViewModel builds, and how a LearnCharacter's remember score moves. Learning state is set
 * either through the app's screens or directly on the DataHelper singleton's characters. The view
 * model's private questions list is read through reflection. Answer buttons are judged by the
 * colour of their GradientDrawable background, and that colour is also what tells the tests the
 * next question has been shown.
 */
package com.briroria.mercury;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.models.JapaneseType;
import com.briroria.mercury.models.LearnCharacter;
import com.briroria.mercury.models.QuestionItem;
import com.briroria.mercury.models.QuestionType;
import com.briroria.mercury.models.TestResult;
import com.briroria.mercury.viewmodels.TestViewModel;
import com.briroria.mercury.views.MainActivity;
import com.briroria.mercury.views.ReviewTestActivity;
import com.briroria.mercury.views.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TestAndReviewTest extends AppTest {
    /**
     * The four answer buttons, scanned in this order for every question.
     */
    private static final int[] ANSWERS = {R.id.answer0Button, R.id.answer1Button, R.id.answer2Button,
            R.id.answer3Button};

    @Test
    public void aTestOfAllLearnedCharactersEndsInItsReview() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.learnButton).performClick();
        // Opening the learn screen and taking it down through pause, stop and destroy is what
        // leaves あ learned here, which the stored status 3 below relies on.
        ActivityController<Activity> learn = startNext(main);
        learn.pause().stop().destroy();
        // Sound recording starts before the test opens, so the audio of the first question is
        // already among soundsPlayed.
        recordSounds();
        main.findViewById(R.id.testButton).performClick();
        TestActivity test = next(main);

        // Only あ is learned: three questions, answered right, wrong, right
        for (int question = 0; question < 3; question++) {
            TextView questionView = (TextView) test.findViewById(R.id.questionTextView);
            // A hidden question text marks a spoken question. Its speech button must be visible,
            // and clicking it plays the sound once more.
            if (questionView.getVisibility() == View.GONE) {
                assertEquals(View.VISIBLE, test.findViewById(R.id.speechButton).getVisibility());
                test.findViewById(R.id.speechButton).performClick();
            }
            Button right = null, wrong = null;
            for (int id : ANSWERS) {
                Button button = (Button) test.findViewById(id);
                assertEquals(0xFFEEEEEE, color(button));
                String answer = button.getText().toString();
                // The right option can be the kana or its reading, since questions go both ways.
                // Every other option is wrong, so wrong ends as the last of them in button order.
                if (answer.equals("あ") || answer.equals("a")) {
                    right = button;
                } else {
                    wrong = button;
                }
            }
            (question == 1 ? wrong : right).performClick();
            assertEquals(0xFF2E7D32, color(right));
            assertEquals(Color.WHITE, right.getCurrentTextColor());
            if (question == 1) {
                assertEquals(0xFFC62828, color(wrong));
            }
            // Every button is expected back at 0xFFEEEEEE when a question shows, so the answered
            // button returning to that colour marks the next question.
            awaitNextQuestion(test, right);
            if (question < 2) {
                // Progress after answer n is 33 × n, the whole percent of three questions rounded
                // down: 33, then 66. After the last answer the activity finishes, so progress is
                // not read there.
                assertEquals(33 * (question + 1), ((ProgressBar) test.findViewById(R.id.progressBar)).getProgress());
            }
        }

        // Three answers, the spoken question as it showed and once more on its button
        assertEquals(Arrays.asList("a.mp3", "a.mp3", "a.mp3", "a.mp3", "a.mp3"), soundsPlayed());
        assertTrue(test.isFinishing());
        // Two of three right gives 200/3, about 66.67. While fewer than ten answers exist the
        // score is their average, as the last test shows.
        assertEquals(3, stored("status", "あ"), 0);
        assertEquals(200 / 3.0, stored("remember", "あ"), 1e-9);
        ReviewTestActivity review = next(test);
        // Two of three shows as 66%, so the ratio is cut down rather than rounded to 67; five of
        // six later shows as 83%.
        assertEquals("3", text(review, R.id.totalQuestionTextView));
        assertEquals("2", text(review, R.id.rightAnswerTextView));
        assertEquals("66%", text(review, R.id.rightRatioTextView));
        // Each wrong entry reads as the kana, a dash, then its reading.
        assertEquals("あ - a", wrongList(review).get(0));
        // After a test of all, Test again tests all learned characters again
        review.findViewById(R.id.testAgainButton).performClick();
        // After a test of all learned characters, the next intent carries a true boolean under the
        // parameter key rather than a list of characters.
        Intent again = shadowOf(review).getNextStartedActivity();
        assertTrue(again.getBooleanExtra(review.getResources().getResourceName(R.string.parameter), false));
    }

    @Test
    public void theReviewLeadsHomeOnToLearningOrToTheSameTestAgain() {
        startApp();
        // The result is built by hand and handed to the review as an extra: 5 right out of 6 shows
        // as 83%.
        TestResult result = new TestResult();
        result.getAllCharacters().addAll(Arrays.asList("か", "き"));
        result.getWrongList().add("き");
        result.setCorrectCount(5);
        result.setQuestionCount(6);

        ReviewTestActivity review = review(result);
        assertEquals("83%", text(review, R.id.rightRatioTextView));
        assertEquals(Arrays.asList("き - ki"), wrongList(review));
        // For this result, Test again passes the result's own characters as a string array under
        // the same key, and the review finishes itself.
        review.findViewById(R.id.testAgainButton).performClick();
        assertTrue(review.isFinishing());
        TestActivity test = next(review);
        assertArrayEquals(new String[] {"か", "き"}, test.getIntent()
                .getStringArrayExtra(test.getResources().getResourceName(R.string.parameter)));
        // The first question shows one of the two kana or a reading, unless it is spoken, in which
        // case its speech button shows instead.
        assertTrue(Arrays.asList("か", "き", "ka", "ki").contains(text(test, R.id.questionTextView))
                || test.findViewById(R.id.speechButton).isShown());

        review = review(result);
        review.findViewById(R.id.homeButton).performClick();
        assertTrue(next(review) instanceof MainActivity);
        review = review(result);
        review.findViewById(R.id.continueLearnButton).performClick();
        // Nothing is learned in this test, so continuing to learn opens a screen titled あ.
        assertEquals("あ", next(review).getTitle().toString());
    }

    @Test
    public void testBeforeLearningShowsAMessageAndOpensNothing() {
        MainActivity main = startApp();
        main.findViewById(R.id.testButton).performClick();

        // With nothing learned, the test button only shows an alert with test_error_message and
        // starts no activity.
        assertEquals(main.getString(R.string.test_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void questionsAskEachCharacterInThreeKindsAmongItsOwnScript() throws Exception {
        MainActivity main = startApp();
        List<String> words = new ArrayList<>();
        for (LearnCharacter character : DataHelper.getInstance().getLearnCharacters()) {
            // Status 1 is enough for a character to be tested here; index below 5 picks ten
            // characters across both scripts.
            if (character.getIndex() < 5) {  // あいうえお and アイウエオ
                character.setLearnStatus(1);
                words.add(character.getWord());
            }
        }
        Set<String> hiragana = new HashSet<>(Arrays.asList("あ", "い", "う", "え", "お"));
        Set<String> readings = new HashSet<>(Arrays.asList("a", "i", "u", "e", "o"));

        // Ten learned characters yield 20 questions, while the single ア yields 3.
        List<QuestionItem> questions = questions(new TestViewModel(main, words.toArray(new String[0])));
        assertEquals(20, questions.size());
        Set<String> asked = new HashSet<>();
        for (QuestionItem question : questions) {
            LearnCharacter character = question.getOriginalCharacter();
            List<String> answers = question.getAnswerList();
            // The four options are always distinct.
            assertEquals(4, new HashSet<>(answers).size());
            // The direction is told by what is asked: the kana itself means the answer is its
            // reading (content), and the reading means the answer is the kana.
            boolean kanaToReading = question.getQuestion().equals(character.getWord());
            assertTrue(kanaToReading || question.getQuestion().equals(character.getContent()));
            // add returns false on a repeat, so no character may be asked twice with the same type
            // and direction.
            assertTrue(asked.add(character.getWord() + question.getType() + kanaToReading));
            if (kanaToReading) {
                // Kana-to-reading questions must be Normal, and all four options must be among the
                // five readings.
                assertEquals(QuestionType.Normal, question.getType());
                assertEquals(character.getContent(), answers.get(question.getCorrectAnswer()));
                assertTrue(readings.containsAll(answers));
            } else {
                assertEquals(character.getWord(), answers.get(question.getCorrectAnswer()));
                boolean isHiragana = character.getType() == JapaneseType.Hiragana;
                for (String answer : answers) {
                    // Reading-to-kana options stay in the character's own script: all hiragana for
                    // a hiragana character and none for a katakana one.
                    assertEquals(isHiragana, hiragana.contains(answer));
                }
            }
        }
        assertEquals(3, questions(new TestViewModel(main, new String[] {"ア"})).size());

        // With only katakana learned, their readings are still among the options
        for (LearnCharacter character : DataHelper.getInstance().getLearnCharacters()) {
            if (character.getType() == JapaneseType.Hiragana) {
                character.setLearnStatus(0);
            }
        }
        // Resetting the hiragana to status 0 leaves the five katakana learned. The constructor
        // given true builds from all learned characters and must still yield 15 questions.
        assertEquals(15, questions(new TestViewModel(main, true)).size());
    }

    @Test
    public void rememberAveragesTheFirstTenAnswersThenFollowsTheStreaks() {
        LearnCharacter character = new LearnCharacter();
        for (int i = 0; i < 10; i++) {
            // Six right then four wrong: over the first ten answers the score is their average,
            // 60.
            character.answer(i < 6);
        }
        assertEquals(60, character.getRemember(), 1e-9);
        // The expected values fit streak-based steps. One right gives 60 + 0.1 × 40 = 64, a second
        // right gives 64 + 0.2 × 36 = 71.2, and a wrong answer gives 71.2 × 0.9 = 64.08.
        character.answer(true);
        assertEquals(64, character.getRemember(), 1e-9);
        character.answer(true);
        assertEquals(71.2, character.getRemember(), 1e-9);
        character.answer(false);
        assertEquals(64.08, character.getRemember(), 1e-9);
        // Ten more wrong answers bring the score to 0. The wrong streak of 11 includes the miss
        // before them, and 10 + 1 + 1 + 1 + 10 answers make the total 23.
        for (int i = 0; i < 10; i++) {
            character.answer(false);
        }
        assertEquals(0, character.getRemember(), 1e-9);
        assertEquals(11, character.getWrongStreak());
        assertEquals(23, character.getTotalTest());
    }

    /**
     * Puts the result under the parameter key's resource name, the key the tests read intents by,
     * and runs setup so the review is created, resumed and visible.
     */
    private static ReviewTestActivity review(TestResult result) {
        Intent intent = new Intent().putExtra(RuntimeEnvironment.getApplication().getResources()
                .getResourceName(R.string.parameter), result);
        return Robolectric.buildActivity(ReviewTestActivity.class, intent).setup().get();
    }

    /** Waits for the test's timer to show the next question, or to end the test. */
    private static void awaitNextQuestion(TestActivity test, Button answered) throws InterruptedException {
        // Polls at most 50 times, 100 ms apart, idling the main looper each pass so the activity's
        // posted work runs. It stops when the answered button is neutral again or the activity
        // finishes, and it does not fail when time runs out.
        for (int i = 0; i < 50 && color(answered) != 0xFFEEEEEE && !test.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<QuestionItem> questions(TestViewModel viewModel) throws Exception {
        // Reads the private field named questions; this name must match TestViewModel's field, and
        // the cast below is unchecked.
        Field field = TestViewModel.class.getDeclaredField("questions");
        field.setAccessible(true);
        return (List<QuestionItem>) field.get(viewModel);
    }

    private static int color(Button button) {
        // Returns the default colour of the button's GradientDrawable background, the value
        // compared with 0xFFEEEEEE for neutral, 0xFF2E7D32 for right and 0xFFC62828 for wrong.
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> wrongList(ReviewTestActivity review) {
        // Each row is built through the adapter's getView with no recycled view, so every row is
        // read whether or not the list has laid it out.
        ListView list = (ListView) review.findViewById(R.id.wrongListView);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return items;
    }
}
