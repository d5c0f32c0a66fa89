/*
 * Stand-in for the CMS ad library's manager (the library is served by no registry). Ads are plain
 * placeholders: a dialog that names its placement, a labelled view for the banner and the
 * stickee, and a short list of native ads.
 */
package com.kovacnicaCmsLibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.model.NativeAd;

import java.util.ArrayList;

public class CmsManager {
    static String startInterEmbed = "0";
    private static boolean adShowing = false;

    public static void init(boolean fromServer, String fbStartInterEmbed, String appLovinStartInterEmbed, boolean crossPromotion) {
        startInterEmbed = fbStartInterEmbed;
    }

    // Shows the placement's ad; closing it reports onAdClosed(tag) to the activity.
    public static boolean showAd(final CmsActivity activity, final String tag) {
        adShowing = true;
        new AlertDialog.Builder(activity).setMessage("Ad: " + tag).setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        adShowing = false;
                        activity.onAdClosed(tag);
                    }
                }).show();
        return true;
    }

    public static boolean isAdShowing() {
        return adShowing;
    }

    public static ViewGroup getBannerView(Context context, String tag) {
        return placeholder(context, tag, 0xFFFFC107);
    }

    public static ViewGroup getStickeeView(Context context, String tag) {
        return placeholder(context, tag, 0xFF80DEEA);
    }

    public static void showStickee(CmsActivity activity, String tag) {
        activity.onStickeeViewLoaded(tag);
    }

    public static ArrayList<NativeAd> getNativeAds(Context context, String tag) {
        ArrayList<NativeAd> ads = new ArrayList<NativeAd>();
        ads.add(new NativeAd("Ad: " + tag + " 1"));
        ads.add(new NativeAd("Ad: " + tag + " 2"));
        return ads;
    }

    private static ViewGroup placeholder(Context context, String tag, int color) {
        FrameLayout view = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText("Ad: " + tag);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(color);
        label.setPadding(16, 16, 16, 16);
        view.addView(label);
        return view;
    }
}
