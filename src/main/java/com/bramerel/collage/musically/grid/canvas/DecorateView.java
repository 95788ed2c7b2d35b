/*
 * An abstract view for one decoration. Subclasses give the content's bounds and drawing in their
 * own coordinates, and onDraw applies the data's matrix around them. A touch-down is hit-tested by
 * mapping it back through the inverse matrix. A hit deselects the siblings through
 * TextHelper.clearSelection, marks this view, and feeds the gesture detector, whose moves and
 * pinches change that same matrix. Each finger-up reports the data to the touch-up listener.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.collage.musically.grid.collage.TouchGestureDetector;

/**
 * A decoration over the photo (a sticker or a text), drawn through its data's matrix. A touch
 * inside it selects it, outlined, and moves and pinches it; a touch elsewhere passes on.
 */
public abstract class DecorateView extends View {

    public interface OnDecorateViewTouchUp {
        void onDecorateViewTouchUp(DecorateData data);
    }

    protected final DecorateData data;
    /**
     * Package-private so that TextHelper.clearSelection can clear it across siblings; it decides
     * only whether the dashed outline is drawn.
     */
    boolean selected;
    private OnDecorateViewTouchUp touchUpListener;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each gesture step post-multiplies the matrix, first by the shift of the fingers' centre and
     * then by the pinch scale about the new centre, both in view coordinates.
     */
    private final TouchGestureDetector gestureDetector = new TouchGestureDetector(
            new TouchGestureDetector.OnTouchGestureListener() {
                @Override
                public void onGesture(TouchGestureDetector detector) {
                    data.getMatrix().postTranslate(detector.getDx(), detector.getDy());
                    data.getMatrix().postScale(detector.getScale(), detector.getScale(),
                            detector.getFocusX(), detector.getFocusY());
                    invalidate();
                }
            });

    public DecorateView(Context context, DecorateData data) {
        super(context);
        this.data = data;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(3);
        // Dashes of 10 on and 10 off.
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    public DecorateData getData() {
        return data;
    }

    public void setMatrix(DecorateMatrix matrix) {
        data.getMatrix().set(matrix);
        invalidate();
    }

    /**
     * Being placed counts as the decoration's first touch-up, so it follows the photo from then.
     */
    public void setOnDecorateViewTouchUp(OnDecorateViewTouchUp listener) {
        touchUpListener = listener;
        // The listener must not be null, because it is called here at once with the current data.
        listener.onDecorateViewTouchUp(data);
    }

    /**
     * The content's rectangle, before the matrix.
     */
    protected abstract RectF getContentBounds();

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The concat comes after save, so the matrix applies only to this content and outline;
        // restore undoes it.
        canvas.concat(data.getMatrix());
        drawContent(canvas);
        if (selected) {
            // Drawn under the matrix too, so the outline moves and scales with the content.
            canvas.drawRect(getContentBounds(), outlinePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The point is in view coordinates. Mapping it through the inverse matrix puts it in
            // content coordinates, where getContentBounds is. For example, with the matrix
            // translate(100, 50), a touch at (130, 60) maps to (30, 10).
            float[] point = {event.getX(), event.getY()};
            Matrix inverse = new Matrix();
            data.getMatrix().invert(inverse);
            inverse.mapPoints(point);
            if (!getContentBounds().contains(point[0], point[1])) {
                // Returning false on a miss lets the down pass to the views beneath, and this view
                // then gets no later events of that gesture.
                return false;
            }
            // The parent is taken to be a ViewGroup; every sibling decoration loses its selection
            // before this one takes it.
            TextHelper.clearSelection((ViewGroup) getParent());
            selected = true;
            invalidate();
        }
        // Every event, the down included, goes to the detector, so its centre and spread start
        // from where the fingers went down.
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && touchUpListener != null) {
            touchUpListener.onDecorateViewTouchUp(data);
        }
        // After a hit, every event of the gesture is consumed.
        return true;
    }
}
