/*
 * Holds the three effect settings that EffectFragment reads and edits; the copy constructor gives
 * each holder its own instance, so edits in one never show in another.
 */
package com.bramerel.collage.musically.grid.squareartlibrary;

/**
 * The effect settings, each 0 to 200; 100 leaves the photo as it is.
 */
public class EffectParameter {
    public int brightness = 100;
    public int contrast = 100;
    public int saturation = 100;

    public EffectParameter() {
    }

    public EffectParameter(EffectParameter other) {
        brightness = other.brightness;
        contrast = other.contrast;
        saturation = other.saturation;
    }
}
