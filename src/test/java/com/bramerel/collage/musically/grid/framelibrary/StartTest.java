/*
 * Drives the app's start path. MainActivity's first button starts a chooser, the test answers it
 * with a file, and the intent that MainActivity then starts is used to build FrameActivity.
 * startWith returns that editor for other tests. The second test builds the editor directly from
 * Editor.editIntent with an empty file and expects an error toast and a finish.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import com.bramerel.collage.musically.grid.Editor;
import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.editor.summer.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the app, picks the photo, and opens the editor that the pick starts. */
    public static FrameActivity startWith(File photo) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of the content view is the inflated layout root, and that root's first
        // child is the view that gets clicked.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The started intent is a chooser that wraps the real request in EXTRA_INTENT, so the
        // GET_CONTENT action is checked on the inner intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(photo.getPath(), edit.getStringExtra("selectedImagePath"));
        // The default of 0 applies when MAX_SIZE is missing, so a missing extra fails this check
        // just as a size below 600 does.
        assertTrue(edit.getIntExtra("MAX_SIZE", 0) >= 600);
        // Robolectric does not launch started activities by itself, so the editor is built from
        // the captured intent and idled until it has loaded.
        FrameActivity editor = Robolectric.buildActivity(FrameActivity.class, edit).setup().get();
        Editor.idle();
        return editor;
    }

    @Test
    public void pickedPhotoOpensInFrameOne() throws Exception {
        FrameActivity editor = startWith(Editor.photo(300, 200));
        // Frame 1 is where a fresh pick opens, and the default test photo gives red and blue in
        // the window.
        assertEquals(1, editor.frameIndex);
        int[] colors = FrameEditorTest.windowColors(editor);
        assertEquals(Color.RED, colors[0]);
        assertEquals(Color.BLUE, colors[1]);
    }

    @Test
    public void undecodableFileToastsAndCloses() throws Exception {
        // A zero-length temp file with a .jpg name cannot be decoded.
        File notAnImage = File.createTempFile("broken", ".jpg");
        FrameActivity editor = Robolectric.buildActivity(FrameActivity.class, Editor.editIntent(notAnImage)).setup().get();
        assertEquals(editor.getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
