/*
 * Checks that a language chosen in the options screen reaches the main screen, which finishes and
 * starts itself again in the new language, and that the choice survives a new SettingHelper. Also
 * checks that a main screen already in the stored language starts nothing more on later resumes.
 */
package com.briroria.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.briroria.mercury.helpers.SettingHelper;
import com.briroria.mercury.views.MainActivity;
import com.briroria.mercury.views.OptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest extends AppTest {
    @Test
    public void choosingEnglishRestartsTheMainScreenInEnglish() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<MainActivity> main = startNext(first);  // restarted in Vietnamese
        main.get().findViewById(R.id.optionsButton).performClick();
        // Paused and stopped as the options screen covers it, so the restart and resume below
        // replay a return to it.
        main.pause().stop();
        OptionsActivity options = next(main.get());

        assertEquals("Tùy chọn", options.getTitle().toString());
        assertTrue(((RadioButton) options.findViewById(R.id.vietnameseButton)).isChecked());
        options.findViewById(R.id.englishButton).performClick();
        assertEquals("en", SettingHelper.getInstance().getLanguage());
        shadowOf(options).clickMenuItem(android.R.id.home);
        assertTrue(options.isFinishing());

        // Coming back with a different language makes main finish and start its replacement, which
        // is titled in English.
        main.restart().resume();
        assertTrue(main.get().isFinishing());
        assertEquals("Learn kana", next(main.get()).getTitle().toString());

        // The choice outlasts a restart of the app
        SettingHelper.initialize(RuntimeEnvironment.getApplication());
        assertEquals("en", SettingHelper.getInstance().getLanguage());
    }

    @Test
    public void theMainScreenRestartsNoMoreOnceItsLanguageIsTheSetting() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first build finishes at once and starts the copy that carries the stored language.
        assertTrue(controller.get().isFinishing());
        controller = startNext(controller.get());
        MainActivity main = controller.get();
        assertFalse(main.isFinishing());

        controller.pause().resume();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
