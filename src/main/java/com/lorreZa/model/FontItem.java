/*
 * Resolves a font row's face once, when the row is built, from one of three built-in names or from
 * an asset file.
 */
package com.lorreZa.model;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One row of the font list: the file name ("normal", "bold", "italic" or a file under
 * assets/fonts), its title and the face that shows it.
 */
public class FontItem {
    private final String fileName;
    private final String title;
    private Typeface typeface;

    public FontItem(int id, String fileName, String title, Context context) {
        this.fileName = fileName;
        this.title = title;
        // The built-in names take the default family in that style; "normal" and an asset that
        // fails to load leave typeface null.
        if (fileName.equals("bold")) {
            typeface = Typeface.create((Typeface) null, Typeface.BOLD);
        }
        else if (fileName.equals("italic")) {
            typeface = Typeface.create((Typeface) null, Typeface.ITALIC);
        }
        else if (!fileName.equals("normal")) {
            // A load failure is printed and swallowed, so one bad file never stops the font list
            // from being built.
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public String toString() {
        // ArrayAdapter rows show this string, so each row's text is the title.
        return title;
    }
}
