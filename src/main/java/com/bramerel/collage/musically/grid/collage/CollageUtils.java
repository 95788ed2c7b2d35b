/*
 * Sizing and device helpers: a decode size derived from the app's memory class, an output size
 * capped by it, the status bar's height, and a heap log line.
 */
package com.bramerel.collage.musically.grid.collage;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class CollageUtils {
    private static final String TAG = CollageUtils.class.getSimpleName();

    /**
     * The longest side each of imageCount images may be decoded at: together they take a
     * quarter of the app's heap at 4 bytes a pixel. Never less than minSize.
     */
    public static int getMaxSize(Context context, int imageCount, float minSize) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // memoryClass is in megabytes. A quarter of the heap, at 4 bytes a pixel, is split among
        // imageCount images. For example, 64 MB and 2 images give 64*1048576/16/2 = 2,097,152
        // pixels.
        long pixels = manager.getMemoryClass() * 1024L * 1024L / 4 / 4 / imageCount;
        // The square root is the side of a square with that many pixels; the cast truncates, so
        // 2,097,152 pixels give 1448.
        return (int) Math.max(minSize, Math.sqrt(pixels));
    }

    /**
     * The saved image's longest side: the requested size, or less where one image of it would
     * not fit in the heap by getMaxSize.
     */
    public static int getOutputSize(Context context, int requestedSize) {
        // A minSize of 0 leaves the heap bound as it is.
        return Math.min(requestedSize, getMaxSize(context, 1, 0));
    }

    /** The height of the status bar, from the platform's own dimension; 0 where it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void logMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, logged in kB.
        Log.d(TAG, "heap used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " kB of "
                + runtime.maxMemory() / 1024 + " kB");
    }
}
