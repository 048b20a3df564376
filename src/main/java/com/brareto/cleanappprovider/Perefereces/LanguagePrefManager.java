/*
 * Keeps the app language in the private "language_pref" preferences under the key "app_language".
 * The getter falls back on the device locale when nothing is stored. The setter writes with
 * apply(), which saves in the background.
 */
package com.brareto.cleanappprovider.Perefereces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class LanguagePrefManager {
    private final SharedPreferences mSharedPreferences;

    public LanguagePrefManager(Context context) {
        mSharedPreferences = context.getSharedPreferences("language_pref", Context.MODE_PRIVATE);
    }

    /** The stored language, else "ar" on an Arabic device and "en" otherwise. */
    public String getAppLanguage() {
        // Locale.getDefault() is read on each call, so with nothing stored the result follows the
        // current default locale. For example, a device language of "fr" gives "en".
        String device = "ar".equals(Locale.getDefault().getLanguage()) ? "ar" : "en";
        return mSharedPreferences.getString("app_language", device);
    }

    public void setAppLanguage(String language) {
        mSharedPreferences.edit().putString("app_language", language).apply();
    }
}
