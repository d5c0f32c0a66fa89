/*
 * Stand-in for the CMS ad library's base activity (the library is served by no registry). It
 * plays the ad service's part once, on the first resume: loading finished, the start ad (when
 * CmsManager.init got a start-interstitial id other than "0"), then a banner, native ads and a
 * stickee reported as loaded, each under its placement tag.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CmsActivity extends Activity {
    static final String NATIVE_TAG = "native";
    private boolean started = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onLoadingFinished();
                    if (!CmsManager.startInterEmbed.equals("0")) {
                        CmsManager.showAd(CmsActivity.this, tag("cms_app_start"));
                    }
                    onBannerLoaded(tag("cms_banner"));
                    onNativeAdsLoaded(NATIVE_TAG);
                    onStickeeLoaded(tag("cms_stickeez"));
                }
            });
        }
    }

    // A placement's tag, read from the app's string of that name as the library's merged
    // resources would give it.
    private String tag(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    public void onLoadingFinished() {
    }

    public void onAdClosed(String tag) {
    }

    public void onBannerLoaded(String tag) {
    }

    public void onBannerFailed(String tag) {
    }

    public void onStickeeLoaded(String tag) {
    }

    public void onStickeeViewLoaded(String tag) {
    }

    public void onNativeAdsLoaded(String tag) {
    }
}
