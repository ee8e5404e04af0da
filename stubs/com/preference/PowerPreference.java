// Stand-in for the PowerPreference library (not served by any registry reached here): the default file is the app's SharedPreferences.
package com.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class PowerPreference {
    private static Preference defaultFile;

    private PowerPreference() {
    }

    /** Must run once (MyApp.onCreate) before getDefaultFile(). */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultFile = new Preference(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    public static Preference getDefaultFile() {
        if (defaultFile == null) {
            throw new IllegalStateException("PowerPreference.init(context) was not called");
        }
        return defaultFile;
    }

    public static final class Preference {
        private final SharedPreferences prefs;

        Preference(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** "" when the key is unset. */
        public String getString(String key) {
            return prefs.getString(key, "");
        }

        public void putString(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
