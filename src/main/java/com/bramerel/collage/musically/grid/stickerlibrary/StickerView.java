/*
 * Draws one sticker's bitmap at the corner held in its StickerData, and gives DecorateView the
 * content's bounds and drawing before any matrix applies. The data passed to the constructor has
 * to be a StickerData, because getStickerData casts it.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bramerel.collage.musically.grid.canvas.DecorateView;

public class StickerView extends DecorateView {
    public Bitmap bitmap;
    /**
     * Anti-aliasing and bitmap filtering smooth the edges when the canvas is scaled or rotated.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerView(Context context, Bitmap bitmap, StickerData data) {
        super(context, data);
        this.bitmap = bitmap;
    }

    public StickerData getStickerData() {
        return (StickerData) data;
    }

    @Override
    protected RectF getContentBounds() {
        StickerData place = getStickerData();
        // A 200 by 100 bitmap at (400, 300) gives bounds from (400, 300) to (600, 400).
        return new RectF(place.xPos, place.yPos, place.xPos + bitmap.getWidth(), place.yPos + bitmap.getHeight());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, getStickerData().xPos, getStickerData().yPos, paint);
    }
}
