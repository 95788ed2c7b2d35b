package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's utilities; g.a gives the status bar height from the platform's
 * own dimension.
 */
public class d_2 {

    public static class g {
        public static int a(Context context) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        }
    }
}
