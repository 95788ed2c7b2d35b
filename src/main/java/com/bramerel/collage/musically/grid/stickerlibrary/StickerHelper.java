/*
 * Manages one sticker gallery fragment per activity: open adds or shows it, close hides it, and
 * restore reconnects a fragment the fragment manager rebuilt. Picks arrive through
 * GalleryListener, which decodes each sticker's drawable, places a StickerView near the middle of
 * the decoration container, adds it, then hides the gallery. The activity and container fields are
 * set only in restoreStickerEditor, which openStickerEditor calls first, so closing and picking
 * rely on one of them having run.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

/**
 * Opens the sticker gallery and turns its picks into StickerViews in the decoration container.
 * The gallery is hidden, not removed, when it closes, so it opens again as it was.
 */
public class StickerHelper {
    /**
     * The tag lets restoreStickerEditor find the same fragment again after the activity is
     * recreated.
     */
    static final String GALLERY_TAG = "sticker_gallery";

    private FragmentActivity activity;
    private ViewGroup decorateContainer;
    private StickerGalleryFragment gallery;

    /**
     * Shows the gallery in containerId; the stickers already placed count against its cap.
     */
    public void openStickerEditor(FragmentActivity activity, ViewGroup container, int containerId) {
        // Looking up the existing fragment first means an existing gallery, even one rebuilt by
        // the system, is shown again rather than a second one being added.
        restoreStickerEditor(activity, container);
        if (gallery == null) {
            gallery = new StickerGalleryFragment();
            gallery.setOnStickerSelectedListener(new GalleryListener());
            activity.getSupportFragmentManager().beginTransaction().add(containerId, gallery, GALLERY_TAG).commit();
        } else {
            activity.getSupportFragmentManager().beginTransaction().show(gallery).commit();
        }
        // Counts only StickerView children, so other decorations in the container do not take up
        // the gallery's cap.
        int placed = 0;
        for (int index = 0; index < container.getChildCount(); index++) {
            if (container.getChildAt(index) instanceof StickerView) {
                placed++;
            }
        }
        gallery.setBaseSelectedCount(placed);
    }

    /**
     * Hides the gallery; false when it is not showing.
     */
    public boolean closeStickerEditor() {
        if (gallery == null || !gallery.isVisible()) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().hide(gallery).commit();
        return true;
    }

    /**
     * Hooks a gallery that the activity restored to this helper and container.
     */
    public void restoreStickerEditor(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        decorateContainer = container;
        gallery = (StickerGalleryFragment) activity.getSupportFragmentManager().findFragmentByTag(GALLERY_TAG);
        if (gallery != null) {
            // Attaches a listener bound to this helper, so picks land in the current container.
            gallery.setOnStickerSelectedListener(new GalleryListener());
        }
    }

    class GalleryListener implements StickerGalleryFragment.OnStickerSelectedListener {

        /**
         * Each pick is placed around the container's middle, a quarter of a sticker further on
         * than the one before.
         */
        @Override
        public void onStickersSelected(Sticker[] stickers) {
            for (int index = 0; index < stickers.length; index++) {
                // Each pick is decoded on its own, so picking the same sticker twice gives two
                // separate bitmaps.
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), stickers[index].resourceId);
                StickerData data = new StickerData();
                // For a container 1000 wide and a sticker 200 wide, picks land at x 400, 450, 500
                // and so on; y follows the same rule with the heights.
                data.xPos = (decorateContainer.getWidth() - bitmap.getWidth()) / 2f + index * bitmap.getWidth() / 4f;
                data.yPos = (decorateContainer.getHeight() - bitmap.getHeight()) / 2f + index * bitmap.getHeight() / 4f;
                decorateContainer.addView(new StickerView(activity, bitmap, data));
            }
            // The gallery is hidden only after all picks are placed.
            closeStickerEditor();
        }

        @Override
        public void onSelectionCancelled() {
            closeStickerEditor();
        }
    }
}
