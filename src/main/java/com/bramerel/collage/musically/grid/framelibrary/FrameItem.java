/*
 * One frame's resources: its art, its window mask, and where that window sits inside the art.
 */
package com.bramerel.collage.musically.grid.framelibrary;

/**
 * One frame: its art, transparent where its window is, the window's mask, which has the
 * window's size, and the window's offset inside the art, in art pixels.
 */
public class FrameItem {
    public int frameResId;
    /**
     * 0 when there is no mask, as for the "no frame" entry.
     */
    public int maskResId;
    /**
     * The offset of the window's top left corner in the art, in pixels; 0 when there is no mask.
     */
    public int maskX;
    public int maskY;

    public FrameItem(int frameResId, int maskResId, int maskX, int maskY) {
        this.frameResId = frameResId;
        this.maskResId = maskResId;
        this.maskX = maskX;
        this.maskY = maskY;
    }
}
