/*
 * Drives the learn screen as a user would: stepping through a batch's characters and their three
 * tabs, the sounds they play, saving and resuming progress, the stroke animation, and how a batch
 * is chosen. The batch tests set learn status 3 directly on entries in DataHelper's list. They
 * then use batchOf to run a LearnViewModel against the main screen until it finishes, and read the
 * words its test activity receives.
 */
package com.briroria.mercury;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.helpers.SettingHelper;
import com.briroria.mercury.models.JapaneseType;
import com.briroria.mercury.models.LearnCharacter;
import com.briroria.mercury.viewmodels.LearnViewModel;
import com.briroria.mercury.views.DrawAnimateView;
import com.briroria.mercury.views.LearnActivity;
import com.briroria.mercury.views.MainActivity;
import com.briroria.mercury.views.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearnTest extends AppTest {
    @Test
    public void learnsABatchStepByStepAndOpensItsTest() throws Exception {
        MainActivity main = startApp();
        // Set up after startApp, so only media players created from here on are recorded.
        recordSounds();
        main.findViewById(R.id.learnButton).performClick();
        ActivityController<LearnActivity> controller = startNext(main);
        LearnActivity learn = controller.get();

        assertEquals("あ", learn.getTitle().toString());
        assertEquals("a", text(learn, R.id.readingTextView));
        assertTabShown(learn, R.id.tab1);
        learn.findViewById(R.id.nextButton).performClick();
        assertTabShown(learn, R.id.tab2);
        assertNotNull(((ImageView) learn.findViewById(R.id.imageView)).getDrawable());
        learn.findViewById(R.id.nextButton).performClick();
        assertTabShown(learn, R.id.tab3);
        // Each character has three tabs, and next on the third tab moves to the next character's
        // first tab, as the two clicks below show.
        learn.findViewById(R.id.prevButton).performClick();
        assertTabShown(learn, R.id.tab2);
        learn.findViewById(R.id.nextButton).performClick();
        learn.findViewById(R.id.nextButton).performClick();
        assertEquals("い", text(learn, R.id.characterTextView));
        assertTabShown(learn, R.id.tab1);
        // One sound for each character reached, in order.
        assertEquals(Arrays.asList("a.mp3", "i.mp3"), soundsPlayed());
        // recordSounds gives each sound five seconds, so after five seconds of main-looper time
        // both have completed and the screen has released its players.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(playersReleased());

        // Left on the second character: the learned bits and the position are saved and resumed
        controller.pause().stop().destroy();
        assertEquals("い", SettingHelper.getInstance().getCurrentCharacter());
        assertEquals(1, stored("status", "あ"), 0);
        assertEquals(1, stored("status", "い"), 0);
        assertEquals(0, stored("status", "う"), 0);
        // Built without an intent, the screen resumes at the character SettingHelper saved.
        learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
        assertEquals("い", learn.getTitle().toString());

        // Starting from い on its first tab, three clicks per character reach う, え and お, and two
        // more reach お's third tab: 3 + 3 + 3 + 2 = 11.
        for (int i = 0; i < 11; i++) {
            learn.findViewById(R.id.nextButton).performClick();
        }
        assertEquals("お", learn.getTitle().toString());
        // On the last tab of the batch's last character, the next button becomes the test button.
        assertEquals(learn.getString(R.string.test_text), text(learn, R.id.nextButton));
        learn.findViewById(R.id.nextButton).performClick();
        assertTrue(learn.isFinishing());
        TestActivity test = next(learn);
        assertArrayEquals(new String[] {"あ", "い", "う", "え", "お"}, test.getIntent()
                .getStringArrayExtra(test.getResources().getResourceName(R.string.parameter)));
    }

    @Test
    public void aTapAnimatesTheStrokesOneByOne() throws Exception {
        // Two next clicks reach the third tab, which holds the writing view.
        LearnActivity learn = next(clickLearn());
        learn.findViewById(R.id.nextButton).performClick();
        learn.findViewById(R.id.nextButton).performClick();
        assertStrokeSteps(learn.findViewById(R.id.writingView), "あ");
        DrawAnimateView strokes = (DrawAnimateView) learn.findViewById(R.id.writing_draw_view);
        final List<String> states = new ArrayList<>();
        strokes.setOnDrawingChange((index, oldState, state) -> states.add(index + ":" + state));
        strokes.layout(0, 0, 218, 218);
        Canvas canvas = new Canvas(Bitmap.createBitmap(218, 218, Bitmap.Config.ARGB_8888));

        strokes.performClick();
        // A stroke takes a second of the wall clock; each frame after it draws the next
        for (int i = 0; i < 4; i++) {
            // These are real sleeps rather than looper time, because the animation reads the wall
            // clock; the extra 10 ms keeps each frame past the one-second mark.
            Thread.sleep(1010);
            strokes.draw(canvas);
        }
        // The click reports index 3 in state 0. The four frames then report indexes 0, 1 and 2 in
        // state 1, and finally index 3 in state 2.
        assertEquals(Arrays.asList("3:0", "0:1", "1:1", "2:1", "3:2"), states);

        // The next character's glyph is drawn whole once the last one has played
        learn.findViewById(R.id.nextButton).performClick();
        // mCanvas is private, so it is read by reflection; its shadow counts the paths drawn on
        // it, one per stroke of い.
        Field bitmapCanvas = DrawAnimateView.class.getDeclaredField("mCanvas");
        bitmapCanvas.setAccessible(true);
        assertEquals(DataHelper.getInstance().getKanjiVg("い").size(),
                shadowOf((Canvas) bitmapCanvas.get(strokes)).getPathPaintHistoryCount());
    }

    @Test
    public void aBatchEndsWhereTheScriptChanges() {
        MainActivity main = startApp();
        for (LearnCharacter character : DataHelper.getInstance().getLearnCharacters()) {
            // Status 3 on every hiragana below index 45 leaves わ, を and ん as the next batch, which
            // stops there rather than taking katakana to reach five.
            if (character.getType() == JapaneseType.Hiragana && character.getIndex() < 45) {
                character.setLearnStatus(3);
            }
        }
        assertArrayEquals(new String[] {"わ", "を", "ん"}, batchOf(main));
    }

    @Test
    public void onceAllIsTestedABatchIsUpToFiveRandomCharacters() {
        MainActivity main = startApp();
        for (LearnCharacter character : DataHelper.getInstance().getLearnCharacters()) {
            character.setLearnStatus(3);
        }
        String[] batch = batchOf(main);
        // Any size from one to five passes, as long as no word repeats.
        assertTrue(batch.length >= 1 && batch.length <= 5);
        assertEquals(batch.length, new HashSet<>(Arrays.asList(batch)).size());
    }

    private static MainActivity clickLearn() {
        MainActivity main = startApp();
        main.findViewById(R.id.learnButton).performClick();
        return main;
    }

    /** Steps a new batch to its end and returns the words that its test gets. */
    private static String[] batchOf(MainActivity main) {
        // Built on the main screen itself, so when the batch ends its next calls finish that
        // activity and start the test from it.
        LearnViewModel viewModel = new LearnViewModel(main);
        while (!main.isFinishing()) {
            viewModel.next();
        }
        return shadowOf(main).getNextStartedActivity()
                .getStringArrayExtra(main.getResources().getResourceName(R.string.parameter));
    }

    private static String text(LearnActivity learn, int id) {
        return ((TextView) learn.findViewById(id)).getText().toString();
    }

    private static void assertTabShown(LearnActivity learn, int shown) {
        for (int tab : new int[] {R.id.tab1, R.id.tab2, R.id.tab3}) {
            assertEquals(tab == shown, learn.findViewById(tab).isShown());
        }
    }
}
