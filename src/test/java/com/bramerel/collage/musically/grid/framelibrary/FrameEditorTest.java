/*
 * End-to-end tests of FrameActivity on the 300x200 red and blue photo, mostly by reading pixel
 * colours from a drawing of the whole window. windowColors samples the frame's window at a quarter
 * and three quarters of its width, where the red and blue halves show when the photo is centred.
 * save clicks save and returns the image path from the SaveActivity intent. The tests cover
 * choosing frames, moving and pinching, rotate, flip and centre, the blend and blur bars, saving
 * and sharing, the cancel dialog's three buttons, a failed save, and back presses.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import static com.bramerel.collage.musically.grid.Editor.click;
import static com.bramerel.collage.musically.grid.Editor.release;
import static com.bramerel.collage.musically.grid.Editor.screen;
import static com.bramerel.collage.musically.grid.Editor.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.Editor;
import com.bramerel.collage.musically.grid.collage.SaveActivity;
import com.bramerel.collage.musically.grid.data.FrameData;
import com.bramerel.editor.summer.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest {

    /** The screen's colour a quarter and three quarters across the frame's window, halfway down. */
    static int[] windowColors(FrameActivity activity) {
        // overlayBounds is used directly as window pixels, so the frame view's coordinates are
        // taken to match the screen's.
        RectF window = activity.frameView.overlayBounds;
        Bitmap screen = screen(activity);
        int y = (int) window.centerY();
        // For a window from x 100 to 300, the samples are at x 150 and 250.
        return new int[]{screen.getPixel((int) (window.left + window.width() / 4), y),
                screen.getPixel((int) (window.right - window.width() / 4), y)};
    }

    static String save(FrameActivity activity) {
        click(activity, R.id.button_save_pip_image);
        Intent saved = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The target is checked to be SaveActivity before imagePath is read.
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        return saved.getStringExtra("imagePath");
    }

    @Test
    public void framesAreChosenFromTheList() throws Exception {
        FrameActivity activity = Editor.open();
        RecyclerView row = (RecyclerView) activity.findViewById(R.id.pip_recyler);
        // One list item per FrameData entry.
        assertEquals(FrameData.frames.length, row.getAdapter().getItemCount());
        Bitmap inFrameOne = screen(activity);
        // Two pixels left of the window lies on the frame's border art, which for the first frame
        // has the colour asserted below.
        int border = inFrameOne.getPixel((int) activity.frameView.overlayBounds.left - 2, (int) activity.frameView.overlayBounds.centerY());
        assertEquals(Color.rgb(0x00, 0x89, 0x7B), border);

        // Clicking row 3 sets frameIndex to 3, and that frame's border colour replaces the first
        // one.
        row.getChildAt(3).performClick();
        Editor.idle();
        assertEquals(3, activity.frameIndex);
        int purpleBorder = screen(activity).getPixel((int) activity.frameView.overlayBounds.left - 2, (int) activity.frameView.overlayBounds.centerY());
        assertEquals(Color.rgb(0x7B, 0x1F, 0xA2), purpleBorder);

        // Row 0 leaves the photo without a frame.
        row.getChildAt(0).performClick();
        Editor.idle();
        assertEquals(0, activity.frameIndex);
        // without a frame, the whole photo shows, fitted: red on its left, blue on its right
        RectF photo = new RectF(0, 0, 300, 200);
        // imageMatrix maps photo pixels to screen pixels, so the mapped rectangle shows where the
        // photo's edges are drawn; sampling 5 pixels inside keeps clear of edge blending.
        activity.imageMatrix.mapRect(photo);
        Bitmap alone = screen(activity);
        assertEquals(Color.RED, alone.getPixel((int) photo.left + 5, (int) photo.centerY()));
        assertEquals(Color.BLUE, alone.getPixel((int) photo.right - 5, (int) photo.centerY()));
    }

    @Test
    public void photoMovesAndPinchesInsideTheWindowOnly() throws Exception {
        FrameActivity activity = Editor.open();
        RectF window = activity.frameView.overlayBounds;
        float[] start = new float[9];
        activity.imageMatrix.getValues(start);

        // A drag that starts 5 pixels outside the window moves nothing, even when it crosses into
        // the window.
        touch(activity.frameView, MotionEvent.ACTION_DOWN, window.left - 5, window.top - 5);
        touch(activity.frameView, MotionEvent.ACTION_MOVE, window.left + 30, window.top + 30);
        float[] values = new float[9];
        activity.imageMatrix.getValues(values);
        assertEquals(start[Matrix.MTRANS_X], values[Matrix.MTRANS_X], 0.01f);

        // A one-finger drag inside the window shifts the matrix by exactly the finger's movement,
        // (20, 10).
        touch(activity.frameView, MotionEvent.ACTION_DOWN, window.centerX(), window.centerY());
        touch(activity.frameView, MotionEvent.ACTION_MOVE, window.centerX() + 20, window.centerY() + 10);
        touch(activity.frameView, MotionEvent.ACTION_UP, window.centerX() + 20, window.centerY() + 10);
        activity.imageMatrix.getValues(values);
        assertEquals(start[Matrix.MTRANS_X] + 20, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(start[Matrix.MTRANS_Y] + 10, values[Matrix.MTRANS_Y], 0.01f);

        float y = window.centerY();
        touch(activity.frameView, MotionEvent.ACTION_DOWN, 60, y);
        // The pointer index 1 placed in the action marks the second finger as the one going down.
        touch(activity.frameView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, y, 260, y);
        touch(activity.frameView, MotionEvent.ACTION_MOVE, 40, y, 280, y);
        touch(activity.frameView, MotionEvent.ACTION_MOVE, 10, y, 310, y);
        activity.imageMatrix.getValues(values);
        // the first move starts the pinch; the second spreads the fingers from 240 to 300 px
        assertEquals(start[Matrix.MSCALE_X] * 1.25f, values[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void rotateFlipAndCentre() throws Exception {
        FrameActivity activity = Editor.open();
        // Centring first gives a known matrix to compare with later, showing red then blue across
        // the window.
        click(activity, R.id.nocrop_center);
        Matrix start = new Matrix(activity.imageMatrix);
        int[] colors = windowColors(activity);
        assertEquals(Color.RED, colors[0]);
        assertEquals(Color.BLUE, colors[1]);

        click(activity, R.id.button_pip_layout);
        // The layout button shows flipper child 1, the panel with flip and rotate.
        assertEquals(1, activity.toolFlipper.getDisplayedChild());
        click(activity, R.id.button_straighten_flip_horizontal);
        colors = windowColors(activity);
        // A horizontal flip swaps the two halves.
        assertEquals(Color.BLUE, colors[0]);
        assertEquals(Color.RED, colors[1]);

        click(activity, R.id.button_straighten_rotate_right);
        RectF photo = new RectF(0, 0, 300, 200);
        activity.imageMatrix.mapRect(photo);
        RectF unrotated = new RectF(0, 0, 300, 200);
        start.mapRect(unrotated);
        // After a right turn the photo's drawn height equals its width before the turn, and its
        // horizontal centre stays put.
        assertEquals(unrotated.width(), photo.height(), 0.5f);
        assertEquals(unrotated.centerX(), photo.centerX(), 0.5f);

        click(activity, R.id.nocrop_center);
        // Centring again restores exactly the first centred matrix, so both the rotation and the
        // flip are gone.
        assertEquals(start, activity.imageMatrix);
    }

    @Test
    public void blendAndBlurFollowTheSeekBars() throws Exception {
        FrameActivity activity = Editor.open();
        click(activity, R.id.button_pip_blender);
        // The blend button shows flipper child 2.
        assertEquals(2, activity.toolFlipper.getDisplayedChild());
        // Before the bars move, the save is a JPEG; after the two releases below it is a PNG.
        assertTrue(save(activity).endsWith(".jpg"));

        release(activity, R.id.skb_pip_foreground, 0);
        release(activity, R.id.skb_pip_background, 128);
        // Bar values become paint alphas as they are: 0 for the frame art and 128 for the
        // background.
        assertEquals(0, activity.frameView.overlayPaint.getAlpha());
        assertEquals(128, activity.frameView.backgroundPaint.getAlpha());
        // the frame art is gone, so the background photo shows where it was
        RectF window = activity.frameView.overlayBounds;
        // With the frame art's alpha at 0, the border pixel no longer has the first frame's
        // colour.
        assertNotEquals(Color.rgb(0x00, 0x89, 0x7B), screen(activity).getPixel((int) window.left - 2, (int) window.centerY()));
        assertTrue(save(activity).endsWith(".png"));

        click(activity, R.id.button_pip_blur);
        release(activity, R.id.pip_blur_seek_bar, 40);
        // The label shows a quarter of the bar: 40 gives 10, and 100 gives 25, which is also
        // blurRadius.
        assertEquals("10", ((TextView) activity.findViewById(R.id.pip_blur_text_view)).getText().toString());
        // effectBitmap is in photo pixels: x 150 is where red meets blue, so the blur mixes both
        // there, while x 20 is far enough away to stay pure red.
        int edge = activity.effectBitmap.getPixel(150, 100);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        assertEquals(Color.RED, activity.effectBitmap.getPixel(20, 100));
        release(activity, R.id.pip_blur_seek_bar, 100);
        assertEquals("25", ((TextView) activity.findViewById(R.id.pip_blur_text_view)).getText().toString());
        assertEquals(25, activity.frameView.blurRadius);
    }

    @Test
    public void saveWritesTheFrameAndOpensItsShare() throws Exception {
        FrameActivity activity = Editor.open();
        click(activity, R.id.button_save_pip_image);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        String path = intent.getStringExtra("imagePath");
        // The path lies under the app's directory string, which is also passed on as folder.
        assertTrue(path.contains(activity.getString(R.string.directory)));
        assertEquals(activity.getString(R.string.directory), intent.getStringExtra("folder"));
        assertTrue(intent.getBooleanExtra("should_show_ads", false));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // frame 1's art is 360x480, saved at the output size on its long side
        assertEquals(0.75, (double) saved.getWidth() / saved.getHeight(), 0.01);
        // Full alpha is forced before comparing, and the two colours are compared as plain numbers
        // within 0x030303, so only small changes from compression pass.
        assertEquals(Color.rgb(0x00, 0x89, 0x7B), saved.getPixel(2, saved.getHeight() / 2) | 0xFF000000, 0x030303);

        // SaveActivity is built from the same intent; its share button starts a chooser that wraps
        // an ACTION_SEND whose stream is the saved file.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        click(save, R.id.save_share);
        Intent chooser = shadowOf(save).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(path, ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void cancelAsksWhetherToSave() throws Exception {
        FrameActivity activity = Editor.open();
        click(activity, R.id.button_cancel_pip_image);
        AlertDialog dialog = Editor.dialog();
        assertEquals(activity.getString(R.string.save_image_lib_save_image_message), Editor.message(dialog).toString());
        // The negative button closes the dialog and keeps the editor open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Editor.idle();
        assertFalse(activity.isFinishing());

        click(activity, R.id.button_cancel_pip_image);
        // The positive button saves, shows the saved message with the directory filled in, and
        // finishes the editor.
        Editor.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Editor.idle();
        assertEquals(String.format(activity.getString(R.string.save_image_lib_image_saved_message),
                activity.getString(R.string.directory)), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A new editor is needed because the first one is finishing; the neutral button finishes
        // it too.
        FrameActivity other = Editor.open();
        click(other, R.id.button_cancel_pip_image);
        Editor.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Editor.idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndKeepsTheEditor() throws Exception {
        FrameActivity activity = Editor.open();
        // a file where the save folder belongs, so the folder cannot be made
        File folder = new File(Environment.getExternalStorageDirectory() + activity.getString(R.string.directory));
        // mkdirs makes the parent first, so createNewFile can put a plain file where the folder
        // would go.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());

        click(activity, R.id.button_save_pip_image);
        // No SaveActivity starts when the save cannot write.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(activity, R.id.button_cancel_pip_image);
        Editor.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Editor.idle();
        // The dialog's save reports the failure in a toast and leaves the editor open.
        assertEquals(activity.getString(R.string.save_image_lib_image_not_saved_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesThePanelThenAsks() throws Exception {
        FrameActivity activity = Editor.open();
        assertEquals(0, activity.toolFlipper.getDisplayedChild());
        activity.onBackPressed();
        // The first back press switches the flipper from child 0 to child 4, the panel holding
        // button_pip.
        assertEquals(4, activity.toolFlipper.getDisplayedChild());
        assertNotNull(activity.findViewById(R.id.button_pip));
        // The second back press, with that panel showing, asks the save question and does not
        // finish the editor.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.save_image_lib_save_image_message),
                Editor.message(Editor.dialog()).toString());
        assertFalse(activity.isFinishing());
    }
}
