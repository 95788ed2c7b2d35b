/*
 * Drives the crop tool through FrameActivity: the layout button and then the crop button open
 * CropFragment under the tag crop_fragment, button2 picks a mode, and apply or cancel closes it.
 * Apply has to replace originalBitmap with the cropped photo and crop any blur effect bitmap as
 * well. Cancel and back leave the very same photo object in place.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import static com.bramerel.collage.musically.grid.Editor.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bramerel.collage.musically.grid.Editor;
import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.editor.summer.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropEditorTest {

    static CropFragment openCrop(FrameActivity activity) {
        click(activity, R.id.button_pip_layout);
        click(activity, R.id.button_pip_crop);
        return (CropFragment) activity.getSupportFragmentManager().findFragmentByTag("crop_fragment");
    }

    @Test
    public void squareCropThroughTheEditor() throws Exception {
        FrameActivity activity = Editor.open();
        CropFragment crop = openCrop(activity);
        assertTrue(crop.isVisible());
        // button2 gives a 200x200 square from the 300x200 photo, taken from x 50 to 250: x 10
        // there is x 60 in the photo, which is red, and x 190 is 240, which is blue.
        click(activity, R.id.button2);
        click(activity, R.id.button_apply_action);

        Bitmap photo = activity.originalBitmap;
        // The width may be off by one from rounding.
        assertEquals(200, photo.getWidth(), 1);
        assertEquals(200, photo.getHeight());
        assertEquals(Color.RED, photo.getPixel(10, 100));
        assertEquals(Color.BLUE, photo.getPixel(190, 100));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
    }

    @Test
    public void aBlurredPhotoIsCroppedWithItsBlur() throws Exception {
        FrameActivity activity = Editor.open();
        click(activity, R.id.button_pip_blur);
        // The blur is set first so effectBitmap exists; the crop then has to bring it to 200x200
        // as well.
        Editor.release(activity, R.id.pip_blur_seek_bar, 40);
        openCrop(activity);
        click(activity, R.id.button2);
        click(activity, R.id.button_apply_action);
        assertEquals(200, activity.effectBitmap.getWidth(), 1);
        assertEquals(200, activity.effectBitmap.getHeight());
    }

    @Test
    public void cancelAndBackLeaveThePhoto() throws Exception {
        FrameActivity activity = Editor.open();
        Bitmap photo = activity.originalBitmap;
        openCrop(activity);
        // A mode is chosen before cancel, so the cancel has a pending crop to throw away.
        click(activity, R.id.button2);
        click(activity, R.id.button_cancel_action);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("crop_fragment"));

        openCrop(activity);
        activity.onBackPressed();
        Editor.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        // The same bitmap object, still 300 wide, shows that neither cancel nor back put a cropped
        // copy in its place.
        assertSame(photo, activity.originalBitmap);
        assertEquals(300, photo.getWidth());
    }
}
