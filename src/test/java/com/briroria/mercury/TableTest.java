/*
 * Drives the kana table under Robolectric. It opens the table from the main screen, checks the
 * grid's placement and remember icons, then opens one character's pager and checks that paging
 * past either end wraps round. Scores are written to the DataHelper singleton's LearnCharacter
 * objects before the table opens, so the table is built from them. Cells are found by their
 * hiragana text rather than by position, and pager pages are found through the fragment tags of
 * the current item.
 */
package com.briroria.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.models.LearnCharacter;
import com.briroria.mercury.views.CharacterActivity;
import com.briroria.mercury.views.MainActivity;
import com.briroria.mercury.views.TableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TableTest extends AppTest {
    @Test
    public void theTableOpensAKanaWhoseSwipesWrapAround() throws InterruptedException {
        MainActivity main = startApp();
        main.findViewById(R.id.tableButton).performClick();
        TableActivity table = next(main);

        ViewGroup grid = (ViewGroup) table.findViewById(R.id.tableLayout);
        // The grid holds exactly 46 children, the same total the pager later shows as 46/46.
        assertEquals(46, grid.getChildCount());
        // Placed by index: ん (50) under あ (0), を (49) under お (4) with the row of わ between
        assertEquals(item(grid, "あ").getLeft(), item(grid, "ん").getLeft());
        assertEquals(item(grid, "お").getLeft(), item(grid, "を").getLeft());
        assertEquals(item(grid, "わ").getTop(), item(grid, "を").getTop());
        // No score is set for ん in this test, so it gets remember_z, the icon the second test
        // expects for the untouched あ.
        assertEquals(R.drawable.remember_z, statusOf(grid, "ん"));

        item(grid, "ん").findViewById(R.id.mainLayout).performClick();
        CharacterActivity character = next(table);
        ViewPager pager = (ViewPager) character.findViewById(R.id.viewPager);
        // ん is the last page, 46 of 46, and its page carries a writing view for each script: ん and
        // ン.
        assertShows(character, "n", "46/46");
        assertStrokeSteps(shownPage(character).findViewById(R.id.writingView), "ん");
        assertStrokeSteps(shownPage(character).findViewById(R.id.writingView2), "ン");
        ImageView picture = (ImageView) shownPage(character).findViewById(R.id.characterImage);
        // The picture arrives later. Each pass sleeps 20 ms and advances the main looper by 100
        // ms, for at most 50 passes, and stops as soon as a drawable is set. assertNotNull then
        // fails if none came.
        for (int i = 0; i < 50 && picture.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(picture.getDrawable());

        // With a at item 2 and n at item 1, setting item 0 must leave the pager at 3 showing wo,
        // the character before n. Setting 4 must bring it back to 1 showing n. Either edge item
        // moves the pager to an inner index that holds the wrapped-round character.
        pager.setCurrentItem(2, false);
        assertShows(character, "a", "1/46");
        pager.setCurrentItem(1, false);
        assertShows(character, "n", "46/46");
        pager.setCurrentItem(0, false);
        assertEquals(3, pager.getCurrentItem());
        assertShows(character, "wo", "45/46");
        pager.setCurrentItem(4, false);
        assertEquals(1, pager.getCurrentItem());
        assertShows(character, "n", "46/46");
    }

    @Test
    public void theStatusImageFollowsTheRememberScore() {
        MainActivity main = startApp();
        // う at 40 with ウ at 60 expects remember_c, お and オ both at 80 expect remember_b, and か at
        // 100 with カ at 90 expects remember_a. い tested alone at 30 gives remember_d while え alone
        // at 31 gives remember_c, so for a lone kana the step between those icons lies between 30
        // and 31.
        tested("い", 30);
        tested("う", 40);
        tested("ウ", 60);
        tested("え", 31);
        tested("お", 80);
        tested("オ", 80);
        tested("か", 100);
        tested("カ", 90);
        tested("キ", 100);
        main.findViewById(R.id.tableButton).performClick();

        ViewGroup grid = (ViewGroup) next(main).findViewById(R.id.tableLayout);
        assertEquals(R.drawable.remember_z, statusOf(grid, "あ"));
        assertEquals(R.drawable.remember_d, statusOf(grid, "い"));
        assertEquals(R.drawable.remember_c, statusOf(grid, "う"));
        assertEquals(R.drawable.remember_c, statusOf(grid, "え"));
        assertEquals(R.drawable.remember_b, statusOf(grid, "お"));
        assertEquals(R.drawable.remember_a, statusOf(grid, "か"));
        // A katakana tested before its hiragana counts the untested one as 0
        assertEquals(R.drawable.remember_c, statusOf(grid, "き"));
    }

    /**
     * Writes straight to the shared LearnCharacter held by DataHelper. These calls must come
     * before the table button is clicked, because the table reads the values when it is built.
     */
    private static void tested(String word, double remember) {
        LearnCharacter character = DataHelper.getInstance().getLearnCharacter(word);
        character.setLearnStatus(3);
        character.setRemember(remember);
    }

    /**
     * When no cell has the given hiragana it throws an AssertionError naming that kana, so a
     * missing cell fails with a clear message instead of a NullPointerException.
     */
    private static View item(ViewGroup grid, String hiragana) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (hiragana.equals(text(item, R.id.hiraganaTextView))) {
                return item;
            }
        }
        throw new AssertionError(hiragana);
    }

    /**
     * The shadow reports the resource id the drawable was created from, which is what lets the
     * result be compared with R.drawable constants.
     */
    private static int statusOf(ViewGroup grid, String hiragana) {
        ImageView status = (ImageView) item(grid, hiragana).findViewById(R.id.statusImage);
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    /** The page the pager shows: the fragment its adapter made for the current item. */
    private static View shownPage(CharacterActivity activity) {
        // The tag "android:switcher:" plus the pager id plus the item index is the format the
        // support FragmentPagerAdapter gives the fragments it adds. That makes this the live
        // fragment for the current item.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.viewPager + ":" + activity.<ViewPager>findViewById(R.id.viewPager).getCurrentItem())
                .getView();
    }

    private static void assertShows(CharacterActivity activity, String romaji, String place) {
        View page = shownPage(activity);
        assertEquals(romaji, text(page, R.id.romajiTextView));
        // tempTextView holds the place as index/total, for example 46/46 for ん and 1/46 for あ.
        assertEquals(place, text(page, R.id.tempTextView));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
