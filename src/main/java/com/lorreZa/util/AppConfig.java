/*
 * Holds the state shared across the app: style and layout values as static fields, written by
 * MainActivity and read by CardFragment and the adapters, and the card, font and ad lists on one
 * lazily built instance. getSetting reads the preferences that SettingsStore.init has filled, so
 * preferences must be assigned before it is called.
 */
package com.lorreZa.util;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;

import com.lorreZa.model.FontEntry;
import com.kovacnicaCmsLibrary.model.NativeAd;

import java.util.ArrayList;

public class AppConfig {
    public static SharedPreferences preferences;

    // Card text style
    public static int textColor;
    public static int outlineColor;
    public static float outlineWidth;
    public static Typeface typeface;
    public static String fontName;
    /**
     * Index of the marked row in the font list; 0 marks the first row.
     */
    public static int selectedFont = 0;
    public static int textGravity = Gravity.CENTER;
    /**
     * Text size in pixels; minTextSize and maxTextSize bound the size slider, whose maximum is
     * maxTextSize.
     */
    public static int textSize;
    public static int minTextSize;
    public static int maxTextSize;

    public static int keyboardHeight = 0;
    public static int currentCard = 0;
    /**
     * Set before ShareActivity starts, which shows and shares it.
     */
    public static Bitmap shareBitmap;

    // Hex colours without "#": MainActivity prefixes "#FF" to the text colour and parses the
    // outline colour base 16.
    public static String defaultTextColor = "1A237E";
    public static String defaultOutlineColor = "FFFFFF";
    public static String selectedItemColor = "FFD54F";
    public static String itemTextColor = "212121";

    private static AppConfig instance;

    public ArrayList<FontEntry> fonts = new ArrayList<FontEntry>();
    public ArrayList<String> cardNames = new ArrayList<String>();
    /**
     * Parallel to cardNames: the drawable id at each index belongs to the card named at the same
     * index.
     */
    public ArrayList<Integer> cardIds = new ArrayList<Integer>();
    public ArrayList<NativeAd> nativeAds;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    // The settings are kept in the preferences by SettingsStore.init. Null when a setting is absent.
    public String getSetting(String name) {
        return preferences.getString(name, null);
    }
}
