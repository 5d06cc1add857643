package com.briroria.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briroria.mercury.helpers.AudioHelper;
import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.helpers.SettingHelper;
import com.briroria.mercury.views.DrawAnimateView;
import com.briroria.mercury.views.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's tests: each test starts a fresh process as far as the app's singletons go, and
 * follows the screens the app starts, as a user would.
 */
public abstract class AppTest {
    private final Map<Long, String> soundsByOffset = new HashMap<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void resetProcess() throws Exception {
        setStatic(MainActivity.class, "initialized", false);
        setStatic(DataHelper.class, "instance", null);
        setStatic(SettingHelper.class, "instance", null);
        setStatic(AudioHelper.class, "instance", null);
        setStatic(AnalyticsTrackers.class, "instance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the manifest's launcher activity and follows its restart into the stored language. */
    protected static MainActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        while (activity.isFinishing()) {
            activity = next(activity);
        }
        return (MainActivity) activity;
    }

    /** Builds and shows the activity that the last step started. */
    protected static <T extends Activity> T next(Activity from) {
        return AppTest.<T>startNext(from).get();
    }

    protected static <T extends Activity> ActivityController<T> startNext(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** Builds and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A column of the character's row as the database holds it. */
    protected static double stored(String column, String word) {
        try (Cursor cursor = DataHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM character WHERE word=?", new String[] {word})) {
            cursor.moveToFirst();
            return cursor.getDouble(0);
        }
    }

    /**
     * From now on, media players play any asset for five seconds, and soundsPlayed names those
     * they started and have not yet released.
     */
    protected void recordSounds() throws IOException {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        for (String file : assets.list("audio")) {
            soundsByOffset.put(assets.openFd("audio/" + file).getStartOffset(), file);
        }
        DataSource.setFileDescriptorTransform((descriptor, offset) -> soundsByOffset.get(offset));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    protected List<String> soundsPlayed() {
        List<String> files = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            for (String file : soundsByOffset.values()) {
                ShadowMediaPlayer.State state = player.getState();
                if ((state == ShadowMediaPlayer.State.STARTED
                        || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
                        && DataSource.toDataSource(file).equals(player.getDataSource())) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** Whether the app has made players and each has let go of its native resources. */
    protected boolean playersReleased() {
        for (ShadowMediaPlayer player : players) {
            if (player.getState() != ShadowMediaPlayer.State.END) {
                return false;
            }
        }
        return !players.isEmpty();
    }

    /**
     * A WritingView shows its row of stroke steps on screen beside its drawing, one step a stroke
     * of the word, step i drawing strokes 1 to i + 1.
     */
    protected static void assertStrokeSteps(View writingView, String word) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView steps = (RecyclerView) writingView.findViewById(R.id.writing_path_list);
        Rect stepsShown = new Rect();
        Rect drawingShown = new Rect();
        View drawing = writingView.findViewById(R.id.writing_draw_view);
        assertTrue(steps.getGlobalVisibleRect(stepsShown));
        assertTrue(drawing.getGlobalVisibleRect(drawingShown));
        assertFalse(Rect.intersects(stepsShown, drawingShown));

        int strokes = DataHelper.getInstance().getKanjiVg(word).size();
        assertEquals(strokes, steps.getChildCount());
        for (int i = 0; i < strokes; i++) {
            DrawAnimateView step =
                    (DrawAnimateView) steps.getChildAt(i).findViewById(R.id.path_view);
            Rect stepShown = new Rect();
            assertTrue(step.getGlobalVisibleRect(stepShown));
            assertEquals(step.getWidth(), stepShown.width());
            // Reset reports how many strokes the step drew when it was laid out
            List<Integer> drawn = new ArrayList<>();
            step.setOnDrawingChange((index, oldState, state) -> drawn.add(index));
            step.reset();
            assertEquals(i + 1, (int) drawn.get(0));
        }
    }
}
