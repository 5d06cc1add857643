/*
 * Starts the app from the launcher and checks what it sets up: DataHelper's character data, the
 * stored Vietnamese locale and title, the four menu buttons, and a first screen view for the main
 * screen. It then opens every other screen straight from an intent, and checks that each one logs
 * its own screen view and finishes on Up.
 */
package com.briroria.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.views.CharacterActivity;
import com.briroria.mercury.views.LearnActivity;
import com.briroria.mercury.views.MainActivity;
import com.briroria.mercury.views.OptionsActivity;
import com.briroria.mercury.views.TableActivity;
import com.briroria.mercury.views.TestActivity;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    @Test
    public void launcherSetsUpTheHelpersAndSettlesInTheStoredLanguage() {
        MainActivity main = startApp();

        // 92 is twice the 46 table characters.
        assertEquals(92, DataHelper.getInstance().getLearnCharacters().size());
        assertEquals(46, DataHelper.getInstance().getCharacters().size());
        assertEquals(3, DataHelper.getInstance().getKanjiVg("ン").size());
        assertEquals("vi", main.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Học kana", main.getTitle().toString());
        for (int id : new int[] {R.id.learnButton, R.id.tableButton, R.id.testButton, R.id.optionsButton}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertFalse(main.isFinishing());
        // Hits are read from the log under Tracker.TAG, and each one starts with its screen name
        // followed by a space.
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).get(0).msg.startsWith("Main "));
    }

    @Test
    public void everyScreenSendsItsScreenViewAndFinishesOnUp() {
        // startApp runs first so that the helpers and trackers the screens read at creation exist.
        startApp();
        String key = RuntimeEnvironment.getApplication().getResources().getResourceName(R.string.parameter);
        Map<String, Intent> screens = new LinkedHashMap<>();
        screens.put("Learn", new Intent(RuntimeEnvironment.getApplication(), LearnActivity.class));
        // The test screen gets a one-word array and the character screen gets the first table
        // item, each under the R.string.parameter resource name.
        screens.put("Test", new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra(key, new String[] {"あ"}));
        screens.put("Table", new Intent(RuntimeEnvironment.getApplication(), TableActivity.class));
        screens.put("Character", new Intent(RuntimeEnvironment.getApplication(), CharacterActivity.class)
                .putExtra(key, DataHelper.getInstance().getCharacters().get(0)));
        screens.put("Options", new Intent(RuntimeEnvironment.getApplication(), OptionsActivity.class));

        for (Map.Entry<String, Intent> screen : screens.entrySet()) {
            Activity activity = launch(screen.getValue()).get();
            List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag(Tracker.TAG);
            // The last hit must name the screen just launched, matching the name that screen
            // passes to setScreenName.
            assertTrue(hits.get(hits.size() - 1).msg.startsWith(screen.getKey() + " "));
            shadowOf(activity).clickMenuItem(android.R.id.home);
            // The screen name is the failure message, so a failing screen is identified.
            assertTrue(screen.getKey(), activity.isFinishing());
        }
    }
}
