/*
 * Reads the font files shipped under assets/fonts into AppConfig's shared font list.
 */
package com.lorreZa.data;

import android.content.Context;

import com.lorreZa.model.FontEntry;
import com.lorreZa.util.AppConfig;

import java.io.IOException;

public class FontStore {
    private final Context context;

    public FontStore(Context context) {
        this.context = context;
    }

    /**
     * Fills AppConfig's font list with every file under assets/fonts, titled by its name without
     * the extension.
     */
    public void load() throws IOException {
        // Cleared first so a repeated load does not duplicate entries.
        AppConfig.getInstance().fonts.clear();
        for (String fileName : context.getAssets().list("fonts")) {
            int dot = fileName.lastIndexOf('.');
            // "DejaVuSansMono.ttf" becomes "DejaVuSansMono"; a name with no dot, or whose last dot
            // is its first character, is kept whole.
            AppConfig.getInstance().fonts.add(new FontEntry(fileName, dot > 0 ? fileName.substring(0, dot) : fileName));
        }
    }
}
