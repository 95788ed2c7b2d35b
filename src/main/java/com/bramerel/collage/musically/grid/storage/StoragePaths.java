/*
 * Builds a directory path by appending the app's directory string resource to the external storage
 * root, with no separator added between them.
 */
package com.bramerel.collage.musically.grid.storage;

import android.content.Context;
import android.os.Environment;

import com.bramerel.editor.summer.frames.R;

public class StoragePaths
{
    public static String getStoragePath(Context context)
    {
        return Environment.getExternalStorageDirectory().toString() + context.getString(R.string.directory);
    }
}
