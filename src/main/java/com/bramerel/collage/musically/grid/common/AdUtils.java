/*
 * Answers whether ads are off from a static flag, which is false unless code in this package sets
 * it; the context is never read.
 */
package com.bramerel.collage.musically.grid.common;

import android.content.Context;

/**
 * The purchase check: no billing service is here, so the app is unpaid and shows its ads.
 */
public class AdUtils {
    static boolean adFree = false;

    public static boolean isAdFree(Context context) {
        return adFree;
    }
}
