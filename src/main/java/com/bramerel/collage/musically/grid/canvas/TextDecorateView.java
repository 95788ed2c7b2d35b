/*
 * Draws a TextData through TextHelper. Bounds and drawing both measure with the screen width, so
 * they always use the same text size.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

public class TextDecorateView extends DecorateView {

    public TextDecorateView(Context context, TextData data) {
        super(context, data);
    }

    public TextData getTextData() {
        return (TextData) data;
    }

    @Override
    protected RectF getContentBounds() {
        // This is the display's width in pixels, not this view's width; the text size is a tenth
        // of it.
        return TextHelper.getTextBounds(getTextData(), getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        TextHelper.drawText(canvas, getTextData(), getResources().getDisplayMetrics().widthPixels);
    }
}
