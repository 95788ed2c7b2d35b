/*
 * Lets the user tune a photo's brightness, contrast and saturation with three seek bars,
 * previewing the result as a colour filter on the preview image while the photo's pixels stay as
 * they are. The host passes the photo and starting settings through setBitmapWithParameter, which
 * may run before or after the view exists. showParameter does nothing until onCreateView has bound
 * the views, and onCreateView calls it once they are. Every bar change edits the fragment's own
 * copy of the settings and rebuilds the filter through colorMatrix. Only apply bakes that filter
 * into a new bitmap, which goes to the listener with a fresh copy of the settings.
 */
package com.bramerel.collage.musically.grid.squareartlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bramerel.editor.summer.frames.R;

/**
 * Shows the photo with its brightness, contrast and saturation settings; apply hands back the
 * adjusted photo and the settings, cancel hands back nothing.
 */
public class EffectFragment extends Fragment {

    public interface EffectListener {
        void onApply(Bitmap bitmap, EffectParameter parameter);

        void onCancel();
    }

    /**
     * myClickHandler calls this directly, so it has to be set before apply or cancel is clicked.
     */
    private EffectListener listener;
    private Bitmap source;
    /**
     * The fragment's own copy: setBitmapWithParameter copies the caller's settings, so bar moves
     * leave the caller's object alone. Apply hands out another copy, so later moves do not reach
     * what the listener kept.
     */
    private EffectParameter parameter = new EffectParameter();
    private ImageView preview;
    private SeekBar brightnessBar, contrastBar, saturationBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_effect, container, false);
        preview = root.findViewById(R.id.effect_preview);
        brightnessBar = root.findViewById(R.id.effect_brightness);
        contrastBar = root.findViewById(R.id.effect_contrast);
        saturationBar = root.findViewById(R.id.effect_saturation);
        // A single listener serves all three bars and tells them apart by identity.
        SettingListener settingListener = new SettingListener();
        brightnessBar.setOnSeekBarChangeListener(settingListener);
        contrastBar.setOnSeekBarChangeListener(settingListener);
        saturationBar.setOnSeekBarChangeListener(settingListener);
        // Fills the bars and the preview when setBitmapWithParameter ran before the view existed.
        showParameter();
        return root;
    }

    public void setEffectListener(EffectListener listener) {
        this.listener = listener;
    }

    public void setBitmapWithParameter(Bitmap bitmap, EffectParameter parameter) {
        source = bitmap;
        this.parameter = new EffectParameter(parameter);
        // Refreshes the views at once if they exist; otherwise onCreateView does it.
        showParameter();
    }

    /**
     * Nothing inside the fragment takes the back press, so the host closes it.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.effect_apply) {
            // Draws the source through the same matrix the preview used, so the result matches
            // what was shown; the source bitmap itself is not changed.
            Bitmap adjusted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix(parameter)));
            new Canvas(adjusted).drawBitmap(source, 0, 0, paint);
            listener.onApply(adjusted, new EffectParameter(parameter));
        } else if (id == R.id.effect_cancel) {
            listener.onCancel();
        }
    }

    private void showParameter() {
        if (preview == null) {
            return;
        }
        preview.setImageBitmap(source);
        brightnessBar.setProgress(parameter.brightness);
        contrastBar.setProgress(parameter.contrast);
        saturationBar.setProgress(parameter.saturation);
        preview.setColorFilter(new ColorMatrixColorFilter(colorMatrix(parameter)));
    }

    /**
     * Saturation first, then contrast about mid-grey, then brightness, which shifts every channel
     * by up to 255 either way.
     */
    static ColorMatrix colorMatrix(EffectParameter parameter) {
        ColorMatrix matrix = new ColorMatrix();
        // setSaturation takes the bar value over 100: 0 gives grey, 100 leaves colours as they
        // are, 200 doubles saturation.
        matrix.setSaturation(parameter.saturation / 100f);
        float contrast = parameter.contrast / 100f;
        // The term 128 * (1 - contrast) keeps the value 128 fixed as contrast scales. With
        // contrast 200, 128 maps to 2 * 128 - 128 = 128, while 0 maps to -128 and is clamped to 0.
        // Brightness adds (b - 100) * 2.55, so 150 adds 127.5: pure red (255, 0, 0) becomes about
        // (255, 128, 128) when the other settings are 100.
        float shift = 128 * (1 - contrast) + (parameter.brightness - 100) * 2.55f;
        // postConcat runs this after the saturation matrix, so contrast and brightness work on the
        // already saturated colours; the last row keeps alpha as it is.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    class SettingListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Any bar that is neither brightness nor contrast is taken as the saturation bar.
            if (seekBar == brightnessBar) {
                parameter.brightness = progress;
            } else if (seekBar == contrastBar) {
                parameter.contrast = progress;
            } else {
                parameter.saturation = progress;
            }
            // Only the preview's filter changes here; pixels are produced only on apply.
            preview.setColorFilter(new ColorMatrixColorFilter(colorMatrix(parameter)));
        }

        /**
         * Drag start and end need no handling, since every progress change already updates the
         * preview.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
