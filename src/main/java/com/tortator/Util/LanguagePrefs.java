/*
 * Keeps the language code in the private "language_prefs" file under the key "language".
 * getLanguage returns "0" until setLanguage stores another value.
 */
package com.tortator.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen language, kept in SharedPreferences: "0" English (the default) or "1" Hindi.
 */
public class LanguagePrefs {

    SharedPreferences preferences;

    public LanguagePrefs(Context context) {
        preferences = context.getSharedPreferences("language_prefs", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return preferences.getString("language", "0");
    }

    public void setLanguage(String language) {
        // apply writes to disk in the background, but a later getLanguage already sees the new
        // value.
        preferences.edit().putString("language", language).apply();
    }
}
