/*
 * Turns the Uri returned by an image pick into a file path. A file Uri gives its own path; any
 * other Uri is copied into one cache file. The result is stored in selectedImagePath, and then the
 * listener is called. Callers set the listener before handleResult and read the path inside the
 * callback.
 */
package com.bramerel.collage.musically.grid.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the image an image pick returned into a file path the app can decode.
 */
public class ImagePicker {

    public interface OnImagePickedListener {
        void onImagePicked();
    }

    /**
     * The picked image's file; null when the pick gave nothing readable.
     */
    public String selectedImagePath;
    private final Activity activity;
    private OnImagePickedListener listener;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setOnImagePickedListener(OnImagePickedListener listener) {
        this.listener = listener;
    }

    /**
     * A file Uri gives its own path; any other Uri's content is copied into the cache, and that
     * copy's path is given. Then the listener hears of it.
     */
    public void handleResult(Intent data) {
        Uri uri = data == null ? null : data.getData();
        // Reset first, so a failed pick never keeps the last path.
        selectedImagePath = null;
        // Only the "file" scheme is read in place; content and any other scheme are copied.
        if (uri != null && "file".equals(uri.getScheme())) {
            selectedImagePath = uri.getPath();
        } else if (uri != null) {
            selectedImagePath = copyToCache(uri);
        }
        if (listener != null) {
            // Called even when the path is null.
            listener.onImagePicked();
        }
    }

    private String copyToCache(Uri uri) {
        // A fixed name, so each pick overwrites the last copy.
        File copy = new File(activity.getCacheDir(), "picked_image");
        // try-with-resources closes both streams, even when reading or writing fails.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return copy.getPath();
        } catch (IOException e) {
            // Any read or write failure gives null.
            return null;
        }
    }
}
