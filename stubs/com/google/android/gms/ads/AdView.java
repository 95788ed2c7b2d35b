/*
 * Inflates from layouts as a plain, empty FrameLayout.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's banner view: it loads and shows nothing, and takes no room.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is fetched. */
    public void loadAd(AdRequest request) {
    }
}
