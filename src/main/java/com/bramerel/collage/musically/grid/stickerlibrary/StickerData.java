/*
 * Adds to DecorateData the top-left corner, before the matrix applies, at which StickerView draws
 * its bitmap.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import com.bramerel.collage.musically.grid.canvas.DecorateData;

/**
 * A sticker's place: its image's top left corner at xPos, yPos, then the matrix.
 */
public class StickerData extends DecorateData {
    public float xPos;
    public float yPos;
}
