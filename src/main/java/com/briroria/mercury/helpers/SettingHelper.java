/*
 * Keeps two user settings, the language code and the current character, in fields and also in the
 * default SharedPreferences. initialize must run before getInstance returns anything but null; it
 * loads the stored values. Each setter updates its field and queues the write with apply, so the
 * getters reflect a change at once.
 */
package com.briroria.mercury.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingHelper {
    public static final String CURRENT_CHARACTER = "CurrentCharacter";
    public static final String LANGUAGE = "Language";
    private static SettingHelper instance;
    private static SharedPreferences preferences;
    private String language;
    private String currentCharacter;

    public static SettingHelper getInstance() {
        return instance;
    }

    /**
     * Unlike the other helpers, every call here builds a new instance and reads the preferences
     * again.
     */
    public static void initialize(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        instance = new SettingHelper();
        instance.readData();
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
        preferences.edit().putString(LANGUAGE, language).apply();
    }

    public String getCurrentCharacter() {
        return currentCharacter;
    }

    public void setCurrentCharacter(String currentCharacter) {
        this.currentCharacter = currentCharacter;
        preferences.edit().putString(CURRENT_CHARACTER, currentCharacter).apply();
    }

    public void readData() {
        // currentCharacter is null until one has been saved, and language falls back to "vi".
        currentCharacter = preferences.getString(CURRENT_CHARACTER, null);
        language = preferences.getString(LANGUAGE, "vi");
    }
}
