/*
 * Immutable pair of a font file name and its display title, as FontStore builds them.
 */
package com.lorreZa.model;

public class FontEntry {
    private final String fileName;
    private final String title;

    public FontEntry(String fileName, String title) {
        this.fileName = fileName;
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }
}
