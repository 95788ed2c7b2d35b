/*
 * Shared Robolectric helpers: they write a two-colour PNG to a temp file, start FrameActivity on
 * it, and then drive it with clicks, seek-bar releases and synthetic touches. Each action idles
 * the main looper afterwards, so posted work is finished before a test checks anything. screen
 * draws the whole window into a bitmap, so tests can read pixel colours.
 */
package com.bramerel.collage.musically.grid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.framelibrary.FrameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helpers: a photo file, the editor opened on it, clicks, and the screen as a bitmap.
 */
public class Editor {

    /** A PNG photo, its left half red and its right half blue. */
    public static File photo(int width, int height) throws IOException {
        return photo(width, height, Color.RED, Color.BLUE);
    }

    /**
     * left fills the whole canvas first, then right covers x from width / 2 to width, so a
     * 300-wide photo is left-coloured at x 0 to 149.
     */
    public static File photo(int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        // A new temp file per call, so tests do not share photos.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours read back exactly; the quality value has no effect
            // for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Intent editIntent(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class);
        intent.putExtra("selectedImagePath", photo.getPath());
        intent.putExtra("MAX_SIZE", 600);
        return intent;
    }

    /** The editor on a 300x200 photo; background work runs at once, on the caller's thread. */
    public static FrameActivity open() throws IOException {
        // Makes background tasks run at once on the calling thread. It has to be set before the
        // activity is built, so the photo's loading finishes inside setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup runs create, start and resume in turn.
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, editIntent(photo(300, 200))).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Moves the seek bar and lets it go. */
    public static void release(Activity activity, int seekBarId, int progress) {
        SeekBar seekBar = (SeekBar) activity.findViewById(seekBarId);
        // Setting the progress alone does not end a drag, so onStopTrackingTouch is called on the
        // registered listener, as lifting a finger would.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
    }

    /** A touch event with one finger at each x, y pair. */
    public static boolean touch(View view, int action, float... xy) {
        // Values are read in pairs: (60, y, 260, y) puts pointer 0 at x 60 and pointer 1 at x 260;
        // an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, and pressure and size are 1; the action may carry a
        // pointer index, as ACTION_POINTER_DOWN does.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The editor's latest dialog, or null. */
    public static AlertDialog dialog() {
        // The cast fails if the latest dialog is not a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static CharSequence message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    public static Bitmap screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Takes the decor view's laid-out size, so it is used after layout; a zero size makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
