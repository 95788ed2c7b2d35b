/*
 * Shows a bitmap scaled to fit the view width and the height left after padding, toolbar and
 * button row, and overlays a crop rectangle the user resizes or moves by touch. The four corner
 * points are the shared state: onTouchEvent picks a corner, an edge handle (free mode only) or the
 * interior, then moveHandle or moveCropBy changes the corners and updateHandles re-derives the
 * edge mid-points and bars from them. setMode fixes the width-to-height ratio and re-centers the
 * largest crop of that ratio. The position getters map the corners back to bitmap pixels. Most
 * members assume the constructor had a bitmap, since only then are the points created.
 */
package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.collage.musically.grid.storage.StoragePaths;
import com.bramerel.editor.summer.frames.R;

public class CropView extends View
{
	// display-related
	Bitmap		bitmap;
	/**
	 * Scales the bitmap by imageScale, then shifts it by basePadding, so image pixel (0,0) is
	 * drawn at (marginLeft, marginTop).
	 */
	Matrix		matrix;
	int			viewWidth;
	int			viewHeight;
	int			bitmapWidth;
	int			bitmapHeight;
	final float	strokeScale	= 2.0f;

	Paint		imagePaint	= new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Size of the drawn image in view pixels, rounded.
	 */
	float		scaledWidth;
	float		scaledHeight;
	float		imageScale	= 1.0f;
	/**
	 * Recomputed in the constructor as an even value near one fifteenth of the smaller view side;
	 * the measured view is the image plus this padding.
	 */
	int			padding		= 50;

	/**
	 * Crop corners in view coordinates, kept as an axis-aligned rectangle: the left corners share
	 * x, the top corners share y, and likewise on the other sides.
	 */
	PointF		topLeft;
	PointF		bottomLeft;
	PointF		topRight;
	PointF		bottomRight;

	/**
	 * Edge mid-points, re-derived from the corners by updateHandles; dragging one becomes a corner
	 * drag along one axis.
	 */
	PointF		leftMid;
	PointF		rightMid;
	PointF		topMid;
	PointF		bottomMid;

	/**
	 * Hit areas and drawn bars of the edge handles: top and bottom bars are 2*handleHalfWidth wide
	 * and 2*handleHalfHeight tall, and the left and right bars are the same shape turned on end.
	 */
	RectF		topHandleRect;
	RectF		bottomHandleRect;
	RectF		leftHandleRect;
	RectF		rightHandleRect;

	PointF		originCorner;

	/**
	 * Right and bottom edge of the drawn image in view coordinates; the crop may not extend past
	 * them.
	 */
	int			rightBound;
	int			bottomBound;

	/**
	 * Corner or mid-point grabbed on touch down, or null when the touch began elsewhere.
	 */
	PointF		activeHandle;
	float		lastTouchX;
	float		lastTouchY;

	Paint		gridPaint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint		handlePaint;
	Paint		outlinePaint;
	Paint		clearPaint;

	int			marginTop;
	int			marginLeft;
	float		handleRadius;
	float		handleHalfWidth;
	float		handleHalfHeight;
	/**
	 * Smallest crop width and height in view pixels, enforced by moveHandle.
	 */
	float		minCropSize;
	float		cornerRadius;

	int			basePadding		= 25;

	// current crop settings
	public int		sampleScale		= 1;
	int			decodedHeight;

	// touch-related
	boolean		dragging;
	boolean		moved			= false;

	// mode-related

	static int	MODE_FREE		= 0;
	static int	MODE_SQUARE		= 1;
	static int	MODE_W2H1		= 2;
	static int	MODE_W1H2		= 3;
	static int	MODE_W3H2		= 4;
	static int	MODE_W2H3		= 5;
	static int	MODE_W4H3		= 6;
	static int	MODE_W3H4		= 7;
	static int	MODE_W5H4		= 8;
	static int	MODE_W4H5		= 9;
	static int	MODE_W16H9		= 10;

	int			mode			= MODE_FREE;
	/**
	 * Width divided by height of the crop in ratio modes.
	 */
	float		aspectRatio		= 1.0f;

	/**
	 * Derives all handle sizes from the smaller view side. For a 1080 by 1920 view: padding
	 * 1080/15 = 72 (already even), basePadding 36, minCropSize 180, edge bar half sizes 27 and 36,
	 * corner radius 21.6; an odd result such as 975/15 = 65 drops to 64. With a null bmp the image
	 * is loaded from sourcePath and the loader reports its sample size; otherwise scale is used as
	 * given.
	 */
	public CropView(Context context, String sourcePath, int viewWidth, int viewHeight, Bitmap bmp, int scale)
	{
		super(context);

		gridPaint.setStrokeWidth(3);
		gridPaint.setColor(Color.WHITE);

		outlinePaint = new Paint(gridPaint);
		outlinePaint.setStrokeWidth(4);

		handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handlePaint.setColor(Color.WHITE);

		clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		final float minDimension = Math.min(viewHeight, viewWidth);
		padding = (int) (minDimension / 15.0f);
		if (padding % 2 == 1)
			padding--;

		basePadding = padding / 2;
		marginLeft = basePadding;
		marginTop = basePadding;

		handleRadius = basePadding;
		minCropSize = minDimension / 6;
		handleHalfHeight = minDimension / 40.0f;
		handleHalfWidth = minDimension / 30.0f;
		cornerRadius = minDimension / 50.0f;

		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		if (bmp == null)
		{
			int[] returnedSampleSize = new int[1];
			int[] returnedHeight = new int[1];

			bitmap = BitmapLoader.loadBitmap(sourcePath, StoragePaths.getStoragePath(context), returnedSampleSize, returnedHeight);
			sampleScale = returnedSampleSize[0];
			decodedHeight = returnedHeight[0];
		}
		else
		{
			bitmap = bmp;
			sampleScale = scale;
		}
		float bottomButtonsHeight = 1.2f * context.getResources().getDimension(R.dimen.crop_button_size);
		float toolbarHeight = context.getResources().getDimension(R.dimen.toolbar_height);
		if (bitmap != null)
		{
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

			// The smaller of the two fit factors wins. Example: a 2000 by 1500 bitmap in a
			// 1080-wide view gives scaledX 1008/2000 = 0.504; if scaledY is larger, the image is
			// drawn 1008 by 756.
			float scaledX = (float) (viewWidth - padding) / (float) bitmapWidth;
			float scaledY = (float) (viewHeight - padding - bottomButtonsHeight - toolbarHeight) / (float) bitmapHeight;
			imageScale = Math.min(scaledX, scaledY);

			matrix = new Matrix();
			// scale and offset using matrix
			matrix.postScale(imageScale, imageScale);
			matrix.postTranslate(basePadding, basePadding);

			scaledWidth = Math.round(bitmapWidth * imageScale);
			scaledHeight = Math.round(bitmapHeight * imageScale);

			// The crop starts as the whole image.
			originCorner = new PointF(marginLeft, marginTop);
			topLeft = new PointF(marginLeft, marginTop);
			bottomLeft = new PointF(marginLeft, marginTop + scaledHeight);
			topRight = new PointF(marginLeft + scaledWidth, marginTop);
			bottomRight = new PointF(marginLeft + scaledWidth, marginTop + scaledHeight);

			rightBound = (int) (marginLeft + scaledWidth);
			bottomBound = (int) (marginLeft + scaledHeight);

			leftMid = new PointF(marginLeft, marginTop + scaledHeight / 2);
			rightMid = new PointF(rightBound, marginTop + scaledHeight / 2);
			topMid = new PointF(marginLeft + scaledWidth / 2, marginTop);
			bottomMid = new PointF(marginLeft + scaledWidth / 2, bottomBound);

			topHandleRect = new RectF(topMid.x - handleHalfWidth, topMid.y - handleHalfHeight, topMid.x + handleHalfWidth, topMid.y
					+ handleHalfHeight);
			bottomHandleRect = new RectF(bottomMid.x - handleHalfWidth, bottomMid.y - handleHalfHeight, bottomMid.x + handleHalfWidth,
					bottomMid.y + handleHalfHeight);

			leftHandleRect = new RectF(leftMid.x - handleHalfHeight, leftMid.y - handleHalfWidth, leftMid.x + handleHalfHeight, leftMid.y
					+ handleHalfWidth);
			rightHandleRect = new RectF(rightMid.x - handleHalfHeight, rightMid.y - handleHalfWidth, rightMid.x + handleHalfHeight, rightMid.y
					+ handleHalfWidth);
		}
	}

	/**
	 * Places the largest rectangle of aspectRatio that fits the image, centered along the axis
	 * that has room to spare. Example with a 1008 by 756 image at margin 36: square mode sees
	 * 1008/756 > 1, so x runs from 36 + 126 = 162 to 162 + 756 = 918 over the full height; 16:9
	 * takes the else branch, full width with height 1008/1.778 = 567 starting at y = 36 + 94.5 =
	 * 130.5.
	 */
	private void updateCropForRatio()
	{
		topLeft.x = basePadding;
		topLeft.y = basePadding;
		bottomLeft.x = basePadding;
		topRight.y = basePadding;

		if (scaledWidth / scaledHeight > aspectRatio)
		{
			topLeft.x = marginLeft + ((scaledWidth - Math.round(scaledHeight * aspectRatio)) / 2.0f);
			bottomLeft.x = topLeft.x;
			bottomLeft.y = bottomBound;
			bottomRight.y = bottomBound;
			topRight.x = bottomRight.x = topLeft.x + (scaledHeight * aspectRatio);
		}
		else
		{
			topLeft.y = marginTop + ((scaledHeight - Math.round(scaledWidth / aspectRatio)) / 2.0f);
			topRight.y = topLeft.y;
			bottomLeft.y = topLeft.y + (scaledWidth / aspectRatio);
			bottomRight.y = bottomLeft.y;

			bottomRight.x = topRight.x = rightBound;
		}

		updateHandles();
	}

	/**
	 * Returns the first corner, in the order top-left, bottom-left, top-right, bottom-right, whose
	 * squared distance is under 2*handleRadius², that is within about 1.41 handle radii; null if
	 * none.
	 */
	PointF findCornerAt(final float x, final float y)
	{
		if (((x - topLeft.x) * (x - topLeft.x)) + ((y - topLeft.y) * (y - topLeft.y)) < ((handleRadius * handleRadius) * 2))
			return topLeft;
		if (((x - bottomLeft.x) * (x - bottomLeft.x)) + ((y - bottomLeft.y) * (y - bottomLeft.y)) < ((handleRadius * handleRadius) * 2))
			return bottomLeft;
		if (((x - topRight.x) * (x - topRight.x)) + ((y - topRight.y) * (y - topRight.y)) < ((handleRadius * handleRadius) * 2))
			return topRight;
		if (((x - bottomRight.x) * (x - bottomRight.x)) + ((y - bottomRight.y) * (y - bottomRight.y)) < ((handleRadius * handleRadius) * 2))
			return bottomRight;

		return null;
	}

	/**
	 * Re-derives the mid-points and the four bar rectangles from the corners; run it after any
	 * corner change so hit tests and drawing agree.
	 */
	void updateHandles()
	{
		rightMid.x = topRight.x;
		leftMid.x = topLeft.x;
		topMid.y = topLeft.y;
		bottomMid.y = bottomLeft.y;
		rightMid.y = leftMid.y = topLeft.y + ((bottomLeft.y - topLeft.y) / 2);
		bottomMid.x = topMid.x = topLeft.x + ((topRight.x - topLeft.x) / 2);

		topHandleRect.set(topMid.x - handleHalfWidth, topMid.y - handleHalfHeight, topMid.x + handleHalfWidth, topMid.y + handleHalfHeight);
		bottomHandleRect.set(bottomMid.x - handleHalfWidth, bottomMid.y - handleHalfHeight, bottomMid.x + handleHalfWidth, bottomMid.y
				+ handleHalfHeight);
		leftHandleRect.set(leftMid.x - handleHalfHeight, leftMid.y - handleHalfWidth, leftMid.x + handleHalfHeight, leftMid.y + handleHalfWidth);
		rightHandleRect.set(rightMid.x - handleHalfHeight, rightMid.y - handleHalfWidth, rightMid.x + handleHalfHeight, rightMid.y
				+ handleHalfWidth);
	}

	/**
	 * Clamps the touch to the image, turns an edge drag into a corner drag with one coordinate
	 * pinned to that corner, and moves the chosen corner while the opposite corner stays fixed. In
	 * ratio modes y is derived from x so the box keeps aspectRatio: with ratio 2, dragging
	 * top-left 40 pixels right moves it 20 down. A null or unknown handle changes no corner but
	 * still refreshes the handles.
	 */
	void moveHandle(PointF handle, float x, float y)
	{
		// clamp x,y to the image bounds
		if (x < marginLeft)
			x = marginLeft;
		if (x > rightBound)
			x = rightBound;
		if (y < marginLeft)
			y = marginLeft;
		if (y > bottomBound)
			y = bottomBound;

		// convert mid-handle drags to corner drags: "pretend" the corner was dragged instead
		if (handle == leftMid)
		{
			handle = topLeft;
			y = topLeft.y;
		}
		else if (handle == topMid)
		{
			handle = topLeft;
			x = topLeft.x;
		}
		else if (handle == rightMid)
		{
			handle = bottomRight;
			y = bottomRight.y;
		}
		else if (handle == bottomMid)
		{
			handle = bottomRight;
			x = bottomRight.x;
		}

		if (handle == topLeft)
		{
			if (mode != MODE_FREE)
			{
				y = topLeft.y + ((x - topLeft.x) / aspectRatio);

				if (y < marginLeft)
				{
					y = marginTop;
					// If the ratio would push the top above the image, the top is pinned there and
					// x is recomputed so that width = height * aspectRatio.
					x = topRight.x - ((bottomLeft.y - marginTop) * aspectRatio);
				}
			}

			// The move is applied only if the box stays at least minCropSize in both directions;
			// otherwise the corner stays where it was.
			if (x <= topRight.x - minCropSize && y <= bottomLeft.y - minCropSize)
			{
				bottomLeft.x = topLeft.x = x;
				topRight.y = topLeft.y = y;
				leftMid.x = x;
				topMid.y = y;
			}
		}
		else if (handle == bottomLeft)
		{
			if (mode != MODE_FREE)
			{
				// Moving bottom-left outward, to the left, lowers it by that distance divided by
				// the ratio.
				y = bottomLeft.y + ((bottomLeft.x - x) / aspectRatio);

				if (y > bottomBound)
				{
					y = bottomBound;
					x = bottomRight.x - (aspectRatio * (bottomBound - topLeft.y));
				}
			}

			if (x <= bottomRight.x - minCropSize && y >= topLeft.y + minCropSize)
			{
				topLeft.x = bottomLeft.x = x;
				bottomRight.y = bottomLeft.y = y;
				leftMid.x = x;
				bottomMid.y = y;
			}
		}
		else if (handle == topRight)
		{
			if (mode != MODE_FREE)
			{
				// Moving top-right outward, to the right, raises it by that distance divided by
				// the ratio.
				y = topRight.y + ((topRight.x - x) / aspectRatio);

				if (y < marginTop)
				{
					y = marginTop;
					x = topLeft.x + ((bottomRight.y - marginTop) * aspectRatio);
				}
			}

			if (x >= topLeft.x + minCropSize && y <= bottomRight.y - minCropSize)
			{
				bottomRight.x = topRight.x = x;
				topLeft.y = topRight.y = y;
				rightMid.x = x;
				topMid.y = y;
			}
		}
		else if (handle == bottomRight)
		{
			if (mode != MODE_FREE)
			{
				// Moving bottom-right to the right lowers it; a bottom beyond the image is pinned
				// and x recomputed from the height.
				y = bottomRight.y + ((x - bottomRight.x) / aspectRatio);

				if (y > bottomBound)
				{
					y = bottomBound;
					x = bottomLeft.x + (aspectRatio * (bottomBound - topRight.y));
				}
			}

			if (x >= bottomLeft.x + minCropSize && y >= topRight.y + minCropSize)
			{
				topRight.x = bottomRight.x = x;
				bottomLeft.y = bottomRight.y = y;
				rightMid.x = x;
				bottomMid.y = y;
			}
		}

		updateHandles();
	}

	/**
	 * Same hit test as findCornerAt over the mid-points, in the order left, top, right, bottom;
	 * onTouchEvent uses it only in free mode.
	 */
	PointF findEdgeHandleAt(final float x, final float y)
	{
		if (((x - leftMid.x) * (x - leftMid.x)) + ((y - leftMid.y) * (y - leftMid.y)) < ((handleRadius * handleRadius) * 2))
			return leftMid;
		if (((x - topMid.x) * (x - topMid.x)) + ((y - topMid.y) * (y - topMid.y)) < ((handleRadius * handleRadius) * 2))
			return topMid;
		if (((x - rightMid.x) * (x - rightMid.x)) + ((y - rightMid.y) * (y - rightMid.y)) < ((handleRadius * handleRadius) * 2))
			return rightMid;
		if (((x - bottomMid.x) * (x - bottomMid.x)) + ((y - bottomMid.y) * (y - bottomMid.y)) < ((handleRadius * handleRadius) * 2))
			return bottomMid;

		return null;
	}

	/**
	 * Strict comparisons: a touch exactly on the border counts as outside.
	 */
	boolean isInsideCrop(final float x, final float y)
	{
		if (x <= topLeft.x || x >= bottomRight.x || y <= topLeft.y || y >= bottomRight.y)
			return false;

		return true;
	}

	/**
	 * Shrinks the offset so the box stays inside the image, then shifts all corners equally, so
	 * the size never changes. Example: with topLeft.x 40 and margin 36, dx -10 becomes -4.
	 */
	void moveCropBy(float dx, float dy)
	{
		if (topLeft.x + dx < marginLeft)
			dx = marginLeft - topLeft.x;

		if (topLeft.y + dy < marginLeft)
			dy = marginLeft - topLeft.y;

		if (bottomRight.x + dx > rightBound)
			dx = rightBound - bottomRight.x;

		if (bottomRight.y + dy > bottomBound)
			dy = bottomBound - bottomRight.y;

		topLeft.x += dx;
		topLeft.y += dy;

		bottomLeft.x += dx;
		bottomLeft.y += dy;

		topRight.x += dx;
		topRight.y += dy;

		bottomRight.x += dx;
		bottomRight.y += dy;

		updateHandles();
	}

	/**
	 * Each getter maps a view coordinate to bitmap pixels: subtract the margin, divide by
	 * imageScale, round, then multiply by sampleScale; negatives become 0. Example: x 162, margin
	 * 36, scale 0.504 gives 126/0.504 = 250.
	 */
	public int getBottomPos()
	{
		int bottom = sampleScale * Math.round((bottomRight.y - marginTop) / imageScale);
		if (bottom < 0)
			return 0;
		return bottom;
	}

	public int getLeftPos()
	{
		int left = sampleScale * Math.round((topLeft.x - marginLeft) / imageScale);
		if (left < 0)
			return 0;
		return left;
	}

	public int getRightPos()
	{
		int right = sampleScale * Math.round((bottomRight.x - marginLeft) / imageScale);
		if (right < 0)
			return 0;
		return right;
	}

	public int getTopPos()
	{
		int top = sampleScale * Math.round((topLeft.y - marginTop) / imageScale);
		if (top < 0)
			return 0;
		return top;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// draw bitmap
		if (bitmap != null)
		{
			if (!bitmap.isRecycled())
				canvas.drawBitmap(bitmap, matrix, imagePaint);
		}
		// Without a bitmap there are no corner points, and nothing to crop.
		else
			return;

		// Darkens only the image area in a separate layer, then erases the crop rectangle with
		// DST_OUT, so the image shows through there once the layer is merged back.
		final int cropLayer = canvas.saveLayer(marginLeft, marginTop, rightBound, bottomBound, null, Canvas.ALL_SAVE_FLAG);
		canvas.drawColor(0x95000000);

		// draw clear crop area
		canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, clearPaint);
		canvas.restoreToCount(cropLayer);

		float outsideLineHeight = (bottomLeft.y - topLeft.y);
		float outsideLineWidth = (topRight.x - topLeft.x);

		float insideSpacingX = outsideLineWidth / 3.0f;
		float insideSpacingY = outsideLineHeight / 3.0f;

		float currentX = topLeft.x;
		float currentY = topLeft.y;

		// Four lines each way at thirds: indexes 0 and 3 are the border, drawn with the thicker
		// outline paint, and 1 and 2 are the inner grid.
		for (int i = 0; i < 4; i++)
		{
			if ((i == 0) || (i == 3))
			{
				canvas.drawLine(currentX, topLeft.y, currentX, bottomLeft.y, outlinePaint);
				canvas.drawLine(topLeft.x, currentY, topRight.x, currentY, outlinePaint);
			}
			else
			{
				canvas.drawLine(currentX, topLeft.y, currentX, bottomLeft.y, gridPaint);
				canvas.drawLine(topLeft.x, currentY, topRight.x, currentY, gridPaint);
			}

			currentY += insideSpacingY;
			currentX += insideSpacingX;
		}

		canvas.drawCircle(topLeft.x, topLeft.y, handleRadius, handlePaint);
		canvas.drawCircle(bottomLeft.x, bottomLeft.y, handleRadius, handlePaint);
		canvas.drawCircle(topRight.x, topRight.y, handleRadius, handlePaint);
		canvas.drawCircle(bottomRight.x, bottomRight.y, handleRadius, handlePaint);

		// Edge bars are drawn only in free mode, matching where onTouchEvent looks for them.
		if (mode == MODE_FREE)
		{
			canvas.drawRoundRect(leftHandleRect, cornerRadius, cornerRadius, handlePaint);
			canvas.drawRoundRect(topHandleRect, cornerRadius, cornerRadius, handlePaint);
			canvas.drawRoundRect(rightHandleRect, cornerRadius, cornerRadius, handlePaint);
			canvas.drawRoundRect(bottomHandleRect, cornerRadius, cornerRadius, handlePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// match the size of the drawn bitmap plus padding
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size offered by the parent is replaced by the image size plus padding, leaving
		// basePadding on each side.
		setMeasuredDimension(Math.round(bitmapWidth * imageScale) + padding, Math.round(bitmapHeight * imageScale) + padding);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (bitmap == null)
			return false;
		float x = event.getX();
		float y = event.getY();

		moved = false;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Corners take priority over edge handles, and handles over the interior; dragging
				// is set only when the touch begins with no handle hit.
				activeHandle = findCornerAt(x, y);

				if (activeHandle == null)
				{
					if (mode == MODE_FREE)
						activeHandle = findEdgeHandleAt(x, y);
					if (activeHandle == null)
					{
						dragging = isInsideCrop(x, y);
						lastTouchX = x;
						lastTouchY = y;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if ((activeHandle == null) && dragging)
				{
					float dx = x - lastTouchX;
					float dy = y - lastTouchY;
					moveCropBy(dx, dy);

					lastTouchX = x;
					lastTouchY = y;
				}
				else
				{
					// Also reached when the touch began outside the crop with no handle; then
					// moveHandle receives null and only refreshes the handles.
					moved = true;
					moveHandle(activeHandle, x, y);
				}
				break;

			case MotionEvent.ACTION_UP:
				// Handle moves already happened during the move events; in the no-handle case
				// moveHandle again receives null.
				if (activeHandle != null)
					dragging = false;
				else
				{
					dragging = false;
					moved = true;
					moveHandle(activeHandle, x, y);
				}
				break;
		}

		// Every event triggers a redraw, and returning true keeps the rest of the gesture coming
		// to this view.
		postInvalidate();

		return true;
	}

	/**
	 * An out-of-range mode keeps the current one but still reapplies it. Any ratio mode re-centers
	 * the crop at full size, discarding the user's adjustments; free mode keeps the current box
	 * and sets aspectRatio to 1, which moveHandle does not use in that mode.
	 */
	public void setMode(int mode)
	{
		if ((mode >= 0) && (mode < 11))
			this.mode = mode;

		if (this.mode == MODE_FREE)
			aspectRatio = 1.0f;
		if (this.mode == MODE_SQUARE)
			aspectRatio = 1.0f;
		else if (this.mode == MODE_W2H1)
			aspectRatio = 2.0f;
		else if (this.mode == MODE_W1H2)
			aspectRatio = 1.0f / 2.0f;
		else if (this.mode == MODE_W3H2)
			aspectRatio = 3.0f / 2.0f;
		else if (this.mode == MODE_W2H3)
			aspectRatio = 2.0f / 3.0f;
		else if (this.mode == MODE_W4H3)
			aspectRatio = 4.0f / 3.0f;
		else if (this.mode == MODE_W3H4)
			aspectRatio = 3.0f / 4.0f;
		else if (this.mode == MODE_W5H4)
			aspectRatio = 5.0f / 4.0f;
		else if (this.mode == MODE_W4H5)
			aspectRatio = 4.0f / 5.0f;
		else if (this.mode == MODE_W16H9)
			aspectRatio = 16.0f / 9.0f;

		if (this.mode != MODE_FREE && bitmap != null)
			updateCropForRatio();

		postInvalidate();
	}
}
