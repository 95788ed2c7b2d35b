/*
 * Plain holder for one gallery sticker; loaded and selectionCount start at false and zero.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One sticker of the gallery: its image, and whether the user has picked it (selectionCount 1).
 */
public class Sticker {
    public int resourceId;
    public boolean loaded;
    public int selectionCount;

    public Sticker(int resourceId) {
        this.resourceId = resourceId;
    }
}
