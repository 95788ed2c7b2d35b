/*
 * Lets the user place one photo inside a chosen decorative frame, edit it, and write the result to
 * an image file. onCreate decodes the photo named in the intent, loads the frame list, and selects
 * frame 1 before it builds the inner FrameCanvasView. resetLayout turns the screen size and the
 * frame and photo sizes into matrices that drawFrame draws with. Dragging, pinching, rotating,
 * flipping, cropping, blurring and effects all change the activity's shared bitmaps and
 * imageMatrix, which is then pushed to the sticker and text views. SaveImageTask renders the same
 * scene at output resolution through saveToFile, then shows a message, shares the file or opens
 * SaveActivity.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;
import com.bramerel.collage.musically.grid.canvas.DecorateData;
import com.bramerel.collage.musically.grid.canvas.DecorateMatrix;
import com.bramerel.collage.musically.grid.canvas.DecorateView;
import com.bramerel.collage.musically.grid.canvas.TextData;
import com.bramerel.collage.musically.grid.canvas.TextDecorateView;
import com.bramerel.collage.musically.grid.canvas.TextHelper;
import com.bramerel.collage.musically.grid.collage.CollageUtils;
import com.bramerel.collage.musically.grid.collage.SaveActivity;
import com.bramerel.collage.musically.grid.collage.TouchGestureDetector;
import com.bramerel.collage.musically.grid.common.AdUtils;
import com.bramerel.collage.musically.grid.common.CustomAsyncTask;
import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.data.FrameData;
import com.bramerel.collage.musically.grid.image.ImagePicker;
import com.bramerel.collage.musically.grid.image.ImageUtils;
import com.bramerel.collage.musically.grid.squareartlibrary.EffectFragment;
import com.bramerel.collage.musically.grid.squareartlibrary.EffectParameter;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerData;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerHelper;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerView;
import com.bramerel.editor.summer.frames.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameActivity extends android.support.v4.app.FragmentActivity {
    protected static final String TAG = FrameActivity.class.getSimpleName();
    Context context = this;
    FragmentActivity activity = this;
    /**
     * Starts at 600, but onCreate replaces it with the intent's MAX_SIZE value before decoding the
     * photo.
     */
    int maxSize = 600;
    /**
     * drawFrame and openCropFragment show effectBitmap in the photo's place only while this is 0
     * or 2, and it starts at 2.
     */
    int editMode = 2;
    int screenWidth, screenHeight;
    /**
     * Index into frameItems; selectFrame, drawFrame, resetLayout and saveToFile treat 0 as the
     * unframed mode, where the photo is fitted and drawn alone. onCreate begins with 1, matching
     * setSelectedPosition(1, false).
     */
    int frameIndex = 1;
    /**
     * Holds the request code of the pick in progress, so ImagePickCallback knows whether the file
     * replaces the photo or the background; -1 when no pick is pending.
     */
    private int pendingPick = -1;
    /**
     * Index into toolButtons of the highlighted button, or -1 when none is highlighted.
     */
    private int selectedTool = -1;
    int stickerContainerId = R.id.sticker_grid_fragment_container;
    int textContainerId = R.id.pip_text_view_fragment_container;
    /**
     * Action codes passed to SaveImageTask: 4 saves and then closes the activity, 5 shares the
     * file, 3 opens SaveActivity.
     */
    int saveAction = 4, shareAction = 5, saveOnlyAction = 3;
    /**
     * Returning from SaveActivity with this code shows the interstitial ad in onActivityResult.
     */
    private final int saveRequestCode = 357;
    /**
     * Icons for unselected buttons; positions match toolButtons and the tool panel indexes 0 to 3.
     */
    private final static int[] pinkIconIds = {
            R.drawable.ic_frame_pic_pink,
            R.drawable.square_tools_pink,
            R.drawable.collage_border_pink,
            R.drawable.collage_blur_pink,
    };
    /**
     * Icons for the selected button, in the same order as pinkIconIds.
     */
    private final static int[] whiteIconIds = {
            R.drawable.ic_frame_pic_white,
            R.drawable.square_tools,
            R.drawable.collage_border,
            R.drawable.collage_blur
    };
    /**
     * A pick with this code becomes the blurred square background through loadSourceBitmap.
     */
    private final int altPickRequest = 221;
    /**
     * A pick with this code replaces the photo shown inside the frame.
     */
    private final int pickRequest = 443;
    /**
     * All four are rebuilt by resetLayout: thumbMatrix places the background, previewMatrix the
     * decorative frameMask, overlayMatrix the frame-shaped frameBitmap, and imageMatrix the photo,
     * which the gestures and transforms also change.
     */
    Matrix thumbMatrix, previewMatrix, overlayMatrix, imageMatrix;
    /**
     * originalBitmap is the photo; thumbBitmap is the background, first the photo object itself;
     * effectBitmap is its blurred or effect-applied version; frameMask is the frame drawn on top;
     * frameBitmap is the black area that limits where the photo shows.
     */
    Bitmap originalBitmap, thumbBitmap, effectBitmap, frameMask, frameBitmap, blendBitmap;
    ArrayList<FrameItem> frameItems;
    FrameLayout stickerContainer;
    RelativeLayout mainLayout;
    /**
     * Used by resetLayout both for the vertical space given to the frame and for centring it on
     * the screen.
     */
    private float statusBarHeight;
    Button[] toolButtons;
    ViewFlipper toolFlipper;
    ImagePicker pickerHelper;
    FrameCanvasView frameView;
    StickerHelper stickerHelper;
    /**
     * Reused by composeMatrix on every call, so each caller receives this same instance.
     */
    Matrix transformMatrix = new Matrix();
    Matrix offsetMatrix = new Matrix();
    final int initialMode = 1;
    ImagePicker.OnImagePickedListener loadListener = new ImagePickCallback();
    private Animation slideOutRight;
    private Animation slideInRight;
    private Animation slideOutLeft;
    private Animation slideInLeft;
    android.support.v7.app.AlertDialog alertDialog;
    private TextView blurText;
    EffectFragment effectFragment;
    EffectParameter effectData;
    /**
     * onCreate sets these to 92 and 140 density-independent pixels; updateBounds subtracts
     * footerOffset from the screen height.
     */
    float headerOffset;
    float footerOffset;
    /**
     * Measured once by the footer's global layout listener; until then it is 0 and resetLayout
     * uses the header_height dimension instead.
     */
    private int footerHeight;
    private RecyclerView frameRecycler;
    private RecyclerView.LayoutManager frameLayoutManager;
    private FrameAdapter frameAdapter;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    AdView adView;
    TextHelper textHelper;
    private CropFragment cropFragment;
    boolean enabled = true;

    /**
     * Copies a width by height region whose top-left corner is at (x, y) in source: the source is
     * drawn shifted by (-x, -y), so for an 800x600 source, x = 100 and a 600x600 size the result
     * holds columns 100 to 699. Parts of the region outside the source stay transparent, and the
     * flag only sets bitmap filtering on the paint.
     */
    public static Bitmap cropBitmap(Bitmap source, int x, int y, int width, int height, boolean wantsMemorySaving) {
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dest);

        Paint p = new Paint();
        p.setFilterBitmap(wantsMemorySaving);

        c.drawBitmap(source, -x, -y, p);
        return dest;
    }

    /**
     * This decodes at half the size, then recycles the previous thumbBitmap unless it is the photo
     * itself. On a failed decode, nothing changes.
     */
    private void loadSourceBitmap(String filePath, int size) {
        Bitmap loaded = ImageUtils.decodeBitmap(filePath, size / 2);
        if (loaded != null) {
            // onCreate sets thumbBitmap to the photo object itself, so recycling it here would
            // destroy the photo still in use.
            if (thumbBitmap != null && thumbBitmap != originalBitmap) {
                thumbBitmap.recycle();
            }
            thumbBitmap = loaded;
            int w = thumbBitmap.getWidth();
            int h = thumbBitmap.getHeight();
            Bitmap cropped = null;

            // Cuts the centred square from the longer side; for an 800x600 decode the crop starts
            // at x = 400 - 300 = 100 and is 600x600. A square image is kept as decoded.
            if (w > h) {
                cropped = cropBitmap(thumbBitmap, w / 2 - h / 2, 0, h, h, false);
            } else if (w < h) {
                cropped = cropBitmap(thumbBitmap, 0, h / 2 - w / 2, w, w, false);
            }

            // Without a crop, the decoded bitmap itself stays as thumbBitmap and must not be
            // recycled.
            if (cropped != null && thumbBitmap != cropped) {
                if (thumbBitmap != null) {
                    thumbBitmap.recycle();
                }
                thumbBitmap = cropped;
            }
            if (blendBitmap != null) {
                blendBitmap.recycle();
            }
            blendBitmap = null;

            // The area relative to a 400x400 image, so the radius grows with the width: 9 × width
            // / 400. A 300-pixel square gives 9 × 0.75 = 6.75, rounded to 7; a 50-pixel square
            // gives 1, raised to the minimum of 2.
            float scale = thumbBitmap.getWidth() * thumbBitmap.getWidth() / (400.0f * 400.0f);
            int radius = Math.round(9.0f * (float) Math.sqrt(scale));
            if (radius < 2) {
                radius = 2;
            }
            // The Blurry library returns a blurred bitmap of the given size, and that result
            // replaces thumbBitmap, so the background is drawn blurred.
            if (context != null) {
                jp.wasabeef.blurry.internal.BlurFactor ops = new jp.wasabeef.blurry.internal.BlurFactor();
                ops.width = thumbBitmap.getWidth();
                ops.height = thumbBitmap.getHeight();
                ops.radius = radius;
                thumbBitmap = jp.wasabeef.blurry.internal.Blur.of(context, thumbBitmap, ops);
            }
        }
    }

    /**
     * Only the size of the given bitmap is kept: the result is an opaque black bitmap of the same
     * dimensions, and the argument is recycled, so the caller must not use it afterwards.
     */
    private Bitmap createBlackCopy(Bitmap overlayBitmap) {
        Bitmap overlayCopy = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        new Canvas(overlayCopy).drawColor(Color.BLACK);
        overlayBitmap.recycle();
        return overlayCopy;
    }

    /**
     * Stores the reference as given; onCreate passes the photo itself, which is why
     * loadSourceBitmap checks for that object before recycling.
     */
    public void setThumbBitmap(Bitmap blurredThumbnail) {
        thumbBitmap = blurredThumbnail;
    }

    /**
     * Button views are looked up on first use, in the same order as the icon arrays. The previous
     * button gets its unselected look back, then the new one gets the red background, white icon
     * and white text. An index of -1 only clears the selection; other values must be 0 to 3.
     */
    private void selectTool(int index) {
        if (toolButtons == null) {
            toolButtons = new Button[4];
            toolButtons[0] = findViewById(R.id.button_pip);
            toolButtons[1] = findViewById(R.id.button_pip_layout);
            toolButtons[2] = findViewById(R.id.button_pip_blender);
            toolButtons[3] = findViewById(R.id.button_pip_blur);
        }
        if (selectedTool >= 0) {
            Button selButton = toolButtons[selectedTool];
            selButton.setBackgroundResource(com.bramerel.editor.summer.frames.R.drawable.collage_footer_button);
            selButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    android.support.v4.content.ContextCompat.getDrawable(this, pinkIconIds[selectedTool]), null, null);
            selButton.setTextColor(android.support.v4.content.ContextCompat.getColor(this, com.bramerel.editor.summer.frames.R.color.black_30));
        }
        if (index >= 0) {
            Button newButton = toolButtons[index];
            newButton.setBackgroundResource(com.bramerel.editor.summer.frames.R.color.red_main);
            newButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    android.support.v4.content.ContextCompat.getDrawable(this, whiteIconIds[index]), null, null);
            newButton.setTextColor(android.support.v4.content.ContextCompat.getColor(this, com.bramerel.editor.summer.frames.R.color.white));
        }
        selectedTool = index;
    }

    /**
     * Negative indexes become 0, and indexes past the end become the last item: with 10 items, 15
     * selects 9. Index 0 loads no bitmaps, so the frame bitmaps loaded last stay in place and
     * resetLayout keeps reading them for its offsets.
     */
    private void selectFrame(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index == 0) {
            frameIndex = index;
            if (frameView != null) {
                frameView.resetLayout();
                frameView.invalidate();
            }
        } else {
            frameIndex = index > frameItems.size() - 1 ? frameItems.size() - 1 : index;
            if (frameMask != null) {
                frameMask.recycle();
            }
            // The item's frameResId becomes the decorative frame drawn on top, while its maskResId
            // only gives the size of the black area built by loadFrameBitmap.
            frameMask = BitmapFactory.decodeResource(getResources(), frameItems.get(frameIndex).frameResId);
            if (frameBitmap != null) {
                frameBitmap.recycle();
            }
            frameBitmap = loadFrameBitmap(frameItems.get(frameIndex).maskResId);
            // During onCreate frameView does not exist yet, so the bitmaps are only loaded here
            // and the FrameCanvasView constructor lays them out.
            if (frameView != null) {
                frameView.resetLayout();
                frameView.invalidate();
            }
            CollageUtils.logMemory(context);
        }
    }

    /**
     * The order of FrameData.frames sets the adapter positions, and therefore the values
     * frameIndex takes.
     */
    private void loadFrameItems() {
        for (FrameItem item : FrameData.frames) {
            frameItems.add(item);
        }
    }

    /**
     * Offers three choices: save with saveAction, which closes the activity after a successful
     * write, dismiss the dialog, or close without saving.
     */
    private void showCancelDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage(getString(com.bramerel.editor.summer.frames.R.string.save_image_lib_save_image_message))
                .setCancelable(true)
                .setPositiveButton(getString(com.bramerel.editor.summer.frames.R.string.positive_dialog_button),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new SaveImageTask().execute(saveAction);
                            }
                        })
                .setNegativeButton(getString(com.bramerel.editor.summer.frames.R.string.negative_dialog_button),
                        new DoNothingClickListener())
                .setNeutralButton(getString(com.bramerel.editor.summer.frames.R.string.save_image_lib_save_no),
                        new FinishClickListener());
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Receives the result of both pick kinds and uses pendingPick to choose between them:
     * pickRequest replaces the photo, altPickRequest replaces the background.
     */
    class ImagePickCallback implements ImagePicker.OnImagePickedListener {

        @Override
        public void onImagePicked() {
            int pickMaxSize = CollageUtils.getMaxSize(context, 1, 600.0f);
            String filePath = pickerHelper.selectedImagePath;
            if (pendingPick == pickRequest) {
                Bitmap pickedBitmap = ImageUtils.decodeBitmap(filePath, pickMaxSize);
                // If the new photo fails to decode, the current photo and layout stay as they are.
                if (pickedBitmap == null) {
                    pendingPick = -1;
                    return;
                }
                if (originalBitmap != null) {
                    originalBitmap.recycle();
                }
                originalBitmap = pickedBitmap;
                // The old blur or effect belonged to the previous photo, so it is dropped and
                // drawFrame falls back to the new photo.
                if (effectBitmap != null) {
                    effectBitmap.recycle();
                }
                effectBitmap = null;

                if (frameView != null) {
                    frameView.imageWidth = originalBitmap.getWidth();
                    frameView.imageHeight = originalBitmap.getHeight();
                    frameView.imageBounds.set(0, 0, frameView.imageWidth, frameView.imageHeight);
                    frameView.resetLayout();
                    frameView.invalidate();
                }
                // Clearing the pending code here also keeps the background check below from
                // handling the same file again.
                pendingPick = -1;
            }
            if (pendingPick == altPickRequest) {
                loadSourceBitmap(filePath, pickMaxSize);
            }
            // Both kinds of pick change sizes that resetLayout reads, so the layout is rebuilt
            // after either one.
            if (frameView != null) {
                frameView.resetLayout();
                frameView.invalidate();
            }
            pendingPick = -1;
        }
    }

    /**
     * Closes the activity without saving.
     */
    class FinishClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Lets the button only dismiss the dialog.
     */
    class DoNothingClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Every child must be a DecorateView, otherwise the cast throws. Children without a view
     * matrix are skipped. Each child receives its view matrix followed by the given photo matrix.
     */
    void applyMatrixToStickers(Matrix matrix) {
        if (matrix == null || stickerContainer == null) {
            return;
        }
        if (stickerContainer.getChildCount() > 0) {
            int children = stickerContainer.getChildCount();
            for (int index = 0; index < children; index++) {
                DecorateView stickerView = (DecorateView) stickerContainer.getChildAt(index);
                DecorateData decorateData = stickerView.getData();
                DecorateMatrix decorateMatrix = decorateData.getViewMatrix();
                if (decorateMatrix != null) {
                    stickerView.setMatrix(decorateMatrix);

                    DecorateMatrix baseMatrix = new DecorateMatrix(decorateData.getMatrix());
                    baseMatrix.postConcat(matrix);

                    stickerView.setMatrix(baseMatrix);
                    stickerView.postInvalidate();
                }
            }
        }
    }

    /**
     * Every view added to the sticker container must be a DecorateView, as the cast in
     * onChildViewAdded shows. Each one gets a touch-up listener that stores the current photo
     * matrix in the decoration's data.
     */
    class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        class DecorateTouchListener implements DecorateView.OnDecorateViewTouchUp {

            @Override
            public void onDecorateViewTouchUp(DecorateData newDecorateData) {
                newDecorateData.setImageMatrix(composeMatrix());
            }
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateTouchListener());
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Only the first handler that applies does anything, in this order: the crop screen, the text
     * editor, the text menu, the sticker editor or the decoration selection, the effect screen,
     * the tool panel, and finally the exit dialog. The helpers are created here if they do not
     * exist yet.
     */
    @Override
    public void onBackPressed() {
        if (stickerHelper == null) {
            stickerHelper = new StickerHelper();
        }
        if (textHelper == null) {
            textHelper = new TextHelper();
        }
        if (cropFragment != null && cropFragment.isVisible()) {
            cropFragment.notifyCancel();
        } else if (textHelper != null && textHelper.closeTextEditor(activity)) {
            // handled by the text editor
        } else if ((textHelper != null) && (textHelper.closeTextMenu(activity))) {
            // handled by the text menu
        } else if (stickerHelper != null && stickerHelper.closeStickerEditor() ||
                (textHelper != null && stickerContainer != null &&
                        TextHelper.clearSelection(stickerContainer))
                ) {
            // handled by the sticker editor or the decoration selection
        } else if (effectFragment != null && effectFragment.isVisible()) {
            // The fragment gets the first chance to handle the key; it is hidden only when it does
            // not.
            if (!effectFragment.handleBackPressed()) {
                toggleEffectFragment(false);
            }
        } else if (toolFlipper.getDisplayedChild() != 4) {
            showTool(4);
        } else {
            showCancelDialog();
        }
    }

    /**
     * The view that draws the background, the photo inside the frame and the frame on top, and
     * turns touch and pinch gestures into changes of imageMatrix. It reads and writes the
     * activity's bitmaps and matrices directly.
     */
    class FrameCanvasView extends View {
        /**
         * The size passed to CollageUtils.getOutputSize, which gives the longest side of the saved
         * image.
         */
        int maxDecodeSize = 1280;
        /**
         * The vertical space in pixels left for the frame: the screen height minus padding, status
         * bar, header and footer, as computed in resetLayout.
         */
        private float viewWidthRef;
        RectF mappedRect = new RectF();
        RectF imageRect = new RectF();
        float lastX, lastY;
        private int activePointerId = -1;
        RectF overlayBounds = new RectF();
        /**
         * The smallest scale a pinch may leave on imageMatrix.
         */
        float minScale = 0.05f;
        Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        float[] centerPoints = new float[2];
        float imageWidth, imageHeight;
        RectF layerBounds = new RectF();
        /**
         * Set on each touch down; while true, move events do not drag the photo.
         */
        boolean outsideTouch = true;
        float offsetX, offsetY;
        float[] matrixValues = new float[9];
        private ScaleGestureDetector scaleDetector;
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        float viewWidth, viewHeight;
        /**
         * Screen pixels per frame pixel, chosen in resetLayout so the frame fits either the width
         * or the free height.
         */
        private float fitScale;
        float[] mapPoints = new float[2];
        PointF centerPoint = new PointF();
        boolean pointerDown = false;
        /**
         * The photo's own bounds in its pixels, updated after a crop and after a new photo is
         * picked.
         */
        private RectF imageBounds = new RectF();
        float pinchOffset = 0, targetWidth;
        Path verticalGuide, horizontalGuide;
        float maxScale = 4f;
        private TouchGestureDetector gestureHelper;
        TouchGestureDetector.OnTouchGestureListener gestureListener = new TouchGestureDetector.OnTouchGestureListener() {
            @Override
            public void onGesture(TouchGestureDetector detector) {
            }
        };
        Paint dashPaint = new Paint();
        /**
         * The radius last applied, so setBlurRadius does nothing when the value has not changed.
         */
        public int blurRadius = 0;
        private int rotationDegrees = 0;

        /**
         * resetLayout runs inside the constructor, so the activity must already have screenWidth,
         * screenHeight, statusBarHeight and a decoded originalBitmap, and targetWidth is set first
         * because fitsWidth reads it. The dash width is screenWidth / 120: 9 pixels on a
         * 1080-pixel screen, or 5 when the width is 0.
         */
        public FrameCanvasView(Context context) {
            super(context);
            // SRC_IN keeps the photo only where the layer already holds pixels from frameBitmap.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            targetWidth = screenWidth;
            updateBounds();
            resetLayout();
            scaleDetector = new ScaleGestureDetector(context, new PinchListener());
            imageWidth = originalBitmap.getWidth();
            imageHeight = originalBitmap.getHeight();
            verticalGuide = new Path();
            horizontalGuide = new Path();

            gestureHelper = new TouchGestureDetector(gestureListener);
            imageBounds.set(0, 0, imageWidth, imageHeight);
            float strokeFactor = screenWidth / 120.0f;
            if (strokeFactor <= 0) {
                strokeFactor = 5;
            }
            dashPaint.setStrokeWidth(strokeFactor);
            dashPaint.setPathEffect(
                    new DashPathEffect(new float[]{strokeFactor, strokeFactor}, 0));
            dashPaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Checks whether the frame, scaled to the full target width, fits in the free vertical
         * space. With a 1080-pixel target and a 600x800 frame, the scale is 1.8 and the height
         * 1440, so 1500 free pixels give true and 1200 give false. frameMask must be loaded.
         */
        public boolean fitsWidth() {
            float imageScale = targetWidth / frameMask.getWidth();
            if (viewWidthRef >= imageScale * frameMask.getHeight()) {
                return true;
            }
            return false;
        }

        /**
         * Redraws the scene at output resolution instead of copying the screen: the region around
         * the photo or frame is moved to the origin and scaled so its longer side becomes the size
         * from getOutputSize. Returns the written path, or null on failure.
         */
        private String saveToFile() {
            float saveOffsetX, saveOffsetY;

            float sourceWidth, sourceHeight, displayScale, outputScale;
            int maxWidth = CollageUtils.getOutputSize(context, maxDecodeSize);
            Bitmap output;
            Canvas canvas;

            // Unframed mode uses the region where resetLayout fitted the photo, below the header
            // offset.
            if (frameIndex == 0) {
                sourceWidth = originalBitmap.getWidth();
                sourceHeight = originalBitmap.getHeight();

                float displayScaleW = viewWidth / sourceWidth;
                float displayScaleH = viewHeight / sourceHeight;
                // Fit, not cover. In a 1080x1500 view, a 2000x1000 photo gives min(0.54, 1.5) =
                // 0.54 and 1080x540 pixels, centred 480 pixels below the header offset. With a
                // 1280 output size the scale is 1280 / 1080 and the file is 1280x640.
                displayScale = Math.min(displayScaleW, displayScaleH);

                saveOffsetX = (viewWidth - sourceWidth * displayScale) / 2;
                saveOffsetY = headerOffset + (viewHeight - sourceHeight * displayScale) / 2;

                int outputWidth = (int) (sourceWidth * displayScale);
                int outputHeight = (int) (sourceHeight * displayScale);
                outputScale = (float) maxWidth / Math.max(outputHeight, outputWidth);

                // create output bitmap
                int bitmapWidth = (int) (outputWidth * outputScale);
                int bitmapHeight = (int) (outputHeight * outputScale);
                // If scaling truncates a side to 0, the unscaled size is used so createBitmap
                // still gets positive sizes.
                output = Bitmap.createBitmap(bitmapWidth > 0 ? bitmapWidth : outputWidth,
                        bitmapHeight > 0 ? bitmapHeight : outputHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(output);
                Matrix outputMatrix = new Matrix();
                outputMatrix.reset();
                outputMatrix.postTranslate(-saveOffsetX, -saveOffsetY);
                outputMatrix.postScale(outputScale, outputScale);
                canvas.setMatrix(outputMatrix);

                // The canvas matrix makes drawFrame's screen coordinates land inside the output
                // bitmap, so the same drawing code serves the screen and the file.
                drawFrame(canvas);
                // canvas.setMatrix replaces the whole matrix, so each decoration rebuilds the
                // move-and-scale step on top of its own matrix.
                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    Matrix decorateMatrix = new Matrix();
                    View v = stickerContainer.getChildAt(index);

                    if (v instanceof StickerView) {
                        StickerView tempView = ((StickerView) v);
                        StickerData decorateData = tempView.getStickerData();
                        decorateMatrix.set(decorateData.getMatrix());
                        decorateMatrix.postTranslate(-saveOffsetX, -saveOffsetY);
                        decorateMatrix.postScale(outputScale, outputScale);
                        canvas.setMatrix(decorateMatrix);

                        Bitmap decorateBitmap = tempView.bitmap;
                        if (decorateBitmap != null && !decorateBitmap.isRecycled()) {
                            canvas.drawBitmap(decorateBitmap, decorateData.xPos, decorateData.yPos, tempView.paint);
                        }
                        // Moves on to the next child so a sticker is not checked again as text.
                        continue;
                    }
                    if (v instanceof TextDecorateView) {
                        TextDecorateView tempView = ((TextDecorateView) v);
                        TextData textData = tempView.getTextData();

                        // An empty text matrix leaves the identity from new Matrix(), so the text
                        // is placed only by the output move and scale.
                        if (!textData.isMatrixEmpty()) {
                            decorateMatrix.set(textData.getMatrix());
                        }
                        decorateMatrix.postTranslate(-saveOffsetX, -saveOffsetY);
                        decorateMatrix.postScale(outputScale, outputScale);
                        canvas.setMatrix(decorateMatrix);

                        TextHelper.drawText(canvas, textData, screenWidth);
                    }

                }
            } else {
                // A frame's region starts at the frame's top-left corner on screen, as resetLayout
                // placed it.
                saveOffsetX = offsetX;
                saveOffsetY = offsetY;

                sourceWidth = frameMask.getWidth();
                sourceHeight = frameMask.getHeight();

                // Uses the same choice as resetLayout, so the region matches the frame's size on
                // screen. For example, a 600x800 frame at 1.5 gives 900x1200, and a 1280 output
                // size makes the file 960x1280.
                if (fitsWidth()) {
                    displayScale = Math.min(viewWidth / sourceWidth, viewHeight / sourceHeight);
                } else {
                    displayScale = fitScale;
                }

                int outputWidth = (int) (sourceWidth * displayScale);
                int outputHeight = (int) (displayScale * sourceHeight);
                outputScale = (float) maxWidth / Math.max(outputHeight, outputWidth);

                // create output bitmap
                int bitmapWidth = (int) (outputWidth * outputScale);
                int bitmapHeight = (int) (outputHeight * outputScale);
                output = Bitmap.createBitmap(bitmapWidth > 0 ? bitmapWidth : outputWidth,
                        bitmapHeight > 0 ? bitmapHeight : outputHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(output);
                Matrix outputMatrix = new Matrix();
                outputMatrix.reset();
                outputMatrix.postTranslate(-saveOffsetX, -saveOffsetY);
                outputMatrix.postScale(outputScale, outputScale);
                canvas.setMatrix(outputMatrix);

                drawFrame(canvas);

                for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                    Matrix decorateMatrix = new Matrix();
                    View v = stickerContainer.getChildAt(index);
                    if (v instanceof StickerView) {
                        StickerView tempView = ((StickerView) v);
                        StickerData decorateData = tempView.getStickerData();
                        decorateMatrix.set(decorateData.getMatrix());
                        decorateMatrix.postTranslate(-saveOffsetX, -saveOffsetY);
                        decorateMatrix.postScale(outputScale, outputScale);
                        canvas.setMatrix(decorateMatrix);

                        Bitmap decorateBitmap = tempView.bitmap;
                        if (decorateBitmap != null && !decorateBitmap.isRecycled()) {
                            canvas.drawBitmap(decorateBitmap, decorateData.xPos, decorateData.yPos, tempView.paint);
                        }
                        continue;
                    }
                    if (v instanceof TextDecorateView) {
                        TextDecorateView tempView = ((TextDecorateView) v);
                        TextData textData = tempView.getTextData();
                        if (!textData.isMatrixEmpty()) {
                            decorateMatrix.set(textData.getMatrix());
                        }
                        decorateMatrix.postTranslate(-saveOffsetX, -saveOffsetY);
                        decorateMatrix.postScale(outputScale, outputScale);
                        canvas.setMatrix(decorateMatrix);

                        TextHelper.drawText(canvas, textData, screenWidth);
                    }

                }
            }

            // transparent layers need PNG
            boolean alphaEnabled = frameView.overlayPaint.getAlpha() < 255 ||
                    frameView.backgroundPaint.getAlpha() < 255;

            // The name uses the current time in milliseconds under the app's directory on external
            // storage; mkdirs creates that folder if it does not exist.
            String savedFilePath = Environment.getExternalStorageDirectory().toString() +
                    getString(com.bramerel.editor.summer.frames.R.string.directory) + String.valueOf(System.currentTimeMillis()) +
                    (alphaEnabled ? ".png" : ".jpg");
            File file = new File(savedFilePath);
            file.getParentFile().mkdirs();
            OutputStream fout = null;
            try {
                fout = new FileOutputStream(savedFilePath);
                if (alphaEnabled) {
                    output.compress(Bitmap.CompressFormat.PNG, 100, fout);
                } else {
                    output.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                }
                fout.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                savedFilePath = null;
            } catch (IOException e) {
                e.printStackTrace();
                savedFilePath = null;
            } finally {
                // If opening or writing fails, the path returned is null; the bitmap is still
                // recycled.
                try {
                    if (fout != null) {
                        fout.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The output bitmap is recycled in every case once the write is done.
            output.recycle();

            return savedFilePath;
        }

        /**
         * With a frame the order is: the background clipped to the frame's rectangle, then an
         * isolated layer with frameBitmap and the photo drawn SRC_IN onto it, then the decorative
         * frameMask on top. In unframed mode only the photo or its effect version is drawn.
         */
        private void drawFrame(Canvas canvas) {
            if (frameIndex != 0) {
                // the background, behind the frame and within it: the photo, or the blurred pick
                if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                    // save and restore keep the clip from cutting off the later steps.
                    canvas.save();
                    canvas.clipRect(offsetX, offsetY, offsetX + frameMask.getWidth() * fitScale,
                            offsetY + frameMask.getHeight() * fitScale);
                    canvas.drawBitmap(thumbBitmap, thumbMatrix, null);
                    canvas.restore();
                }
                // The layer covers the whole screen; its contents are composited back at
                // restoreToCount.
                layerBounds.set(0, 0, screenWidth, screenHeight);
                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                    // the photo is drawn SRC_IN onto the frame shape inside its own layer
                    int layerSaveId = canvas.saveLayer(layerBounds, null,
                            Canvas.MATRIX_SAVE_FLAG |
                                    Canvas.CLIP_SAVE_FLAG |
                                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                                    Canvas.CLIP_TO_LAYER_SAVE_FLAG
                    );
                    // backgroundPaint's alpha, set by a seek bar, controls how strongly this area,
                    // and with it the photo inside, shows.
                    canvas.drawBitmap(frameBitmap, overlayMatrix, backgroundPaint);

                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        // The blurred or effect version takes the photo's place only in edit modes
                        // 0 and 2.
                        if (effectBitmap != null && !effectBitmap.isRecycled() && (editMode == 0 || editMode == 2)) {
                            canvas.drawBitmap(effectBitmap, imageMatrix, maskPaint);
                        } else {
                            canvas.drawBitmap(originalBitmap, imageMatrix, maskPaint);
                        }
                    }
                    canvas.restoreToCount(layerSaveId);
                }
                if (frameMask != null && !frameMask.isRecycled()) {
                    // overlayPaint's alpha, set by the foreground seek bar, fades the frame
                    // itself.
                    canvas.drawBitmap(frameMask, previewMatrix, overlayPaint);
                }
            } else {
                // Unframed mode has nothing else to draw when the photo is missing or recycled.
                if (originalBitmap == null || originalBitmap.isRecycled()) {
                    return;
                }
                if (effectBitmap != null && !effectBitmap.isRecycled() && (editMode == 0 || editMode == 2)) {
                    canvas.drawBitmap(effectBitmap, imageMatrix, overlayPaint);
                } else {
                    canvas.drawBitmap(originalBitmap, imageMatrix, overlayPaint);
                }
            }
        }

        /**
         * Builds two centre lines in the photo's own pixels, each reaching a fifth past the edges:
         * for a 1000x500 photo the vertical line runs at x = 500 from y = -100 to y = 600.
         */
        private void updateGuides() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(imageWidth / 2.0f, -imageHeight / 5.0f);
            verticalGuide.lineTo(imageWidth / 2.0f, 6.0f * imageHeight / 5.0f);
            horizontalGuide.moveTo(-imageWidth / 5.0f, imageHeight / 2.0f);
            horizontalGuide.lineTo(6.0f * imageWidth / 5.0f, imageHeight / 2.0f);
        }

        /**
         * Called after every drag step and pinch. mappedRect gets the photo's screen bounds and
         * imageRect its own bounds, and then the decorations are moved along with the photo.
         */
        private void updateOverlayBounds() {
            mappedRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            imageMatrix.mapRect(mappedRect);
            imageRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

            applyMatrixToStickers(composeMatrix());

        }

        /**
         * Maps the photo's centre through imageMatrix into screen coordinates. With a 1000x800
         * photo scaled by 0.5 and moved by (100, 200), the result is (350, 400). The same PointF
         * is returned on every call.
         */
        PointF getCenterPoint() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }
            if (mapPoints == null) {
                mapPoints = new float[2];
            }
            mapPoints[0] = imageWidth / 2.0f;
            mapPoints[1] = imageHeight / 2.0f;
            imageMatrix.mapPoints(mapPoints);
            centerPoint.set(mapPoints[0], mapPoints[1]);
            return centerPoint;
        }

        /**
         * Negative values become 0. Any change recomputes effectBitmap from the unedited photo at
         * the photo's size, which replaces an effect applied earlier.
         */
        public void setBlurRadius(int progress) {
            int p = progress;
            if (p < 0) p = 0;
            if (blurRadius != p) {
                jp.wasabeef.blurry.internal.BlurFactor ops = new jp.wasabeef.blurry.internal.BlurFactor();
                ops.width = originalBitmap.getWidth();
                ops.height = originalBitmap.getHeight();
                ops.radius = p;

                effectBitmap = jp.wasabeef.blurry.internal.Blur.of(context, originalBitmap, ops);
                blurRadius = p;
                postInvalidate();
            }
        }

        /**
         * Coordinates are in the photo's pixels. Right and bottom are clamped to the photo's size,
         * and an empty or inverted rectangle leaves everything unchanged: for a 1000x800 photo,
         * (100, 50, 1200, 700) becomes a 900x650 crop.
         */
        public void cropTo(int x1, int y1, int x2, int y2) {
            Bitmap old = originalBitmap;
            int nx1 = x1;
            int ny1 = y1;
            int nx2 = x2;
            int ny2 = y2;
            if (nx2 > imageWidth) {
                nx2 = (int) imageWidth;
            }
            if (ny2 > imageHeight) {
                ny2 = (int) imageHeight;
            }
            if (nx2 - nx1 <= 0 || ny2 - ny1 <= 0) {
                return;
            } else {
                // Before HONEYCOMB_MR1 the region is copied by drawing it with cropBitmap; later
                // versions use Bitmap.createBitmap on a subset.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                    originalBitmap = cropBitmap(old, nx1, ny1, nx2 - nx1, ny2 - ny1, false);
                } else {
                    originalBitmap = Bitmap.createBitmap(old, nx1, ny1, nx2 - nx1, ny2 - ny1);
                }
            }

            // createBitmap can return the source bitmap itself when the region covers all of it,
            // and then it must not be recycled.
            if (old != originalBitmap) {
                old.recycle();
            }
            // An applied blur or effect is cut alike, as drawFrame shows it in the photo's place.
            if (effectBitmap != null && !effectBitmap.isRecycled()) {
                effectBitmap = Bitmap.createBitmap(effectBitmap, nx1, ny1, nx2 - nx1, ny2 - ny1);
            }

            // New sizes must be stored before the guides and the layout are rebuilt from them.
            imageHeight = originalBitmap.getHeight();
            imageWidth = originalBitmap.getWidth();

            imageBounds.set(0, 0, imageWidth, imageHeight);

            updateBounds();
            updateGuides();
            // Type 0 calls resetLayout, so after a crop the photo is placed fresh inside the
            // frame.
            applyTransform(0);
        }

        /**
         * Cover fit: the larger of the two ratios is used so both sides fill the view area. For a
         * 600x600 size in a 1080x1500 view the scale is max(1.8, 2.5) = 2.5, and the 1500x1500
         * result is shifted by (1080 - 1500) / 2 = -210 from offsetX.
         */
        void fitMatrix(Matrix matrix, float width, float height) {
            matrix.reset();
            float scaleX = viewWidth / width;
            float scaleY = viewHeight / height;
            scaleX = Math.max(scaleX, scaleY);

            float positionX = offsetX + (viewWidth - scaleX * width) / 2.0f;
            float positionY = offsetY + (viewHeight - scaleX * height) / 2.0f;
            matrix.postScale(scaleX, scaleX);
            matrix.postTranslate(positionX, positionY);
        }

        /**
         * Kept in the activity's effectData, which applyEffectAndShow passes back to the effect
         * screen the next time it opens.
         */
        void setEffectData(EffectParameter fxData) {
            effectData = new EffectParameter(fxData);
        }

        /**
         * The area used to fit the photo: the full screen width, and the screen height minus
         * footerOffset.
         */
        void updateBounds() {
            viewWidth = screenWidth;
            viewHeight = screenHeight - footerOffset;
        }

        /**
         * Both branches of onScale do the same: the factor is limited to 0.1 to 5 and the photo is
         * scaled around the centre of the frame area on screen, not around the fingers' focus
         * point.
         */
        private class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                float[] midPoint;
                if (detector.isInProgress()) {

                    midPoint = getMappedCenter();

                    scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    imageMatrix.postScale(scaleFactor, scaleFactor, midPoint[0], midPoint[1]);
                } else {

                    midPoint = getMappedCenter();

                    scaleFactor = Math
                            .max(0.1f, Math.min(scaleFactor, 5.0f));
                    imageMatrix.postScale(scaleFactor, scaleFactor, midPoint[0], midPoint[1]);

                }

                // The scale is read from the current matrix, whatever its rotation or flip. For
                // example, a scale of 0.04 gives an extra factor of 0.05 / 0.04 = 1.25.
                imageMatrix.getValues(matrixValues);
                float scale = (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
                if (scale < minScale) {
                    scaleFactor = minScale / scale;
                    imageMatrix.postScale(scaleFactor, scaleFactor, midPoint[0], midPoint[1]);
                }

                // Decorations follow the new scale, and the view redraws.
                updateOverlayBounds();
                invalidate();
                return true;
            }
        }

        /**
         * Codes: 0 rebuilds the layout, 1 cover-fits the frame bitmap's size, 2 and 3 rotate by
         * +90 and -90 degrees, 4 and 5 flip horizontally and vertically. Rotations and flips use
         * the photo's on-screen centre read before the change.
         */
        public void applyTransform(int type) {
            PointF rotPoint = getCenterPoint();

            if (type == 0) {
                resetLayout();
            } else if (type == 1) {
                fitMatrix(imageMatrix, frameBitmap.getWidth(), frameBitmap.getHeight());
            } else if (type == 3) {
                rotationDegrees -= 90;
                imageMatrix.postRotate(-90, rotPoint.x, rotPoint.y);
            } else if (type == 2) {
                rotationDegrees += 90;
                imageMatrix.postRotate(90, rotPoint.x, rotPoint.y);
            } else if (type == 4) {
                imageMatrix.postScale(-1, 1, rotPoint.x, rotPoint.y);
            } else if (type == 5) {
                imageMatrix.postScale(1, -1, rotPoint.x, rotPoint.y);
            }
            // This passes the same values composeMatrix would return, since its offset matrix is
            // the identity.
            applyMatrixToStickers(imageMatrix);
            postInvalidate();
        }

        /**
         * Rebuilds every matrix from the current frame, photo and screen size, and clears the
         * rotation count. Nothing happens until the frame bitmap, photo and background all exist.
         */
        public void resetLayout() {
            if (frameBitmap == null || originalBitmap == null || thumbBitmap == null) {
                return;
            }

            updateBounds();
            rotationDegrees = 0;

            targetWidth = screenWidth;
            float imgWidth = frameBitmap.getWidth();
            float imgHeight = frameBitmap.getHeight();
            float srcWidth = originalBitmap.getWidth();
            float srcHeight = originalBitmap.getHeight();

            // Cover scale: both sides of the photo reach at least the frame bitmap's sides. For a
            // 300x400 frame bitmap and a 400x400 photo this is max(0.75, 1) = 1.
            float requiredScale = Math.max(imgWidth / srcWidth, imgHeight
                    / srcHeight);

            // Before the footer has been measured, the header height stands in for the footer
            // height.
            float footerSize = footerHeight == 0
                    ? getResources().getDimension(R.dimen.header_height)
                    : footerHeight;
            viewWidthRef = screenHeight - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                    - statusBarHeight - getResources().getDimension(R.dimen.header_height) - footerSize;

            // When the width limits, offsetX is 0, because updateBounds sets viewWidth to
            // screenWidth. Otherwise the frame is centred: a 600-pixel-wide frame at 1.5 on a 1080
            // screen gives 1080 / 2 - 450 = 90.
            if (fitsWidth()) {
                fitScale = targetWidth / frameMask.getWidth();
                offsetX = (int) ((screenWidth - viewWidth) / 2.0f);
            } else {
                fitScale = viewWidthRef / frameMask.getHeight();
                offsetX = screenWidth / 2.0f - (frameMask.getWidth() * fitScale) / 2.0f;
            }
            // Centres the frame vertically: with a 1920 screen, a 60-pixel status bar and a frame
            // 1200 pixels high, offsetY = 990 - 600 = 390.
            offsetY = (screenHeight + statusBarHeight) / 2.0f
                    - (frameMask.getHeight() * fitScale) / 2.0f;

            // Unframed mode fits the whole photo into the view area and centres it below the
            // header offset.
            if (frameIndex == 0) {
                float imageScale = Math.min(viewWidth / srcWidth, viewHeight / srcHeight);
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                imageMatrix.reset();
                imageMatrix.postScale(imageScale, imageScale);
                imageMatrix.postTranslate((viewWidth - srcWidth * imageScale) / 2.0f,
                        (viewHeight - imageScale * srcHeight) / 2.0f + headerOffset);
            } else {
                // With a frame, only the cover scale is applied here; the screen scale and
                // position are added below, once the frame area's position is known.
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                imageMatrix.reset();
                imageMatrix.postScale(requiredScale, requiredScale);
            }

            // This is half the overflow of the cover-scaled photo in frame-bitmap pixels, so it is
            // scaled by fitScale like the window. In the 300x400 example, the 400x400 photo gives
            // -50 and 0.
            float transX = -(requiredScale * srcWidth - imgWidth) / 2.0f;
            float transY = -(requiredScale * srcHeight - imgHeight) / 2.0f;

            previewMatrix = new Matrix();
            previewMatrix.reset();
            previewMatrix.postScale(fitScale, fitScale);
            previewMatrix.postTranslate(offsetX, offsetY);

            // The background is scaled to the target width and placed at the frame's top-left
            // corner: a 540-pixel-wide background on a 1080-pixel screen is doubled.
            float thumbScale = targetWidth / thumbBitmap.getWidth();

            thumbMatrix = new Matrix();
            thumbMatrix.reset();
            thumbMatrix.postScale(thumbScale, thumbScale);

            thumbMatrix.postTranslate(offsetX, offsetY);

            overlayMatrix = new Matrix();
            overlayMatrix.reset();
            overlayMatrix.postScale(fitScale, fitScale);
            if (frameIndex != 0) {
                imageMatrix.postScale(fitScale, fitScale);
            }
            // The item's maskX and maskY are in frame pixels, so they are scaled like the frame: a
            // maskX of 50 at 1.5 with offsetX 90 gives 165.
            float overlayTransX = offsetX + frameItems.get(frameIndex).maskX * fitScale;
            float overlayTransY = frameItems.get(frameIndex).maskY * fitScale + offsetY;

            overlayMatrix.postTranslate(overlayTransX, overlayTransY);

            // Continuing the example with fitScale 1.5 and an overlay x of 165, the photo's left
            // edge lands at -50 × 1.5 + 165 = 90, so 75 pixels hang past each side of the
            // 450-pixel-wide frame area.
            if (frameIndex != 0) {
                imageMatrix.postTranslate(transX * fitScale + overlayTransX, overlayTransY + transY * fitScale);
            }

            // The frame area's screen rectangle; onTouchEvent only starts a drag when the touch
            // begins inside it.
            overlayBounds.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
            overlayMatrix.mapRect(overlayBounds);

            applyMatrixToStickers(composeMatrix());
        }

        /**
         * Maps the frame bitmap's centre to the screen; the pinch scales around this point. The
         * same array is returned on every call.
         */
        float[] getMappedCenter() {
            centerPoints[0] = frameBitmap.getWidth() / 2.0f;
            centerPoints[1] = frameBitmap.getHeight() / 2.0f;

            overlayMatrix.mapPoints(centerPoints);

            return centerPoints;

        }

        @Override
        public void onDraw(Canvas canvas) {
            drawFrame(canvas);
        }

        /**
         * Both detectors see every event. In unframed mode nothing else happens and false is
         * returned. With a frame, one finger is followed by its pointer id, and each move shifts
         * the photo by the distance since the last event.
         */
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            gestureHelper.onTouchEvent(e);
            scaleDetector.onTouchEvent(e);
            boolean consumed = false;

            final int action = e.getAction();
            if (frameIndex != 0) {
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        final float x = e.getX();
                        final float y = e.getY();

                        lastX = x;
                        lastY = y;

                        activePointerId = e.getPointerId(0);

                        if (!(x < overlayBounds.left || x > overlayBounds.right ||
                                y < overlayBounds.top || y > overlayBounds.bottom)) {
                            outsideTouch = false;
                        } else {
                            outsideTouch = true;
                        }

                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        if (!outsideTouch) {
                            final int pointerIndex = e.findPointerIndex(activePointerId);
                            final float x = e.getX(pointerIndex);
                            final float y = e.getY(pointerIndex);

                            imageMatrix.postTranslate(x - lastX, y - lastY);
                            updateOverlayBounds();

                            lastX = x;
                            lastY = y;

                            invalidate();
                        } else {
                            // A drag that began outside the frame area returns false for its moves
                            // and leaves the photo where it is.
                            return consumed;
                        }

                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        activePointerId = -1;
                        pointerDown = false;
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        activePointerId = -1;
                        pointerDown = false;
                        break;
                    }

                    case MotionEvent.ACTION_POINTER_UP: {
                        pinchOffset = 0;
                        pointerDown = false;

                        // Reads which pointer went up from the action's index bits.
                        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = e.getPointerId(pointerIndex);

                        // If the tracked finger lifts, tracking moves to the other one, and its
                        // position becomes the starting point so the photo does not jump: when
                        // index 0 lifts, index 1 is followed.
                        if (pointerId == activePointerId) {
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            lastX = e.getX(newPointerIndex);
                            lastY = e.getY(newPointerIndex);
                            activePointerId = e.getPointerId(newPointerIndex);
                        }
                        break;
                    }
                }
                // With a frame, every event except moves of a drag that began outside the frame
                // area is consumed.
                consumed = true;
            }
            return consumed;
        }

    }

    /**
     * onPreExecute shows a progress dialog, doInBackground writes the file through saveToFile, and
     * onPostExecute closes the dialog and acts on the action code given to execute.
     */
    private class SaveImageTask extends CustomAsyncTask<Object, Object, Object> {
        ProgressDialog progressDialog;
        int action = 0;
        String savedPath = null;

        @Override
        protected Object doInBackground(Object... params) {
            if (params != null) {
                // Without parameters the action stays 0, which matches no branch, so only the
                // media scan at the end runs.
                action = (Integer) params[0];
            }

            savedPath = frameView.saveToFile();

            return null;

        }


        @Override
        protected void onPostExecute(Object result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            } catch (Exception e) {
            }

            // A failed write only shows a message; nothing is shared or opened.
            if (savedPath == null) {
                Toast.makeText(context, getString(R.string.save_image_lib_image_not_saved_message), Toast.LENGTH_LONG).show();
                return;
            }
            if (action == saveAction) {
                super.onPostExecute(result);
                Toast toast = Toast.makeText(context,
                        String.format(getString(R.string.save_image_lib_image_saved_message),
                                getString(R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                // The media scan makes the new file visible to other apps before the activity
                // closes.
                new MediaScanHelper(getApplicationContext(), new File(savedPath), null);
                finish();
            } else if (action == shareAction) {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedPath)));
                    intent.putExtra(android.content.Intent.EXTRA_TEXT,
                            getString(R.string.hashtag_twitter) + " ");
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(context,
                            getString(R.string.no_instagram_app), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    openSaveActivity(savedPath);
                }
            } else if (action == saveOnlyAction) {
                openSaveActivity(savedPath);
            }
            // Runs for every successful write, so the saved file is registered with the media
            // store.
            new MediaScanHelper(getApplicationContext(), new File(savedPath), null);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Saving image ...");
            progressDialog.show();
        }
    }

    /**
     * A null path opens nothing. The screen's result returns with saveRequestCode, which shows the
     * interstitial ad.
     */
    void openSaveActivity(String path) {
        Intent intent = new Intent(context, SaveActivity.class);
        if (path != null) {
            intent.putExtra("imagePath", path);
            intent.putExtra("folder", getString(R.string.directory));
            intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
            intent.putExtra("should_show_ads", !AdUtils.isAdFree(context));
            intent.putExtra("show_inter_ad", true);
            startActivityForResult(intent, saveRequestCode);
        }
    }

    /**
     * The fragment is shown or hidden only when its state differs from the request, and its
     * container is brought to the front either way. effectFragment must already exist.
     */
    void toggleEffectFragment(boolean visible) {
        if (visible && effectFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(effectFragment).commit();
        }
        if (!visible && effectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(effectFragment).commit();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Panel indexes match the button indexes 0 to 3, and panel 4 has no button highlighted.
     * Choosing the panel already shown only updates the buttons. The slide direction follows the
     * panels' order: index 0 always enters from the left, and index 4 from the right.
     */
    void showTool(int index) {
        if (toolFlipper == null) {
            return;
        }
        int activeIndex = toolFlipper.getDisplayedChild();
        if (index == 0) {
            selectTool(index);
            if (activeIndex == 0) {
                return;
            }
            toolFlipper.setInAnimation(slideInLeft);
            toolFlipper.setOutAnimation(slideOutRight);
            toolFlipper.setDisplayedChild(0);
        }
        if (index == 1) {
            selectTool(index);
            if (activeIndex == 1) {
                return;
            }
            if (activeIndex == 0) {
                toolFlipper.setInAnimation(slideInRight);
                toolFlipper.setOutAnimation(slideOutLeft);
            } else {
                toolFlipper.setInAnimation(slideInLeft);
                toolFlipper.setOutAnimation(slideOutRight);
            }
            toolFlipper.setDisplayedChild(1);
        }
        if (index == 2) {
            selectTool(index);
            if (activeIndex == 2) {
                return;
            }
            if (activeIndex == 4) {
                toolFlipper.setInAnimation(slideInLeft);
                toolFlipper.setOutAnimation(slideOutRight);
            } else {
                toolFlipper.setInAnimation(slideInRight);
                toolFlipper.setOutAnimation(slideOutLeft);
            }
            toolFlipper.setDisplayedChild(2);
        }
        if (index == 3) {
            selectTool(index);
            if (activeIndex == 3) {
                return;
            }
            if (activeIndex == 4) {
                toolFlipper.setInAnimation(slideInLeft);
                toolFlipper.setOutAnimation(slideOutRight);
            } else {
                toolFlipper.setInAnimation(slideInRight);
                toolFlipper.setOutAnimation(slideOutLeft);
            }
            toolFlipper.setDisplayedChild(3);
        }
        if (index == 4) {
            selectTool(-1);
            if (activeIndex == 4) {
                return;
            }
            toolFlipper.setInAnimation(slideInRight);
            toolFlipper.setOutAnimation(slideOutLeft);
            toolFlipper.setDisplayedChild(4);
        }
    }

    /**
     * Only the drawable's size is kept: the decoded image becomes an opaque black bitmap of the
     * same dimensions.
     */
    Bitmap loadFrameBitmap(int frameDrawableId) {
        return createBlackCopy(BitmapFactory.decodeResource(getResources(), frameDrawableId));
    }

    /**
     * A fragment kept by the fragment manager under its tag is reused and given the current photo
     * and effect values; a new one gets the intent's extras instead. Either way it starts hidden
     * and gets a listener bound to this activity. Failed commits are ignored.
     */
    void initEffectFragment() {
        if (effectFragment == null) {
            effectFragment = (EffectFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (effectFragment == null) {
                effectFragment = new EffectFragment();
                effectFragment.setArguments(getIntent().getExtras());
                try {
                    getSupportFragmentManager().beginTransaction().add(com.bramerel.editor.summer.frames.R.id.pip_effect_fragment_container, effectFragment,
                            "FULL_FRAGMENT").commit();
                } catch (Exception e) {
                }
            } else {
                effectFragment.setBitmapWithParameter(originalBitmap, effectData);
            }
            try {
                getSupportFragmentManager().beginTransaction().hide(effectFragment).commit();
            } catch (Exception e) {
            }
            effectFragment.setEffectListener(new EffectFragment.EffectListener() {

                @Override
                public void onCancel() {
                    toggleEffectFragment(false);
                    frameView.postInvalidate();
                }

                @Override
                public void onApply(Bitmap bitmap, EffectParameter fx) {
                    // The effect result is kept as effectBitmap, which drawFrame shows in the
                    // photo's place while the edit mode is 0 or 2.
                    effectBitmap = bitmap;
                    frameView.setEffectData(fx);
                    frameView.postInvalidate();
                    getSupportFragmentManager().beginTransaction().hide(effectFragment).commit();
                    frameView.postInvalidate();
                }
            });
            findViewById(R.id.pip_effect_fragment_container).bringToFront();
        }
    }

    /**
     * commitAllowingStateLoss lets the crop screen be removed even after the activity's state has
     * been saved.
     */
    CropFragment.CropListener cropListener = new CropFragment.CropListener() {

        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commitAllowingStateLoss();
        }

        @Override
        public void onCropped(int left, int top, int right, int bottom) {
            // The rectangle is in the photo's pixels; cropTo cuts the photo and any effect version
            // alike.
            frameView.cropTo(left, top, right, bottom);
            cropFragment.setBitmap(null);
            getSupportFragmentManager().beginTransaction().remove(cropFragment).commitAllowingStateLoss();
        }
    };

    /**
     * Reuses a crop screen kept under its tag, or adds a new one, and hands it the effect version
     * when one is shown, otherwise the photo.
     */
    void openCropFragment() {
        findViewById(R.id.crop_fragment_container).bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCropListener(cropListener);
            if (effectBitmap != null && !effectBitmap.isRecycled() &&
                    (editMode == 0 || editMode == 2)) {
                cropFragment.setBitmap(effectBitmap);
            } else {
                cropFragment.setBitmap(originalBitmap);
            }
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(com.bramerel.editor.summer.frames.R.id.crop_fragment_container, cropFragment,
                    "crop_fragment").commit();
        } else {
            cropFragment.setCropListener(cropListener);
            if (effectBitmap != null && !effectBitmap.isRecycled() &&
                    (editMode == 0 || editMode == 2)) {
                cropFragment.setBitmap(effectBitmap);
            } else {
                cropFragment.setBitmap(originalBitmap);
            }
        }
    }

    /**
     * Picking the frame already shown does nothing unless the adapter asks to force it.
     */
    class FrameSelectListener implements FrameAdapter.OnFrameSelectedListener {

        @Override
        public void onFrameSelected(int position, boolean force) {
            if (frameIndex != position || force) {
                selectFrame(position);
            }
        }
    }

    /**
     * Creates a new picker each time, so its result goes to loadListener and ImagePickCallback.
     */
    void initPicker() {
        pickerHelper = new ImagePicker(this);
        pickerHelper.setOnImagePickedListener(loadListener);
    }

    /**
     * Passes the current photo and the last applied effect values so the effect screen starts from
     * them.
     */
    public void applyEffectAndShow() {
        effectFragment.setBitmapWithParameter(originalBitmap, effectData);
        toggleEffectFragment(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        headerOffset = 92.0f * outMetrics.density;
        footerOffset = 140.0f * outMetrics.density;
        // An unreadable photo shows a message and closes the activity before any view or frame is
        // set up.
        Bundle data = getIntent().getExtras();
        String filePath = data.getString("selectedImagePath");
        maxSize = data.getInt("MAX_SIZE");

        originalBitmap = ImageUtils.decodeBitmap(filePath, maxSize);
        if (originalBitmap == null) {
            Toast toast = Toast.makeText(context,
                    getString(R.string.save_image_lib_loading_error_message),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
            return;
        }
        // The background starts as the photo itself until a background is picked.
        setThumbBitmap(originalBitmap);
        WindowManager wm = getWindowManager();
        // getSize exists from HONEYCOMB_MR2; older versions read the display's width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display d = wm.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }

        frameRecycler = findViewById(R.id.pip_recyler);
        frameRecycler.setHasFixedSize(true);
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        frameItems = new ArrayList<FrameItem>();
        loadFrameItems();
        frameAdapter = new FrameAdapter(frameItems);
        frameAdapter.setOnFrameSelectedListener(new FrameSelectListener());
        // frameView is still null here, so selectFrame only loads the frame bitmaps; the view's
        // constructor lays them out below.
        selectFrame(frameIndex);
        frameRecycler.setAdapter(frameAdapter);
        frameAdapter.setSelectedPosition(1, false);
        mainLayout = findViewById(R.id.layout_pip_main);
        // Must be read before FrameCanvasView is built, because its constructor calls resetLayout,
        // which uses it.
        statusBarHeight = CollageUtils.getStatusBarHeight(this);

        frameView = new FrameCanvasView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.addView(frameView, lp);
        toolFlipper = findViewById(R.id.pip_view_flipper);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        showTool(0);
        // Ad-free users get the banner hidden; otherwise the banner and an interstitial are both
        // requested.
        if (AdUtils.isAdFree(context)) {
            adView = findViewById(R.id.pip_editor_id);
            adView.setVisibility(View.GONE);
        } else {
            adView = findViewById(R.id.pip_editor_id);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
            interstitialAd.setAdUnitId(getString(R.string.interstital_ad_id));
            com.google.android.gms.ads.AdRequest iAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            interstitialAd.loadAd(iAdRequest);
        }
        // Every child added to this container gets the photo matrix on touch-up through
        // StickerHierarchyListener.
        stickerContainer = findViewById(R.id.sticker_view_container);
        stickerContainer.bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new StickerHierarchyListener());
        // Each bringToFront places that view above those raised before it, so this order sets the
        // screen's stacking.
        toolFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        final View footerView = findViewById(R.id.pip_footer);
        // Runs once: the listener removes itself and records the measured footer height for
        // resetLayout.
        footerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    footerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    footerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                footerHeight = footerView.getHeight();
            }
        });
        footerView.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();

        findViewById(textContainerId).bringToFront();
        textHelper = new TextHelper();
        findViewById(stickerContainerId).bringToFront();
        stickerHelper = new StickerHelper();
        // After recreation, the helpers reopen their editors on the same container.
        if (savedInstanceState != null) {
            if (textHelper != null) {
                textHelper.restoreTextEditor(activity, stickerContainer, textContainerId);
            }
            if (stickerHelper != null) {
                stickerHelper.restoreStickerEditor(activity, stickerContainer);
            }
        }

        ((SeekBar) findViewById(R.id.skb_pip_foreground)).setOnSeekBarChangeListener(seekBarListener);
        ((SeekBar) findViewById(R.id.skb_pip_background)).setOnSeekBarChangeListener(seekBarListener);
        ((SeekBar) findViewById(R.id.pip_blur_seek_bar)).setOnSeekBarChangeListener(seekBarListener);
        blurText = findViewById(R.id.pip_blur_text_view);

        // effectData must exist before initEffectFragment, which passes it to a restored fragment.
        effectData = new EffectParameter();
        initEffectFragment();
    }

    /**
     * Releases the frame, background and photo bitmaps before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
        }
        thumbBitmap = null;
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        if (frameMask != null) {
            frameMask.recycle();
        }
        frameMask = null;
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        super.onDestroy();
    }

    /**
     * The text helper saves the decorations in the sticker container into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (textHelper != null) {
            textHelper.onSaveInstanceState(outState, stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates the helpers and finds the container if they are missing, then lets the text helper
     * rebuild the saved text.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (textHelper == null) {
            textHelper = new TextHelper();
        }
        if (stickerHelper == null) {
            stickerHelper = new StickerHelper();
        }
        if (stickerContainer == null) {
            stickerContainer = findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
        }
        if (textHelper != null) {
            textHelper.onRestoreInstanceState(activity, savedInstanceState, stickerContainer, textContainerId, null);
        }
    }

    /**
     * Routes clicks by view id. The transform buttons map to applyTransform's codes: 3 rotates
     * left, 2 rotates right, 4 and 5 flip, and 0 resets. Ids not listed go to the effect screen
     * while it is visible.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.button_pip_replace) {
            // Item 0 replaces the photo, item 1 the background, and the third item does nothing in
            // PickSourceListener.
            CharSequence[] items = {getString(R.string.pip_lib_foreground),
                    getString(R.string.pip_lib_background),
                    "Cancel"};
            android.support.v7.app.AlertDialog.Builder pickDialog = new android.support.v7.app.AlertDialog.Builder(this);
            pickDialog.setTitle(getString(R.string.pip_lib_select_image));
            pickDialog.setItems(items, new PickSourceListener());
            pickDialog.create().show();
        } else if (id == R.id.button_pip_sticker) {
            showTool(4);
            if (stickerHelper != null) {
                stickerHelper.openStickerEditor(activity, stickerContainer, stickerContainerId);
            }
        } else if (id == R.id.button_pip_text) {
            showTool(4);
            if (textHelper != null) {
                textHelper.openTextEditor(activity, stickerContainer, textContainerId);
            }
        } else if (id == R.id.button_pip_adj) {
            showTool(4);
            applyEffectAndShow();
        } else if (id == R.id.button_pip) {
            showTool(0);
        } else if (id == R.id.button_save_pip_image) {
            new SaveImageTask().execute(saveOnlyAction);
        } else if (id == R.id.button_cancel_pip_image) {
            showCancelDialog();
        } else if (id == R.id.button_pip_layout) {
            showTool(1);

        } else if (id == R.id.button_straighten_rotate_left) {
            frameView.applyTransform(3);
        } else if (id == R.id.button_straighten_rotate_right) {
            frameView.applyTransform(2);
        } else if (id == R.id.button_straighten_flip_horizontal) {
            frameView.applyTransform(4);
        } else if (id == R.id.button_straighten_flip_vertical) {
            frameView.applyTransform(5);
        } else if (id == R.id.nocrop_center) {
            frameView.applyTransform(0);
        } else if (id == R.id.button_pip_crop) {
            openCropFragment();
        } else if (id == R.id.button_pip_blur) {
            showTool(3);
        } else if (id == R.id.button_pip_blender) {
            showTool(2);
        } else if (effectFragment != null && effectFragment.isVisible()) {
            effectFragment.myClickHandler(v);
        }
    }

    /**
     * The interstitial follows any return from SaveActivity. Picks are only handled with
     * RESULT_OK, and the request code is stored before handleResult because ImagePickCallback
     * reads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == saveRequestCode) {
            if (!AdUtils.isAdFree(context)) {
                ImageUtils.showInterstitial(interstitialAd, this, "FRAME_ACT");
            }
        }
        if (resultCode == RESULT_OK) {

            if (pickerHelper == null) {
                initPicker();
            }
            if (requestCode == pickRequest) {
                pendingPick = pickRequest;
                pickerHelper.handleResult(data);
            }
            if (requestCode == altPickRequest) {
                pendingPick = altPickRequest;
                pickerHelper.handleResult(data);
            }

        }
    }

    /**
     * Opens the system chooser for any image. Item 0 asks with pickRequest and item 1 with
     * altPickRequest; other items do nothing.
     */
    class PickSourceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int item) {
            if (item == 0) {
                Intent pick = new Intent();
                pick.setType("image/*");
                pick.setAction(Intent.ACTION_GET_CONTENT);
                initPicker();
                startActivityForResult(Intent.createChooser(pick, "Select Picture"),
                        pickRequest);
            }
            if (item == 1) {
                Intent pick = new Intent();
                pick.setType("image/*");
                pick.setAction(Intent.ACTION_GET_CONTENT);
                initPicker();
                startActivityForResult(Intent.createChooser(pick, "Select Picture"),
                        altPickRequest);
            }
        }
    }

    /**
     * The offset matrix is reset just before, so the result equals imageMatrix. The shared
     * transformMatrix is returned, so each call overwrites what earlier callers got.
     */
    Matrix composeMatrix() {
        transformMatrix.reset();
        offsetMatrix.reset();
        transformMatrix.set(imageMatrix);
        transformMatrix.postConcat(offsetMatrix);
        return transformMatrix;
    }

    /**
     * Only onStopTrackingTouch acts, so a blur is computed once per drag rather than at every
     * step.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int id = seekBar.getId();
                    final int progress = seekBar.getProgress();
                    if (id == R.id.skb_pip_background) {
                        frameView.backgroundPaint.setAlpha(progress);
                        frameView.postInvalidate();
                    } else if (id == R.id.skb_pip_foreground) {
                        frameView.overlayPaint.setAlpha(progress);
                        frameView.postInvalidate();
                    } else if (id == R.id.pip_blur_seek_bar) {
                        // Four progress steps make one radius pixel, capped at 25: progress 60
                        // gives 15, and 120 gives 30, cut to 25.
                        float rf = progress / 4.0f;
                        if (rf > 25f) {
                            rf = 25f;
                        }
                        if (rf < 0) {
                            rf = 0;
                        }
                        blurText.setText("" + (int) rf);
                        frameView.setBlurRadius((int) rf);
                    }
                }
            };

    /**
     * Connects to the media scanner when built, scans the stored path once connected, and
     * disconnects when the scan completes.
     */
    final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        private String filePath;

        private String mimeType;

        private MediaScannerConnection scanner;

        public MediaScanHelper(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();

            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }

    }

}
