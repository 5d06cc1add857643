package com.briroria.mercury;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.briroria.mercury.helpers.AudioHelper;
import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.helpers.SettingHelper;
import com.briroria.mercury.views.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: each test starts a fresh process as far as the app's singletons go, and
 * follows the screens the app starts, as a user would.
 */
public abstract class AppTest {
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
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
