/*
 * Tests CropView on its own with a blank 800x600 bitmap. Results are read in image pixels through
 * getLeftPos and the other getters, while touches are given in view pixels, built from the view's
 * handle points and imageScale. The cases cover each mode's ratio, corner and edge dragging with
 * the minimum-size rule, sliding the whole rectangle with clamping at the image, and a photo that
 * failed to load.
 */
package com.bramerel.collage.musically.grid.crop;

import static com.bramerel.collage.musically.grid.Editor.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    static CropView cropView(Bitmap bitmap) {
        return new CropView(RuntimeEnvironment.getApplication(), null, 1080, 1920, bitmap, 1);
    }

    @Test
    public void eachModeCropsAtItsRatio() {
        CropView view = cropView(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // Mode 0 keeps the image's own 4:3 ratio and the others are fixed; for example mode 2 at
        // 2:1 gives 800x400. The check after it requires the rectangle to span the full width or
        // the full height.
        float[] ratios = {800 / 600f, 1, 2, 1 / 2f, 3 / 2f, 2 / 3f, 4 / 3f, 3 / 4f, 5 / 4f, 4 / 5f, 16 / 9f};
        for (int mode = 0; mode < ratios.length; mode++) {
            view.setMode(mode);
            float width = view.getRightPos() - view.getLeftPos();
            float height = view.getBottomPos() - view.getTopPos();
            // A tolerance of 0.02 allows for rounding to whole pixels.
            assertEquals("mode " + mode, ratios[mode], width / height, 0.02f);
            assertTrue(width == 800 || height == 600);
        }
    }

    @Test
    public void cornersAndEdgesMoveByTheirRules() {
        CropView view = cropView(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // imageScale turns image pixels into view pixels, so a touch moved by 100 * scale moves a
        // handle by 100 image pixels.
        float scale = view.imageScale;
        float left = view.topLeft.x, top = view.topLeft.y;

        // free mode: a corner moves its two edges, an edge handle only its own
        touch(view, MotionEvent.ACTION_DOWN, left, top);
        // Dragging the top-left corner by (100, 50) moves left to 100 and top to 50, while right
        // stays at 800.
        touch(view, MotionEvent.ACTION_MOVE, left + 100 * scale, top + 50 * scale);
        assertEquals(100, view.getLeftPos());
        assertEquals(50, view.getTopPos());
        assertEquals(800, view.getRightPos());
        touch(view, MotionEvent.ACTION_UP, left + 100 * scale, top + 50 * scale);
        touch(view, MotionEvent.ACTION_DOWN, view.rightMid.x, view.rightMid.y);
        // The right-edge handle ignores the vertical 80, so bottom stays at 600 while right goes
        // from 800 to 700.
        touch(view, MotionEvent.ACTION_MOVE, view.rightMid.x - 100 * scale, view.rightMid.y + 80 * scale);
        assertEquals(700, view.getRightPos());
        assertEquals(600, view.getBottomPos());

        // a move that would leave less than the minimum size is dropped
        touch(view, MotionEvent.ACTION_DOWN, view.topLeft.x, view.topLeft.y);
        // Dragging the left edge to one view pixel short of the right edge would leave almost no
        // width, so left stays at 100.
        touch(view, MotionEvent.ACTION_MOVE, view.topRight.x - 1, view.topLeft.y);
        assertEquals(100, view.getLeftPos());

        // a ratio mode keeps its ratio as a corner moves, and has no edge handles
        view.setMode(1);
        touch(view, MotionEvent.ACTION_DOWN, view.bottomRight.x, view.bottomRight.y);
        // Moving bottom-right 150 pixels left takes the width from 600 to 450, and the height
        // follows.
        touch(view, MotionEvent.ACTION_MOVE, view.bottomRight.x - 150 * scale, view.bottomRight.y);
        assertEquals(view.getRightPos() - view.getLeftPos(), view.getBottomPos() - view.getTopPos(), 1);
        assertEquals(450, view.getRightPos() - view.getLeftPos(), 1);
        // In a ratio mode no edge handle is found, and a touch on the left-middle point neither
        // picks a handle nor starts a drag.
        assertNull(view.findEdgeHandleAt(0, 0));
        touch(view, MotionEvent.ACTION_DOWN, view.leftMid.x, view.leftMid.y);
        assertNull(view.activeHandle);
        assertFalse(view.dragging);
    }

    @Test
    public void theWholeRectangleSlidesAndStopsAtTheImage() {
        CropView view = cropView(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        view.setMode(1);
        float x = (view.topLeft.x + view.bottomRight.x) / 2, y = (view.topLeft.y + view.bottomRight.y) / 2;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A touch inside the rectangle, away from the handles, starts sliding the whole rectangle.
        assertTrue(view.dragging);
        touch(view, MotionEvent.ACTION_MOVE, x - 50 * view.imageScale, y);
        // The square starts centred with left at 100; a drag of 50 pixels to the left brings it to
        // 50 at the same size.
        assertEquals(50, view.getLeftPos());
        assertEquals(600, view.getRightPos() - view.getLeftPos());
        // A drag far past the image is clamped: the square stops against the right and bottom
        // edges and is still 600 wide.
        touch(view, MotionEvent.ACTION_MOVE, x + 1000, y + 1000);
        assertEquals(800, view.getRightPos());
        assertEquals(600, view.getBottomPos());
        assertEquals(600, view.getRightPos() - view.getLeftPos());
    }

    @Test
    public void aPhotoThatDidNotLoadLeavesAnEmptyCropScreen() {
        // With a null bitmap the view has to draw without throwing and turn touches down, so
        // dispatchTouchEvent returns false.
        CropView view = cropView(null);
        view.setMode(1);
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 50, 50));
    }
}
