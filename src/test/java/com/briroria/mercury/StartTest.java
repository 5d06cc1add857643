package com.briroria.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.views.MainActivity;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    @Test
    public void launcherSetsUpTheHelpersAndSettlesInTheStoredLanguage() {
        MainActivity main = startApp();

        assertEquals(92, DataHelper.getInstance().getLearnCharacters().size());
        assertEquals(46, DataHelper.getInstance().getCharacters().size());
        assertEquals(3, DataHelper.getInstance().getKanjiVg("ン").size());
        assertEquals("vi", main.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Học kana", main.getTitle().toString());
        for (int id : new int[] {R.id.learnButton, R.id.tableButton, R.id.testButton, R.id.optionsButton}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertFalse(main.isFinishing());
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).get(0).msg.startsWith("Main "));
    }
}
