/*
 * Decodes a file for the crop view at full resolution, reporting the sample size and the height
 * through one-element arrays.
 */
package com.bramerel.collage.musically.grid.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads the image that the crop view shows when it is handed no bitmap.
 */
class BitmapLoader {

    /**
     * Decodes the file at path, taken inside directory when it is relative, at full size:
     * sampleSize[0] becomes 1 and height[0] the decoded height. Null when nothing decodes.
     */
    static Bitmap loadBitmap(String path, String directory, int[] sampleSize, int[] height) {
        // Set before the null check, so callers always get 1.
        sampleSize[0] = 1;
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // A relative path is resolved inside directory.
        Bitmap bitmap = BitmapFactory.decodeFile(file.isAbsolute() ? path : new File(directory, path).getPath());
        // 0 when nothing decoded.
        height[0] = bitmap == null ? 0 : bitmap.getHeight();
        return bitmap;
    }
}
