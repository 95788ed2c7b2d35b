/*
 * Tests of stickers in FrameActivity. The gallery fragment is opened and slid in, grid and drawer
 * items are tapped, and each accepted sticker becomes a StickerView child of stickerContainer. The
 * tests check sticker pixels and the saved file, and a pick limit of twelve that counts stickers
 * already placed. They also cover cancel and back, and touch moves traced through each sticker's
 * matrix. The helpers advance the main looper between steps, because clicks and the drawer's slide
 * only progress when it runs.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import static com.bramerel.collage.musically.grid.Editor.click;
import static com.bramerel.collage.musically.grid.Editor.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.Editor;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerData;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerView;
import com.bramerel.editor.summer.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /**
     * Passes the item's visible child view, found as position minus the first visible position;
     * that child is null if the item is off screen.
     */
    static void tapItem(FrameActivity activity, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        Editor.idle();
    }

    static void openGallery(FrameActivity activity) {
        click(activity, R.id.button_pip_sticker);
        // Advances fake time by 600 ms so work the button posted has run before the drawer is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the drawer then slides in, a step at each frame drawn
        View drawer = activity.findViewById(R.id.layout_gallery_fragment_drawer);
        // Forty frames of 20 ms, 800 ms in all, with computeScroll called after each because no
        // real drawing calls it. Fewer steps could leave the drawer part open when the taps come.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** Whether the bitmap holds a pixel near the colour. */
    static boolean shows(Bitmap bitmap, int color) {
        // Only every second pixel is sampled in each direction, a quarter of the bitmap, so a mark
        // one pixel wide can be missed.
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                int pixel = bitmap.getPixel(x, y);
                // Alpha is ignored, and the red, green and blue distances are summed. For example,
                // 0x8D6E63 against 0x8F6F60 gives 2+1+3=6, which is below 12 and counts as a
                // match.
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 12) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The sticker's middle on screen. */
    static PointF middle(StickerView sticker) {
        StickerData data = sticker.getStickerData();
        // The bitmap's centre is offset by xPos and yPos and then mapped by the sticker's matrix,
        // so the point follows rotation and scale as well as moves.
        float[] point = {data.xPos + sticker.bitmap.getWidth() / 2f, data.yPos + sticker.bitmap.getHeight() / 2f};
        data.getMatrix().mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    static StickerView placeOne(FrameActivity activity) {
        openGallery(activity);
        tapItem(activity, R.id.gridView, 0);
        click(activity, R.id.sticker_gallery_ok);
        // The sticker just placed is the container's last child.
        return (StickerView) activity.stickerContainer.getChildAt(activity.stickerContainer.getChildCount() - 1);
    }

    @Test
    public void stickersOfTwoGroupsGoOnThePhotoAndIntoTheFile() throws Exception {
        FrameActivity activity = Editor.open();
        openGallery(activity);
        tapItem(activity, R.id.gridView, 0);
        // Position 3 of the nav drawer switches to another group, so the next grid tap picks from
        // a different set.
        tapItem(activity, R.id.sticker_nav_drawer, 3);
        tapItem(activity, R.id.gridView, 1);
        // The header is the selected count, 2, followed by the sticker_items_selected string
        // formatted with the limit of 12.
        assertEquals("2" + String.format(activity.getString(R.string.sticker_items_selected), 12),
                ((TextView) activity.findViewById(R.id.textView_header)).getText().toString());
        click(activity, R.id.sticker_gallery_ok);

        assertEquals(2, activity.stickerContainer.getChildCount());
        // Pixel (48, 48) tells the two drawables apart, so this checks both which stickers were
        // placed and their order.
        assertEquals(Color.rgb(0x8D, 0x6E, 0x63), ((StickerView) activity.stickerContainer.getChildAt(0)).bitmap.getPixel(48, 48));
        assertEquals(Color.rgb(0x6D, 0x4C, 0x41), ((StickerView) activity.stickerContainer.getChildAt(1)).bitmap.getPixel(48, 48));
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("sticker_gallery").isVisible());
        // save returns the written file's path, and both sticker colours must appear in the
        // decoded image.
        Bitmap saved = BitmapFactory.decodeFile(FrameEditorTest.save(activity));
        assertTrue(shows(saved, Color.rgb(0x8D, 0x6E, 0x63)));
        assertTrue(shows(saved, Color.rgb(0x6D, 0x4C, 0x41)));
    }

    @Test
    public void thePicksStopAtTwelveWithThoseAlreadyPlaced() throws Exception {
        FrameActivity activity = Editor.open();
        // Eleven single placements leave room for exactly one more pick under the limit of twelve.
        for (int placed = 0; placed < 11; placed++) {
            placeOne(activity);
        }
        openGallery(activity);
        tapItem(activity, R.id.gridView, 0);
        // The twelfth pick is accepted without a dialog; the next tap goes past the limit and
        // shows the sticker_choose_limit message.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tapItem(activity, R.id.gridView, 1);
        assertEquals(String.format(activity.getString(R.string.sticker_choose_limit), 12),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(activity, R.id.sticker_gallery_ok);
        // OK places only the accepted pick, bringing the total to exactly twelve.
        assertEquals(12, activity.stickerContainer.getChildCount());
    }

    @Test
    public void cancelAndBackCloseTheGalleryAndPlaceNothing() throws Exception {
        FrameActivity activity = Editor.open();
        openGallery(activity);
        tapItem(activity, R.id.gridView, 0);
        // This menu button acts as cancel: the gallery hides and the tapped selection is not
        // placed.
        click(activity, R.id.imb_fragment_sticker_menu);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("sticker_gallery").isVisible());
        assertEquals(0, activity.stickerContainer.getChildCount());

        openGallery(activity);
        // On reopening, the selected marker is hidden, so nothing from the cancelled selection
        // carries over.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_view_item_selected).getVisibility());
        activity.onBackPressed();
        Editor.idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("sticker_gallery").isVisible());
    }

    @Test
    public void aStickerMovesByTouchAndFollowsThePhoto() throws Exception {
        FrameActivity activity = Editor.open();
        StickerView sticker = placeOne(activity);
        // Touches go to the decor view, so they take the activity's normal dispatch path rather
        // than going straight to the sticker.
        View screen = activity.getWindow().getDecorView();
        PointF start = middle(sticker);
        // A copy is taken so the later comparison sees any change made to the live matrix.
        Matrix photo = new Matrix(activity.imageMatrix);

        touch(screen, MotionEvent.ACTION_DOWN, start.x, start.y);
        touch(screen, MotionEvent.ACTION_MOVE, start.x + 30, start.y);
        touch(screen, MotionEvent.ACTION_UP, start.x + 30, start.y);
        // A 30-pixel drag moves the middle by exactly 30 pixels, so the drag is a plain
        // translation and the photo stays put.
        assertEquals(start.x + 30, middle(sticker).x, 0.01f);
        assertEquals(photo, activity.imageMatrix);
        // the touched sticker stays selected: the first back deselects it, the next one asks
        activity.onBackPressed();
        assertNull(Editor.dialog());
        activity.onBackPressed();
        assertNotNull(Editor.dialog());

        PointF placed = middle(sticker);
        // Dragging from a point just inside the window's corner, away from the sticker, must shift
        // the sticker by the same 20 and 10; no ACTION_UP is sent, so the check is made mid-drag.
        float x = activity.frameView.overlayBounds.left + 5, y = activity.frameView.overlayBounds.top + 5;
        touch(screen, MotionEvent.ACTION_DOWN, x, y);
        touch(screen, MotionEvent.ACTION_MOVE, x + 20, y + 10);
        assertEquals(placed.x + 20, middle(sticker).x, 0.01f);
        assertEquals(placed.y + 10, middle(sticker).y, 0.01f);

        placed = middle(sticker);
        // The expected middle is the old one turned 90 degrees about the frame view's centre
        // point; for example, centre (100, 100) and middle (150, 100) give (100, 150).
        PointF centre = activity.frameView.getCenterPoint();
        float[] turned = {placed.x, placed.y};
        Matrix quarterTurn = new Matrix();
        quarterTurn.setRotate(90, centre.x, centre.y);
        quarterTurn.mapPoints(turned);
        click(activity, R.id.button_straighten_rotate_right);
        assertEquals(turned[0], middle(sticker).x, 0.01f);
        assertEquals(turned[1], middle(sticker).y, 0.01f);
    }
}
