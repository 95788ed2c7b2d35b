/*
 * Decoding of image files within a size limit, and showing an interstitial ad once it has loaded.
 * decodeBitmap first reads only the bounds, then picks a power-of-two sample size, decodes, and
 * scales down whatever is still over the limit.
 */
package com.bramerel.collage.musically.grid.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes the image file so that its longer side is at most maxSize (no limit when maxSize is
     * not positive): first by a power-of-two sample size, then by scaling. Null when the file is
     * missing or not an image.
     */
    public static Bitmap decodeBitmap(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads the bounds only, so no pixels are allocated; outWidth and outHeight stay
        // non-positive when the file cannot be read.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while the halved side still reaches maxSize. For example, 4000 against 1000:
        // 4000/2 = 2000 and 4000/4 = 1000 keep going, 4000/8 = 500 stops, so a sample of 4 decodes
        // at 1000.
        while (maxSize > 0 && longSide / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Returned as it is when decoding failed, when there is no limit, or when sampling alone
        // met the limit.
        if (bitmap == null || maxSize <= 0 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        // Makes the longer side exactly maxSize; for example, a 1500 side with maxSize 1000 gives
        // a scale of about 0.667.
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            // createScaledBitmap can return the same bitmap, so the original is recycled only when
            // a new one was made.
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Shows the interstitial if it has loaded one.
     */
    public static void showInterstitial(com.google.android.gms.ads.InterstitialAd interstitialAd, Activity activity, String placement) {
        // Shows nothing unless the ad has finished loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
