/*
 * Robolectric tests of the replace button. Each test picks an item from the replace dialog,
 * returns a file as the picker's result, and checks the editor's bitmaps and screen colours. Item
 * 0 replaces the foreground photo. Item 1 sets a background that shows through the frame art and
 * leaves the photo as it was. An undecodable file must change nothing. The helpers go through the
 * real dialog and result flow, so they idle the main looper between steps to let queued work run.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import static com.bramerel.collage.musically.grid.Editor.click;
import static com.bramerel.collage.musically.grid.Editor.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.bramerel.collage.musically.grid.Editor;
import com.bramerel.editor.summer.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReplaceTest {

    /** Chooses the item of the replace dialog and answers the pick with the file. */
    static void pick(FrameActivity activity, int item, File picked) {
        click(activity, R.id.button_pip_replace);
        // The list item is clicked with a null view, and the position doubles as the id; 0 is the
        // foreground choice and 1 the background choice in these tests.
        Editor.dialog().getListView().performItemClick(null, item, item);
        // Runs the main looper so work posted by the click is done before the started intent is
        // read.
        Editor.idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A second idle lets the decode and redraw set off by the result finish before callers
        // read bitmaps or pixels.
        Editor.idle();
    }

    /** The screen's colour just left of the frame's window, on the frame art. */
    static int frameColor(FrameActivity activity) {
        RectF window = activity.frameView.overlayBounds;
        // The sample is two pixels left of the window's left edge, at its vertical middle, so it
        // lands on the frame art. A background showing through the art therefore changes it.
        return screen(activity).getPixel((int) window.left - 2, (int) window.centerY());
    }

    @Test
    public void foregroundPickReplacesThePhoto() throws Exception {
        FrameActivity activity = Editor.open();
        pick(activity, 0, Editor.photo(200, 200, Color.GREEN, Color.GREEN));
        // A width of 200 shows that originalBitmap is now the picked photo, not the one
        // Editor.open loaded.
        assertEquals(200, activity.originalBitmap.getWidth());
        // Both window samples are green because the picked photo is a single solid colour.
        int[] colors = FrameEditorTest.windowColors(activity);
        assertEquals(Color.GREEN, colors[0]);
        assertEquals(Color.GREEN, colors[1]);

        // a turn pivots on the new photo's centre
        click(activity, R.id.button_pip_layout);
        // The photo's own 0..200 bounds are mapped through imageMatrix before and after the turn;
        // half a pixel of slack absorbs float rounding.
        RectF before = new RectF(0, 0, 200, 200);
        activity.imageMatrix.mapRect(before);
        click(activity, R.id.button_straighten_rotate_right);
        RectF after = new RectF(0, 0, 200, 200);
        activity.imageMatrix.mapRect(after);
        assertEquals(before.centerX(), after.centerX(), 0.5f);
        assertEquals(before.centerY(), after.centerY(), 0.5f);
    }

    @Test
    public void backgroundPickShowsBehindTheFrameAndKeepsThePhoto() throws Exception {
        FrameActivity activity = Editor.open();
        // The seek bar is released at 0 first, and the frame colour read after that is the
        // baseline that the background pick must change.
        Editor.release(activity, R.id.skb_pip_foreground, 0);
        int withoutBackground = frameColor(activity);

        pick(activity, 1, Editor.photo(200, 100, Color.GREEN, Color.GREEN));
        assertFalse(activity.originalBitmap.isRecycled());
        // thumbBitmap stays square even though the picked image is 200 by 100.
        assertEquals(activity.thumbBitmap.getWidth(), activity.thumbBitmap.getHeight());
        int[] colors = FrameEditorTest.windowColors(activity);
        // Red and blue are the default photo's window colours, so the foreground is unchanged.
        assertEquals(Color.RED, colors[0]);
        assertEquals(Color.BLUE, colors[1]);
        assertNotEquals(withoutBackground, frameColor(activity));
        // The frame pixel now shows the green of the picked background.
        assertEquals(Color.GREEN, frameColor(activity));
    }

    @Test
    public void undecodablePickKeepsThePhoto() throws Exception {
        FrameActivity activity = Editor.open();
        Bitmap photo = activity.originalBitmap;
        // An empty temp file holds no image data, so both the foreground pick and the background
        // pick fail to decode.
        File broken = File.createTempFile("broken", ".png");
        pick(activity, 0, broken);
        pick(activity, 1, broken);
        // The test requires the same instance, not recycled, with red still in the window: a
        // failed decode must neither swap nor free the current photo.
        assertEquals(photo, activity.originalBitmap);
        assertFalse(photo.isRecycled());
        assertEquals(Color.RED, FrameEditorTest.windowColors(activity)[0]);
    }
}
