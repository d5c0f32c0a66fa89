/*
 * Stand-in for the CMS ad library's native ad (the library is served by no registry): a
 * placeholder that holds only its title.
 */
package com.kovacnicaCmsLibrary.model;

public class NativeAd {
    private final String title;

    public NativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
