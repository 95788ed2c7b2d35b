/*
 * A Matrix with no behaviour added; the second constructor starts from the source's values.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.graphics.Matrix;

/**
 * The matrix that places a decoration.
 */
public class DecorateMatrix extends Matrix {

    public DecorateMatrix() {
    }

    public DecorateMatrix(Matrix source) {
        super(source);
    }
}
