/*
 * Seeds the preferences from a properties file in the assets, filling in only the names not yet
 * stored.
 */
package com.lorreZa.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;

public class SettingsStore {
    private static SettingsStore instance;

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Writes the settings shipped in assets/settings.properties into the preferences, keeping
     * any value that is already stored there.
     */
    public void init(Context context, SharedPreferences preferences) {
        Properties settings = new Properties();
        try {
            InputStream stream = context.getAssets().open("settings.properties");
            settings.load(stream);
            stream.close();
        }
        catch (Exception ex) {
            // A read failure is printed and init carries on with whatever was loaded, possibly
            // nothing.
            ex.printStackTrace();
        }

        SharedPreferences.Editor editor = preferences.edit();
        for (String name : settings.stringPropertyNames()) {
            // Stored values win, so a setting written earlier, such as one a test writes before
            // start, survives every init.
            if (!preferences.contains(name)) {
                editor.putString(name, settings.getProperty(name));
            }
        }
        // apply writes to disk in the background, while the new values are readable from the
        // preferences at once.
        editor.apply();
    }
}
