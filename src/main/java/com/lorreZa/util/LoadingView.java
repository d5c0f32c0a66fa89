/*
 * Shows a loading overlay as soon as it is built and hides it when dismiss is called.
 */
package com.lorreZa.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The loading overlay: the container is shown, with the drawable in its centre, until dismiss().
 */
public class LoadingView {
    private final RelativeLayout container;

    public LoadingView(RelativeLayout container, int drawableId) {
        this.container = container;
        // A drawableId of 0 means no image, and only the container is shown.
        if (drawableId != 0) {
            ImageView image = new ImageView(container.getContext());
            image.setImageResource(drawableId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(image, params);
        }
        container.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // GONE rather than INVISIBLE, so the hidden overlay takes no space in the layout.
        container.setVisibility(View.GONE);
    }
}
