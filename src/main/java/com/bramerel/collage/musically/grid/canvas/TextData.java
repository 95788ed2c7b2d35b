/*
 * A decoration's data plus its text and colour, which TextHelper reads to measure and draw it.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.graphics.Color;

/**
 * A text over the photo: its words and colour, placed by the matrix.
 */
public class TextData extends DecorateData {
    public String text = "";
    public int color = Color.WHITE;

    public boolean isMatrixEmpty() {
        // True when the matrix is identity, as it is when the data is created.
        return getMatrix().isIdentity();
    }
}
