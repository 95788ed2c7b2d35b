/*
 * Holds a decoration's placement matrix. After setImageMatrix it also holds a copy of that matrix
 * expressed relative to the photo, so the decoration can be placed again when the photo moves.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.graphics.Matrix;

/**
 * Where a decoration stands. The matrix is what its view draws with. The view matrix is that
 * matrix relative to the photo's matrix as last given to setImageMatrix: the view matrix followed
 * by the photo's matrix gives the matrix back, so the decoration can follow the photo.
 */
public class DecorateData {
    private final DecorateMatrix matrix = new DecorateMatrix();
    /**
     * Null until setImageMatrix has run once.
     */
    private DecorateMatrix viewMatrix;

    public DecorateMatrix getMatrix() {
        return matrix;
    }

    public DecorateMatrix getViewMatrix() {
        return viewMatrix;
    }

    public void setImageMatrix(Matrix imageMatrix) {
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        // A fresh copy on every call, so later moves of matrix leave the stored relation as it
        // was.
        viewMatrix = new DecorateMatrix(matrix);
        viewMatrix.postConcat(inverse);
    }
}
